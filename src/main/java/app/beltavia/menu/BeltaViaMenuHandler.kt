/*
 * Drives an in-game menu and a floating ball for a mini game, and tracks the full package download
 * that the menu shows. Bus events such as ball taps, fragment resume and stop, and back presses
 * show or hide the menu and the ball, or flip a paused flag. DownloadHolder takes DownloadManager
 * callbacks and network checks, stores the current state byte, and sends each change through
 * updateStatus, which relabels the bound views and sets the ball animation. When the download
 * completes, the holder either installs at once or asks first. On a back press, showExitDialog
 * picks a dialog from the stored state, and its buttons are DownloadDialogClickListener or the two
 * reporting listeners.
 */
package app.beltavia.menu

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.commonui.view.IconButton
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.plugin.webactivity.R
import com.netease.android.cloudgame.plugin.webactivity.view.BeltaViaBallView
import com.netease.android.cloudgame.utils.MiniUtils

import app.bus.Subscribe
import app.config.ConfigStore
import app.func.Action
import app.device.PerformanceUtil
import app.dialog.CommonDialog
import app.dialog.util.DialogUtil
import app.log.Logger
import app.mini.download.DownloadManager
import app.mini.download.MiniDownloadData
import app.mini.event.FragmentResumeEvent
import app.mini.event.OpenPrivacyEvent
import app.download.DownloadPolicy
import app.network.DownloadStateListener
import app.cloud.gaming.client.analysis.ReporterHolder
import app.beltavia.event.InstallEvent
import app.beltavia.event.ShowMenuEvent
import ext.android.common.helper.view.ActivityUtil

import java.text.DecimalFormat

import kotlin.math.max
import kotlin.math.min

/**
 * The ball view is added to this container and the Activity is taken from its context; its width
 * also sets the end value of the menu slide-in animator.
 */
class BeltaViaMenuHandler(@JvmField var container: FrameLayout) {
    val TAG = "BeltaViaMenuHandler"

    /**
     * setMenuVisibility toggles this view; while it is null, the visibility change is skipped but
     * the animation and ball logic still run.
     */
    @JvmField
    var menuView: View? = null

    /**
     * Holds the ball view, its parent and the showing flag, and becomes the touch, layout and
     * global layout listener once showBall attaches it.
     */
    var floatingHandler: BeltaViaBallView.FloatingHandler? = BeltaViaBallView.FloatingHandler()
    /**
     * While true, back presses are only logged and no exit dialog appears; setActive and the
     * fragment resume and stop events set it.
     */
    private var paused = false

    @JvmField
    val downloadHolder = DownloadHolder()

    /**
     * Active maps to not paused, so setActive(false) blocks the exit dialog until a resume event
     * or setActive(true).
     */
    fun setActive(active: Boolean) {
        paused = !active
    }

    /**
     * Finishes only when the container was built with an Activity context; otherwise the call does
     * nothing.
     */
    fun finishActivity() {
        if (container.context is Activity) {
            (container.context as Activity).finish()
        }
    }

    /**
     * Showing runs the slide-in animator with the update listener bound to this handler; any other
     * visibility brings the floating ball back through showBall(false).
     */
    fun setMenuVisibility(visibility: Int) {
        menuView?.visibility = visibility

        if (visibility == View.VISIBLE) {
            // Before layout, container.width is 0, so the animator then runs from 0 to 0.
            val valueAnimator = ValueAnimator.ofFloat(0f, container.width.toFloat())
            valueAnimator.duration = 500
            valueAnimator.interpolator = LinearInterpolator()
            valueAnimator.addListener(AnimationEndListener())
            valueAnimator.addUpdateListener(TranslationUpdateListener(this))
            valueAnimator.start()
        }

        if (visibility != View.VISIBLE) {
            showBall(false)
        }
    }

