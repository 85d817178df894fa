/*
 * On click, posts an OpenPrivacyEvent and opens the privacy policy with the anchor view's context
 * rather than the clicked view's.
 */
package app.beltavia.menu;

import android.view.View;

import app.bus.EventBusHolder;
import app.mini.event.OpenPrivacyEvent;
import app.main.settings.SettingsHelper;

public final class PrivacyClickListener implements View.OnClickListener
{
    public final BeltaViaMenuHandler.DownloadHolder owner;
    public final View anchor;

    public PrivacyClickListener(BeltaViaMenuHandler.DownloadHolder holder, View anchor)
    {
        this.owner = holder;
        this.anchor = anchor;
    }

    @Override
    public final void onClick(View view)
    {
        EventBusHolder.instance.post(new OpenPrivacyEvent());
        SettingsHelper.openPrivacyPolicy(this.anchor.getContext(), false);
        // The menu is hidden last, after the policy page has been requested.
        this.owner.outerHandler().setMenuVisibility(View.GONE);
    }

}
