package app.beltavia.menu;

import app.func.Action;

/**
 * Deferred form of a MenuClickListener step; listener must be a MenuClickListener.
 */
public final class MenuActionCallback implements Action {

    public final int action;
    public final Object listener;

    public MenuActionCallback(int action, Object listener) { this.action = action; this.listener = listener; }

    @Override
    public final void call() {
        switch(this.action) {
            case 0:
                ((MenuClickListener)this.listener).owner.startDownload(); return;
            case 1:
                ((MenuClickListener)this.listener).owner.downloadTask.start(); return;
            case 2:
                ((MenuClickListener)this.listener).owner.downloadTask.start(); return;
            // Any other action code throws a NullPointerException.
            default:
                throw null;
        }
    }
}
