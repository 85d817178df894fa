/*
 * Click listener that hides the menu by setting its visibility to GONE through the menu handler it
 * was built with.
 */
package app.beltavia.menu;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener
{
    public final BeltaViaMenuHandler menuHandler;

    public CloseClickListener(BeltaViaMenuHandler menuHandler)
    {
        this.menuHandler = menuHandler;
    }

    @Override
    public final void onClick(View view)
    {
        this.menuHandler.setMenuVisibility(View.GONE);
    }

}