    /**
     * The showing flag stops a second show from adding the ball or posting showRunnable twice;
     * later shows only make the ball visible again and post showRunnable after 300 ms.
     */
    fun showBall(animation: Boolean) {
        val handler = floatingHandler
        if (handler != null) {
            val parent = container
            if (!handler.showing) {
                handler.showing = true
                handler.parent = parent
                // The floating ball is created and attached to the container on first show.
                if (handler.ballView == null) {
                    val context = parent.context
                    handler.touchSlop = ViewConfiguration.get(context).scaledTouchSlop
                    val ballView = BeltaViaBallView(context)
                    handler.ballView = ballView
                    ballView.setOnTouchListener(handler)
                    handler.ballView?.addOnAttachStateChangeListener(BallAttachListener(handler))
                    val size = BeltaViaBallView.BALL_SIZE
                    val params = FrameLayout.LayoutParams(size, size)
                    parent.addView(handler.ballView, params)
                    // These parent listeners are registered only together with ball creation, so
                    // repeated shows do not add them again.
                    handler.parent?.addOnLayoutChangeListener(handler)
                    handler.parent?.viewTreeObserver?.addOnGlobalLayoutListener(handler)
                }
                handler.ballView?.visibility = View.VISIBLE
                handler.ballView?.postDelayed(handler.showRunnable, 300)
            }
        }
        // When animation is requested, the ball animates only while the game package is not
        // installed; for example, installed gives animating false, and refresh(false) then redraws
        // it.
        if (animation) {
            val animHandler = floatingHandler
            if (animHandler != null) {
                val animating = !MiniUtils.isInstalled(container.context, ConfigStore.gamePackage())
                val ballView = animHandler.ballView
                if (ballView != null) {
                    ballView.animating = animating
                    ballView.refresh(false)
                }
            }
        }
    }

    @Subscribe("va_install")
    fun on(event: InstallEvent) {
        // Install events are not handled by the menu.
        throw NullPointerException()
    }

    @Subscribe("on_ball_tap")
    fun on(ev: BeltaViaBallView.TapEvent) {
        // If the game is installed, the holder switches to the launchable state before the menu
        // slides in and the ball is hidden; a tap with showMenu false hides the menu, which shows
        // the ball again.
        if (ev.showMenu) {
            downloadHolder.apply {
                if (MiniUtils.isInstalled(container.context, ConfigStore.gamePackage())) {
                    actionButton?.visibility = View.GONE
                    updateStatus(STATE_LAUNCHABLE, true)
                }
            }

            setMenuVisibility(View.VISIBLE)
            floatingHandler?.hide()
        } else {
            setMenuVisibility(View.GONE)
        }
    }

    @Subscribe("mobile fragment resume")
    fun on(ev: FragmentResumeEvent) {
        paused = false
    }

    @Subscribe("mobile fragment stop")
    fun on(ev: OpenPrivacyEvent) {
        paused = true
    }

    /**
     * The exit dialog opens only while not paused, so a back press after a fragment stop or
     * setActive(false) is only logged.
     */
    @Subscribe("on_back_press")
    fun on(ev: ShowMenuEvent) {
        Logger.info(TAG, "on_back_press $paused")
        if (!paused) {
            downloadHolder.showExitDialog()
        }
    }

