package app.beltavia.menu;

import android.view.View;

public final class HideClickListener implements View.OnClickListener
{
    public final MenuHandler.DownloadHolder owner;

    /**
     * Click handler that closes the menu and asks to exit.
     */
    public HideClickListener(MenuHandler.DownloadHolder holder)
    {
        this.owner = holder;
    }

    @Override
    public final void onClick(View view)
    {
        // The menu is closed before the exit dialog is shown.
        this.owner.menuHandler.setMenuVisibility(8);
        this.owner.menuHandler.downloadHolder.showExitDialog();
    }

}
