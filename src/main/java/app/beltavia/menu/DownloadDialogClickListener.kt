/*
 * Runs the exit or install dialog action named by a type code when its button is clicked.
 * showExitDialog creates one listener per button and passes the DownloadHolder, so the action can
 * reach the owning handler's container, its finish method and the task's APK path. Each branch
 * reports its own event; the quit types close the Activity, install also hides the menu, and open
 * launches the local game.
 */
package app.beltavia.menu

import android.view.View

import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.utils.MiniUtils

import app.config.ConfigStore
import app.cloud.gaming.client.analysis.ReporterHolder

class DownloadDialogClickListener(private val type: Int,
                                  private val holder: BeltaViaMenuHandler.DownloadHolder) : View.OnClickListener {
    /**
     * Set in showExitDialog: 5 is the plain exit, 0 is quitting during a download, 1 and 2 are
     * install or quit after completion, and 3 and 4 are open or quit when the game is installed.
     */
    companion object {
        const val CLICK_INSTALL_APK = 1
        const val CLICK_INSTALL_QUIT = 2
        const val CLICK_DOWNLOAD_RUNNING = 0
        const val CLICK_EXIT_GAME = 5
        const val CLICK_OPEN_APK = 3
        const val CLICK_OPEN_QUIT = 4
    }

    override fun onClick(v: View?) {
        when (type) {
            CLICK_DOWNLOAD_RUNNING -> {
                holder.outerHandler().finishActivity()
                ReporterHolder.getReporter().reportWithLevel(ReportLevel.NORMAL, "mini_exit_confirm_download_2", null)
            }
            CLICK_INSTALL_APK -> {
                ReporterHolder.getReporter().reportWithLevel(ReportLevel.NORMAL, "mini_exit_confirm_install_1", null)
                // Installs from the task's APK path and then hides the menu, which shows the ball
                // again.
                MiniUtils.installApk(holder.outerHandler().container.context, holder.downloadTask.getApkPath(), ConfigStore.gamePackage(), null)
                holder.outerHandler().setMenuVisibility(View.GONE)
            }
            CLICK_INSTALL_QUIT -> {
                ReporterHolder.getReporter().reportWithLevel(ReportLevel.NORMAL, "mini_exit_confirm_install_2", null)
                holder.outerHandler().finishActivity()
            }
            CLICK_EXIT_GAME -> {
                ReporterHolder.getReporter().reportWithLevel(ReportLevel.NORMAL, "mini_menu_back_aboard", null)
                holder.outerHandler().finishActivity()
            }
            CLICK_OPEN_APK -> {
                ReporterHolder.getReporter().reportWithLevel(ReportLevel.NORMAL, "mini_exit_confirm_open_local_1", null)
                // Opens the installed game but leaves this Activity open.
                MiniUtils.openLocalGame(holder.outerHandler().container.context, holder.downloadTask.getApkPath(), ConfigStore.gamePackage())
            }
            CLICK_OPEN_QUIT -> {
                ReporterHolder.getReporter().reportWithLevel(ReportLevel.NORMAL, "mini_exit_confirm_open_local_2", null)
                holder.outerHandler().finishActivity()
            }
            else -> {
                throw NullPointerException()
            }
        }
    }
}
