/*
 * On click, hides the menu first and then asks the outer handler's download holder to show its
 * exit dialog, so the dialog opens with the menu already gone.
 */
package app.beltavia.menu;

import android.view.View;

public final class HideClickListener implements View.OnClickListener
{
    public final BeltaViaMenuHandler.DownloadHolder owner;

    public HideClickListener(BeltaViaMenuHandler.DownloadHolder holder)
    {
        this.owner = holder;
    }

    @Override
    public final void onClick(View view)
    {
        this.owner.outerHandler().setMenuVisibility(View.GONE);
        this.owner.outerHandler().downloadHolder.showExitDialog();
    }

}
