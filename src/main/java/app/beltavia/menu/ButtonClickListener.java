/*
 * Click handler for the download button that switches on the holder's state. It starts, pauses,
 * resumes or retries a download, or installs or launches the finished package, and it hides the
 * menu after an install or launch. When DownloadPolicy asks for confirmation, the start is held
 * back in a ButtonActionCallback and handed to the mobile-data dialog.
 */
package app.beltavia.menu;

import android.view.View;

import com.netease.android.cloudgame.enhance.analysis.ReportLevel;
import com.netease.android.cloudgame.utils.MiniUtils;

import app.config.ConfigStore;
import app.download.DownloadPolicy;
import app.mini.download.DownloadManager;
import app.cloud.gaming.client.analysis.ReporterHolder;

public final class ButtonClickListener implements View.OnClickListener
{
	public final BeltaViaMenuHandler.DownloadHolder owner;

	public ButtonClickListener(BeltaViaMenuHandler.DownloadHolder holder)
	{
		this.owner = holder;
	}

	@Override
	public final void onClick(View view)
	{
		BeltaViaMenuHandler.DownloadHolder holder = this.owner;
		// States outside 1 to 6 match no case, so the click has no effect.
		switch(holder.state) {
			case 1:
				if(!DownloadPolicy.instance.shouldConfirm()) {
					this.owner.startDownload();
				} else {
					this.owner.showMobileDataDialog(new ButtonActionCallback(0, this));
				}
				break;
			case 2:
				holder.downloadTask.pause();
				break;
			case 3:
				if(!DownloadPolicy.instance.shouldConfirm()) {
					this.owner.downloadTask.start();
				} else {
					this.owner.showMobileDataDialog(new ButtonActionCallback(1, this));
				}
				break;
			case 4:
				ReporterHolder.getReporter().report(ReportLevel.NORMAL, "mini_full_package_installed", null);
				MiniUtils.installPackage(this.owner.outerHandler().container.getContext(), this.owner.downloadTask.getItem(),
						ConfigStore.getSource(), null);
				this.owner.outerHandler().setMenuVisibility(View.GONE);
				break;
			case 5:
				// A checksum failure goes through retry with the holder's download item and skips
				// the mobile-data confirmation; any other error resumes the same way as state 3.
				if(holder.errorCode == DownloadManager.ERROR_CHECKSUM) {
					holder.downloadTask.retry(holder.outerHandler().container.getContext(), this.owner.downloadItem, true, true);
				} else if(!DownloadPolicy.instance.shouldConfirm()) {
					this.owner.downloadTask.start();
				} else {
					this.owner.showMobileDataDialog(new ButtonActionCallback(2, this));
				}
				break;
			case 6:
				ReporterHolder.getReporter().report(ReportLevel.NORMAL, "mini_full_package_open", null);
				// The item comes from the outer handler's download holder rather than from this
				// owner directly.
				MiniUtils.launchPackage(this.owner.outerHandler().container.getContext(),
						this.owner.outerHandler().downloadHolder.downloadTask.getItem(), ConfigStore.getSource());
				this.owner.outerHandler().setMenuVisibility(View.GONE);
		}
	}
}