    /**
     * Stores the download state, progress and sizes that updateStatus, showExitDialog and
     * showMobileDataDialog read. Its view fields are bound from outside and each use is
     * null-checked, so callbacks that arrive before binding only update the fields.
     */
    inner class DownloadHolder : DownloadManager.DownloadCallback, DownloadStateListener {
        var rootView: View? = null
        var layout: ConstraintLayout? = null
        var iconView: ImageView? = null
        var statusText: TextView? = null
        var progressText: TextView? = null
        var actionButton: IconButton? = null
        var progressBar: ProgressBar? = null

        /**
         * Last whole percent computed; the pause, progress and exit texts cap it at 99, so 100
         * displays as 99%.
         */
        private var progressPercent = 0
        @JvmField
        var downloadItem: MiniDownloadData? = null

        /**
         * Last code from onDownloadError; on Wi-Fi, checkDownloadState resumes an errored download
         * only for a timeout or network code.
         */
        @JvmField
        var errorCode = 0
        /**
         * One of the STATE_ constants, or 0 before the first updateStatus; showExitDialog and
         * checkDownloadState branch on it.
         */
        @JvmField
        var state: Byte = 0
        /**
         * Remaining bytes: set to expectedSize on start, lowered by what is already on disk, and
         * recomputed on each progress callback; showMobileDataDialog displays it.
         */
        private var totalSize = 0L
        /**
         * Full package size in bytes; while it is 0 or less, the first progress callback fills it
         * from the reported total or the fallback.
         */
        var expectedSize = 0L
        /**
         * The first progress callback sets it, so a completion after downloading through this
         * holder installs at once instead of prompting.
         */
        private var downloadDone = false

        /**
         * All starts, pauses, resumes, completion checks, sizes and APK paths go through this one
         * task.
         */
        @JvmField
        val downloadTask: DownloadManager.DownloadTask = DownloadManager().DownloadTaskImpl()

        /**
         * Lets top-level listeners such as DownloadDialogClickListener reach the owning handler's
         * container and its finish and menu methods.
         */
        fun outerHandler(): BeltaViaMenuHandler = this@BeltaViaMenuHandler

        fun isInstalled(context: Context) = MiniUtils.isInstalled(context, ConfigStore.gamePackage())

        /**
         * The connecting state is set first, then totalSize is set from expectedSize. A finished
         * task goes straight to complete, an automatic download on Wi-Fi starts now, and otherwise
         * the partial progress is shown without starting.
         */
        override fun onDownloadStarted() {
            updateStatus(STATE_CONNECTING, true)
            totalSize = expectedSize
            val manualDownload = ConfigStore.getBoolean("mini", "manual_download", false)
            if (downloadTask.isCompleted()) {
                updateStatus(STATE_COMPLETE, true)
            } else if (!manualDownload && DownloadPolicy.isWifi()) {
                ConfigStore.putBoolean("mini_store", "is_download_complete", false)
                downloadTask.start(container.context, downloadItem, false, true)
            } else {
                // Example: with expectedSize 2147483648 and 536870912 bytes on disk, 512 / 2048 *
                // 100 gives 25, so the text ends in 25%, the bar reads 25, and totalSize drops to
                // 1610612736.
                val downloadedSize = downloadTask.getDownloadedSize()
                // Before the user has started a download, the progress is hidden and the button
                // offers to download the game.
                if (!ActivityUtil.isUserStarted()) {
                    progressBar?.visibility = View.GONE
                    progressText?.visibility = View.GONE
                    actionButton?.setText(R.string.gaming_download_go_download_game)
                    actionButton?.setIcon(null)
                } else {
                    // A total of 0 or less is replaced by 1 in each division, so none divides by
                    // zero.
                    progressText?.text = CGApp.getResources().getString(R.string.gaming_download_pause_text) + ((downloadedSize / MB) / (totalSize.let { if (it > 0) it else 1 } / MB) * 100).toInt() + "%"
                    progressBar?.progress = max(0L, min(100L, 100 * downloadedSize / totalSize.let { if (it > 0) it else 1 })).toInt()
                }

                progressPercent = ((downloadedSize / MB) / (totalSize.let { if (it > 0) it else 1 } / MB) * 100).toInt()
                totalSize -= downloadedSize
                ConfigStore.putBoolean("mini_store", "is_download_complete", false)
            }
        }

        override fun onDownloadLaunchable() {
            updateStatus(STATE_LAUNCHABLE, true)
        }

        override fun onDownloadRunning() {
            updateStatus(STATE_RUNNING, true)
        }

        override fun onDownloadPaused(downloaded: Long, total: Long) {
            updateStatus(STATE_PAUSED, true)
        }

        /**
         * On mobile data, an automatic download that is running or connecting is paused. On Wi-Fi,
         * a paused download, or one stopped by a timeout or network error, is resumed. With
         * manual_download set, neither happens, and on any other network nothing changes.
         */
        override fun checkDownloadState() {
            val manualDownload = ConfigStore.getBoolean("mini", "manual_download", false)
            if (DownloadPolicy.isMobileData()) {
                if ((state == STATE_RUNNING || state == STATE_CONNECTING) && !manualDownload) {
                    downloadTask.pause()
                }
            } else if (DownloadPolicy.isWifi()) {
                if (state == STATE_PAUSED
                        || (state == STATE_ERROR &&
                                (errorCode == DownloadManager.ERROR_TIMEOUT
                                        || errorCode == DownloadManager.ERROR_NETWORK)
                                )) {
                    if (!manualDownload) {
                        downloadTask.resume()
                    }
                }
            }
        }

        override fun onDownloadUpdate(filter: MiniDownloadData) {
            updateStatus(STATE_RUNNING, true)
        }

        /**
         * The error state is stored through updateStatus before the check, and only the no-space
         * code raises a toast.
         */
        override fun onDownloadError(code: Int, msg: String?) {
            Logger.info(TAG, "onDownloadError, code: ${code}, msg: $msg")
            errorCode = code
            updateStatus(STATE_ERROR, true)
            if (state == STATE_ERROR && errorCode == DownloadManager.ERROR_NO_SPACE) {
                ActivityUtil.showToast(CGApp.getResources().getString(R.string.gaming_download_no_space))
            }
        }

        /**
         * The bar uses Long math clamped to 0..100, while the text uses the MB ratio capped at 99;
         * for example, expectedSize 2147483648 and downloaded 1610612736 give 75 for both and
         * leave totalSize at 536870912.
         */
        override fun onDownloadProgress(downloaded: Long, total: Long) {
            if (expectedSize <= 0) {
                // An unknown size is taken from the download, else from the fallback, before it is
                // used as a divisor. Example: with the fallback, 1073741824 bytes received gives 50%.
                expectedSize = if (total > 0) total else 2147483648L // 2G
            }
            val percent = max(0L, min(100L, 100 * downloaded / expectedSize)).toInt()
            progressPercent = (downloaded / MB / (expectedSize / MB) * 100).toInt()
            totalSize = expectedSize - downloaded
            val text = CGApp.getResources().getString(R.string.gaming_download_progress_text) + min(progressPercent, 99) + "%"
            // Passing false keeps per-progress calls out of the log; this call also makes the bar
            // and text visible before they are filled below.
            updateStatus(STATE_RUNNING, false)
            progressBar?.progress = percent
            progressText?.text = text

            downloadDone = true
        }

        override fun onDownloadFinished() {
            updateStatus(STATE_COMPLETE, true)
        }

        override fun onNetworkConnected() {
            Logger.info(TAG, "network connected")
        }

        override fun onNetworkDisconnected() {
            Logger.info(TAG, "network disconnected")
        }

        /**
         * Stores the state, then rewrites every bound view for it. The status text reads already
         * downloaded only for launchable and complete, the button is shown and relabeled per
         * state, and the bar and text are hidden only for those two states.
         */
        fun updateStatus(st: Byte, printLog: Boolean) {
            if (printLog) {
                Logger.info(TAG, "updateDownloadStatus $st")
            }

            state = st

            if (statusText != null) {
                statusText!!.text = CGApp.getResources().getString(
                        if (st == STATE_LAUNCHABLE
                                || st == STATE_COMPLETE) {
                            R.string.gaming_download_already_downloaded
                        } else {
                            R.string.gaming_download_go_download_game
                        })
            }

            if (actionButton != null) {
                actionButton!!.visibility = View.VISIBLE
            }

            // The ball animates and the icon shows only for a mini game on a device not judged
            // low-performance, in a state other than running or launchable; for example, paused on
            // such a device gives animating true and a visible icon.
            val inactive = if (ConfigStore.isMiniGame() && !PerformanceUtil.isLowPerformance(container.context)
                    && st != STATE_RUNNING && st != STATE_LAUNCHABLE) {
                false
            } else {
                true
            }
            val handler = floatingHandler
            if (handler != null) {
                val ballView = handler.ballView
                if (ballView != null) {
                    ballView.animating = !inactive
                    ballView.refresh(false)
                }
            }
            if (iconView != null) {
                iconView!!.visibility = if (inactive) View.INVISIBLE else View.VISIBLE
            }

            if (st == STATE_PAUSED) {
                actionButton?.setText(R.string.gaming_download_continue)
                actionButton?.setIcon(R.drawable.gaming_ic_icon_cp_download)
                // The paused text reuses the last computed percent, so it shows where progress
                // stopped, capped at 99.
                val text = CGApp.getResources().getString(R.string.gaming_download_pause_text) + min(progressPercent, 99) + "%"
                progressText?.text = text
            } else if (st == STATE_COMPLETE) {
                ReporterHolder.getReporter().report("mini_full_package_completed", null)
                actionButton?.setText(R.string.common_upgrade_click_install)
                actionButton?.setIcon(null)
                val activity = ActivityUtil.getActivity(container)
                // After a download this session, install right away and close the menu; a download
                // completed before this session asks first.
                if (downloadDone) {
                    MiniUtils.installApk(container.context, downloadTask.getApkPath(), ConfigStore.gamePackage(), null)
                    ReporterHolder.getReporter().report("mini_full_package_installed", null)
                    setMenuVisibility(View.GONE)
                } else if (activity != null && !downloadDone
                        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !activity.isInPictureInPictureMode)) {
                    val msg = activity.getString(R.string.gaming_download_done_prompt)
                    val ok = activity.getString(R.string.gaming_download_install_now)
                    val cancel = activity.getString(R.string.gaming_download_continue_play)
                    // Accepting reports, installs the APK from the task's path and hides the menu,
                    // which brings the ball back.
                    class InstallClickListener : View.OnClickListener {
                        override fun onClick(v: View?) {
                            ReporterHolder.getReporter().report("mini_full_package_installed", null)
                            MiniUtils.installApk(container.context, downloadTask.getApkPath(), ConfigStore.gamePackage(), null)
                            setMenuVisibility(View.GONE)
                            ReporterHolder.getReporter().report("mini_full_package_compeleted_notice_1", null)
                        }
                    }
                    CommonDialog(activity).apply {
                        message = msg
                        positiveText = ok
                        positiveListener = InstallClickListener()
                        negativeText = cancel
                        negativeListener = ReportNoticeClickListener
                        create()
                    }.show()
                    ReporterHolder.getReporter().report("mini_full_package_compeleted_notice", null)
                }
            } else if (st == STATE_RUNNING) {
                actionButton?.setText(R.string.gaming_download_pause)
                actionButton?.setIcon(R.drawable.gaming_ic_icon_cp_pause)
            } else if (st == STATE_ERROR) {
                actionButton?.setText(R.string.common_retry)
                actionButton?.setIcon(null)

                // After an error, the progress text shows a download-again prompt in place of the
                // percent.
                progressText?.setText(R.string.gaming_download_error_pls_download_again)
            } else if (st == STATE_LAUNCHABLE) {
                actionButton?.setText(R.string.general_download_launch)
                actionButton?.setIcon(null)
            }

            progressBar?.visibility = if (st == STATE_LAUNCHABLE
                    || st == STATE_COMPLETE) View.GONE else View.VISIBLE
            progressText?.visibility =
                    if (st == STATE_LAUNCHABLE || st == STATE_COMPLETE) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
        }

