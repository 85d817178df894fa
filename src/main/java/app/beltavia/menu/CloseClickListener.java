package app.beltavia.menu;

import android.view.View;

/**
 * Closes the menu on any click.
 */
public final class CloseClickListener implements View.OnClickListener
{
    public final MenuHandler menuHandler;

    public CloseClickListener(MenuHandler menuHandler)
    {
        this.menuHandler = menuHandler;
    }

    @Override
    public final void onClick(View view)
    {
        this.menuHandler.setMenuVisibility(8);
    }

}
