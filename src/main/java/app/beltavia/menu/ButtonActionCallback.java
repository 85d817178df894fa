/*
 * Deferred action that runs after a confirmation dialog; its integer code picks which download
 * call to make on the listener's holder.
 */
package app.beltavia.menu;

import app.func.Action;

public final class ButtonActionCallback implements Action {

    public final int action;
    public final ButtonClickListener listener;

    public ButtonActionCallback(int action, ButtonClickListener listener) {
        this.action = action;
        this.listener = listener;
    }

    @Override
    public final void call() {
        // Code 0 starts a fresh download through the holder, and codes 1 and 2 both call start on
        // the existing download task.
        switch(action) {
            case 0:
                listener.owner.startDownload(); return;
            case 1:
                listener.owner.downloadTask.start(); return;
            case 2:
                listener.owner.downloadTask.start(); return;
            default:
                throw null;
        }
    }
}