        /**
         * Chooses title, buttons and listeners from the state. With manual_download set, or in any
         * state not matched below, the plain exit dialog is used. Paused, connecting or running
         * warns that leaving may stop the download, complete offers to install, and launchable
         * with the game installed offers to open it.
         */
        fun showExitDialog() {
            var title = CGApp.getResources().getString(R.string.gaming_quit_title_dc)
            var ok = CGApp.getResources().getString(R.string.common_ok)
            var cancel = CGApp.getResources().getString(R.string.common_cancel)
            var okClickListener: View.OnClickListener = DownloadDialogClickListener(DownloadDialogClickListener.CLICK_EXIT_GAME, this)
            val cancelClickListener: View.OnClickListener?

            val manualDownload = ConfigStore.getBoolean("mini", "manual_download", false)
            var message: CharSequence = ""
            if (manualDownload) {
                cancelClickListener = null
            } else if (state == STATE_PAUSED
                    || state == STATE_CONNECTING
                    || state == STATE_RUNNING) {

                // In this branch the positive button reads cancel and only reports through
                // ExitDownloadClickListener, while the negative button reads quit and closes the
                // Activity.
                ReporterHolder.getReporter().reportWithLevel(ReportLevel.NORMAL, "mini_exit_confirm_download", null)

                message = CGApp.getResources().getString(R.string.gaming_download_game_is_downloading)
                title = CGApp.getResources().getString(R.string.gaming_download_quit_may_stop_download_progress) + min(progressPercent, 99) + "%"
                ok = CGApp.getResources().getString(R.string.common_cancel)
                cancel = CGApp.getResources().getString(R.string.gaming_quit)
                okClickListener = ExitDownloadClickListener
                cancelClickListener = DownloadDialogClickListener(DownloadDialogClickListener.CLICK_DOWNLOAD_RUNNING,
                        this)
            } else if (state == STATE_COMPLETE) {

                ReporterHolder.getReporter().reportWithLevel(ReportLevel.NORMAL, "mini_exit_confirm_install", null)

                title = CGApp.getResources().getString(R.string.gaming_download_install_prompt)
                ok = CGApp.getResources().getString(R.string.gaming_download_install_now)
                cancel = CGApp.getResources().getString(R.string.common_quit_game)
                okClickListener = DownloadDialogClickListener(DownloadDialogClickListener.CLICK_INSTALL_APK, this)
                cancelClickListener = DownloadDialogClickListener(DownloadDialogClickListener.CLICK_INSTALL_QUIT, this)
            } else if (state == STATE_LAUNCHABLE && MiniUtils.isInstalled(container.context, ConfigStore.gamePackage())) {
                ReporterHolder.getReporter().reportWithLevel(ReportLevel.NORMAL, "mini_exit_confirm_open_local", null)

                title = CGApp.getResources().getString(R.string.gaming_download_open_local_game_prompt)
                ok = CGApp.getResources().getString(R.string.common_ok)
                cancel = CGApp.getResources().getString(R.string.common_cancel)
                okClickListener = DownloadDialogClickListener(DownloadDialogClickListener.CLICK_OPEN_APK, this)
                cancelClickListener = DownloadDialogClickListener(DownloadDialogClickListener.CLICK_OPEN_QUIT, this)
            } else {
                cancelClickListener = null
            }

            val activity = ActivityUtil.getActivity(container)
            activity?.apply {
                // Because apply is inline, this return leaves showExitDialog, so no dialog is
                // shown in picture-in-picture mode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInPictureInPictureMode) {
                    return
                }
                // Only the downloading branch sets a message, so it goes through DialogUtil with
                // both message and title; every other case uses a CommonDialog whose message is
                // the title text.
                if (message.isEmpty()) {
                    CommonDialog(this).apply {
                        this.message = title
                        positiveText = ok
                        positiveListener = okClickListener
                        negativeText = cancel
                        negativeListener = cancelClickListener
                        create()
                    }.show()
                } else {
                    DialogUtil.showDialog(
                            this,
                            message,
                            title,
                            ok,
                            cancel,
                            okClickListener,
                            cancelClickListener
                    ).show()
                }
            }
        }

        @JvmOverloads
        fun startDownload(reportStart: Boolean = true) {
            if (reportStart && !ActivityUtil.isUserStarted()) {
                ReporterHolder.getReporter().report("mini_full_package_start_download", null)
            }
            ActivityUtil.getPreferences().edit().putBoolean("user_started", true).apply()
            downloadTask.start(container.context, downloadItem, false, true)
        }

        /**
         * Confirming hands the action to CallClickListener, and the negative button gets no
         * listener; without an Activity, or in picture-in-picture mode, no dialog is shown.
         */
        fun showMobileDataDialog(action: Action) {
            val activity = ActivityUtil.getActivity(container)
            if (activity != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !activity.isInPictureInPictureMode)) {
                val format = DecimalFormat("#.##")
                // If no remaining size is known, the full expectedSize is shown; for example,
                // 1610612736 bytes / GB is 1.5, formatted with #.## as 1.5GB.
                if (totalSize <= 0L) {
                    totalSize = expectedSize
                }
                val size = format.format(totalSize / GB) + "GB"
                val text = activity.getString(R.string.gaming_download_by_mobile_data_prompt) + size
                // The size part at the end of the prompt is highlighted.
                val prompt = ActivityUtil.highlight(text, text.length - size.length, size.length,
                        CGApp.getResources().getColor(R.color.common_dialog_foreground_color))
                val ok = CGApp.getResources().getString(R.string.common_ok)
                val cancel = CGApp.getResources().getString(R.string.common_cancel)
                val confirmListener = CallClickListener(action)
                CommonDialog(activity).apply {
                    message = prompt
                    positiveText = ok
                    positiveListener = confirmListener
                    negativeText = cancel
                    negativeListener = null
                    create()
                }.show()
            }
        }

        /**
         * On a low-performance device it reports the event and hides the download layout;
         * otherwise it shows the layout; either way it returns the check's result.
         */
        fun checkLowPerformance(context: Context): Boolean {
            val limit = PerformanceUtil.isLowPerformance(context)
            if (limit) {
                ReporterHolder.getReporter().report("low_performance", null)
            }
            if (layout != null) {
                layout!!.visibility = if (limit) View.GONE else View.VISIBLE
            }
            return limit
        }
    }

    companion object {
        /**
         * These are doubles, so size divisions keep their fractions; for example, 536870912 / MB
         * gives 512.0.
         */
        const val MB = 1024.0 * 1024.0
        const val GB = 1024.0 * 1024.0 * 1024.0

        /**
         * Download states stored in DownloadHolder.state; 0 means no state has been set yet.
         */
        private const val STATE_CONNECTING: Byte = 1
        private const val STATE_RUNNING: Byte = 2
        private const val STATE_PAUSED: Byte = 3
        private const val STATE_COMPLETE: Byte = 4
        private const val STATE_ERROR: Byte = 5
        private const val STATE_LAUNCHABLE: Byte = 6
    }
}
