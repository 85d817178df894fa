/*
 * Deferred action for MenuClickListener that is passed to the mobile-data dialog; its integer code
 * chooses the download call to make on the listener's holder.
 */
package app.beltavia.menu;

import app.func.Action;

public final class MenuActionCallback implements Action {

    public final int action;
    public final MenuClickListener listener;

    public MenuActionCallback(int action, MenuClickListener listener) { this.action = action; this.listener = listener; }

    @Override
    public final void call() {
        // Code 0 begins a new download, and codes 1 and 2 call start on the existing task.
        switch(this.action) {
            case 0:
                this.listener.owner.startDownload(); return;
            case 1:
                this.listener.owner.downloadTask.start(); return;
            case 2:
                this.listener.owner.downloadTask.start(); return;
            default:
                throw null;
        }
    }
}
