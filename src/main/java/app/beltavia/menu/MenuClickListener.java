/*
 * Handles menu clicks by switching on the download holder's state, with the same branches as the
 * download button listener but deferring through MenuActionCallback. States 1, 3 and 5 start or
 * resume the download, and they show the mobile-data dialog first when DownloadPolicy requires
 * confirmation. State 2 pauses. States 4 and 6 report an event, install or launch the package, and
 * hide the menu.
 */
package app.beltavia.menu;

import android.view.View;

import com.netease.android.cloudgame.enhance.analysis.ReportLevel;
import com.netease.android.cloudgame.utils.MiniUtils;

import app.config.ConfigStore;
import app.download.DownloadPolicy;
import app.mini.download.DownloadManager;
import app.cloud.gaming.client.analysis.ReporterHolder;

public final class MenuClickListener implements View.OnClickListener
{
    public final BeltaViaMenuHandler.DownloadHolder owner;

    public MenuClickListener(BeltaViaMenuHandler.DownloadHolder holder)
    {
        this.owner = holder;
    }

    @Override
    public final void onClick(View view)
    {
        BeltaViaMenuHandler.DownloadHolder holder = this.owner;
        // There is no default branch, so an unknown state leaves the click without effect.
        switch(holder.state) {
            case 1:
                // If no confirmation is required the download starts at once; otherwise code 0
                // lets the dialog call startDownload later.
                if(!DownloadPolicy.instance.shouldConfirm()) {
                    this.owner.startDownload();
                } else {
                    this.owner.showMobileDataDialog(new MenuActionCallback(0, this));
                }
                break;
            case 2:
                holder.downloadTask.pause();
                break;
            case 3:
                if(!DownloadPolicy.instance.shouldConfirm()) {
                    this.owner.downloadTask.start();
                } else {
                    this.owner.showMobileDataDialog(new MenuActionCallback(1, this));
                }
                break;
            // The event is reported before the install call, so it is recorded whatever the
            // outcome of the install.
            case 4:
                ReporterHolder.getReporter().report(ReportLevel.NORMAL, "mini_full_package_installed", null);
                MiniUtils.installPackage(this.owner.outerHandler().container.getContext(), this.owner.downloadTask.getItem(),
                        ConfigStore.getSource(), null);
                this.owner.outerHandler().setMenuVisibility(View.GONE);
                break;
            case 5:
                // Only a checksum error goes through retry, with both boolean flags set and no
                // confirmation; any other error code resumes like state 3, using code 2.
                if(holder.errorCode == DownloadManager.ERROR_CHECKSUM) {
                    holder.downloadTask.retry(holder.outerHandler().container.getContext(), this.owner.downloadItem, true, true);
                } else if(!DownloadPolicy.instance.shouldConfirm()) {
                    this.owner.downloadTask.start();
                } else {
                    this.owner.showMobileDataDialog(new MenuActionCallback(2, this));
                }
                break;
            case 6:
                ReporterHolder.getReporter().report(ReportLevel.NORMAL, "mini_full_package_open", null);
                MiniUtils.launchPackage(this.owner.outerHandler().container.getContext(),
                        this.owner.outerHandler().downloadHolder.downloadTask.getItem(), ConfigStore.getSource());
                this.owner.outerHandler().setMenuVisibility(View.GONE);
        }
    }
}
