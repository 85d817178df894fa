/*
 * Shows a dialog that drives a mini-game APK download through a MiniDownloadManager downloader and
 * lets the user install or launch the result. Downloader callbacks and DownloadPolicy network
 * events all go through setStatus, which stores one status byte and redraws text and buttons via
 * refreshViews, while byte counts go through updateProgress to a 0–1000 progress bar. onCreate
 * must run first: it builds the binding, registers the dialog as downloader listener, policy
 * listener and lifecycle observer, then prepares the downloader; onDismiss undoes all four.
 * Resuming the host activity rechecks whether the package is installed or the APK still exists.
 */
package com.netease.android.cloudgame.gaming.view.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.utils.MiniUtils
import com.netease.android.cloudgame.utils.formatString
import com.netease.android.cloudgame.utils.setOnClick
import com.netease.android.cloudgame.utils.toColor
import com.netease.android.cloudgame.utils.toPx
import com.netease.android.cloudgame.utils.toText
import app.config.ConfigStore
import lib.client.app.core.gaming.databinding.GamingDialogBadNetworkDownloadBinding
import app.mini.download.MiniDownloadData
import lib.client.app.core.gaming.mini.MiniDownloadManager
import app.log.Logger
import app.download.DownloadPolicy
import app.network.DownloadStateListener as NetworkChangeListener
import com.netease.android.cloudgame.commonui.dialog.BaseDialog
import app.core.lib.common.util.DimenUtil
import com.netease.android.cloudgame.commonui.R as CommonUiR

/**
 * 网络较差时，可继续下载的弹框。
 */
class BadNetworkDownloadDialog(
    activity: Activity,
    val miniDownloadData: MiniDownloadData,
    val clickListener: View.OnClickListener?
) : BaseDialog(activity, CommonUiR.style.AppTheme_DialogTheme), MiniDownloadManager.Listener, NetworkChangeListener,
    LifecycleObserver {

    companion object {
        private const val TAG = "BadNetworkDownloadDialog"
        /**
         * Progress bar scale of 1000 steps, so the label divides by 10 to show a whole percent.
         */
        private const val MAX_PROGRESS = 1000

        /**
         * Key in the "mini_store" ConfigStore section; set true when install is requested and
         * false when a retry starts.
         */
        private const val CONFIG_IS_DOWNLOAD_COMPLETE = "is_download_complete"
        /**
         * SharedPreferences file that maps a download URL to its stored total length, read in
         * onRetryDownload.
         */
        private const val PREF_CONTENT_LENGTH = "content_length_file"

        /**
         * Download states kept in status; only NEED_INSTALL and READY_TO_LAUNCH hide the progress
         * views and give the right button an install or launch action.
         */
        private const val STATUS_IDLE: Byte = 0
        private const val STATUS_START: Byte = 1
        private const val STATUS_PAUSE: Byte = 2
        private const val STATUS_DOWNLOADING: Byte = 3
        private const val STATUS_NEED_INSTALL: Byte = 4
        private const val STATUS_ERROR: Byte = 5
        private const val STATUS_READY_TO_LAUNCH: Byte = 6
    }

    /**
     * Built in onCreate; setProgress, refreshViews and every other view access need onCreate to
     * have run first.
     */
    private lateinit var binding: GamingDialogBadNetworkDownloadBinding

    /**
     * Downloader owned by this dialog and released in onDismiss.
     */
    private val downloader: MiniDownloadManager.Downloader = MiniDownloadManager().DownloaderImpl()
    /**
     * Starts as IDLE, which refreshViews draws like any downloading state.
     */
    private var status: Byte = STATUS_IDLE
    /**
     * Set once any progress callback arrives; decides whether onInstallRequested installs without
     * a click.
     */
    private var hasProgress = false

    /**
     * Null when the activity is not a LifecycleOwner, in which case the resume checks never run.
     */
    private val lifecycle: Lifecycle? = (this.activity as? LifecycleOwner)?.lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        // Views are looked up by hand and a binding built from them, so a missing id fails at once
        // with its resource name instead of a later null access.
        val view = layoutInflater.inflate(R.layout.gaming_dialog_bad_network_download, null, false)
        // 布局中缺少必需的控件时直接报错
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val contentTv = view.findViewById<TextView>(R.id.content_tv) ?: throw missingView(R.id.content_tv)
        val leftBtn = view.findViewById<Button>(R.id.left_btn) ?: throw missingView(R.id.left_btn)
        val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar) ?: throw missingView(R.id.progress_bar)
        val progressTv = view.findViewById<TextView>(R.id.progress_tv) ?: throw missingView(R.id.progress_tv)
        val rightBtn = view.findViewById<Button>(R.id.right_btn) ?: throw missingView(R.id.right_btn)
        binding = GamingDialogBadNetworkDownloadBinding(
            view as LinearLayout, contentTv, leftBtn, progressBar, progressTv, rightBtn
        )

        contentView = binding.root
        // Fixed width of 294 dp converted to pixels; height wraps the content.
        contentLayoutParams = FrameLayout.LayoutParams(294.toPx(), FrameLayout.LayoutParams.WRAP_CONTENT)
        backgroundColor = R.color.white.toColor()
        cornerRadius = 16.toPx()
        cancelOnTouchOutside = false
        super.onCreate(savedInstanceState)

        // Set before setProgress(0) so every value is read on the 0–1000 scale.
        binding.progressBar.max = MAX_PROGRESS
        // The left button is only visible in the install and launch states; it closes the dialog
        // and forwards the click to the caller.
        binding.leftBtn.setOnClick {
            dismiss()
            clickListener?.onClick(it)
        }

        // In the install and launch states the right button acts on the downloaded APK and leaves
        // the dialog open; in every other state it closes the dialog and forwards the click, like
        // the left button.
        binding.rightBtn.setOnClick {
            when (status) {
                STATUS_NEED_INSTALL -> MiniUtils.install(context, downloader.apkFile(), miniDownloadData.packageName)
                STATUS_READY_TO_LAUNCH -> MiniUtils.launch(context, downloader.apkFile(), miniDownloadData.packageName)
                else -> {
                    dismiss()
                    clickListener?.onClick(it)
                }
            }
        }

        // Draws the IDLE view at 0 % before any callback arrives.
        setProgress(0)
        refreshViews()

        // Registering before prepare lets any callback that prepare triggers reach this dialog.
        downloader.addListener(this)
        DownloadPolicy.instance.register(this)

        downloader.prepare(context, miniDownloadData)
        lifecycle?.addObserver(this)
    }

    /**
     * Undoes every registration made in onCreate and releases the downloader, so a dismissed
     * dialog gets no further download, network or lifecycle events.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        downloader.removeListener(this)
        downloader.release()
        DownloadPolicy.instance.unregister(this)
        lifecycle?.removeObserver(this)
    }

    /**
     * Only logs and switches to ERROR; a later network change or activity resume resumes the
     * download from that state.
     */
    override fun onDownloadError(errorCode: Int, errorMessage: String) {
        Logger.info(TAG, "download error, code:$errorCode, message:$errorMessage")
        setStatus(STATUS_ERROR)
    }

    /**
     * Marks that this dialog has seen real progress before drawing it.
     */
    override fun onDownloadProgress(finishedSize: Long, totalSize: Long) {
        hasProgress = true
        updateProgress(finishedSize, totalSize)
    }

    override fun onDownloadPaused() {
        setStatus(STATUS_PAUSE)
    }

    override fun onDownloadReadyToLaunch() {
        setStatus(STATUS_READY_TO_LAUNCH)
    }

    /**
     * A queued download is shown the same as a paused one.
     */
    override fun onDownloadQueued(downloadData: MiniDownloadData) {
        setStatus(STATUS_PAUSE)
    }

    /**
     * Only the state changes here; the byte counts are drawn by onDownloadProgress.
     */
    override fun onDownloadRunning(finishedBytes: Long, totalBytes: Long) {
        setStatus(STATUS_DOWNLOADING)
    }

    /**
     * Switches to the install state and records completion in ConfigStore.
     */
    override fun onInstallRequested() {
        setStatus(STATUS_NEED_INSTALL)
        ConfigStore.instance.putBoolean("mini_store", CONFIG_IS_DOWNLOAD_COMPLETE, true)

        // 本弹框中有过下载进度时，下载完成后直接安装
        if (hasProgress) {
            MiniUtils.install(context, downloader.apkFile(), miniDownloadData.packageName)
        }
    }

    /**
     * Nothing to do when the downloader reports ready or the network is lost.
     */
    override fun onReady() = Unit

    override fun onNetworkLost() = Unit

    override fun onNetworkChanged() {
        Logger.info(TAG, "network changed")
        // Resumes only a download that was running or failed; paused, queued, idle and finished
        // states are left alone.
        if (status == STATUS_DOWNLOADING || status == STATUS_ERROR) {
            downloader.resume()
        }
    }

    override fun onRetryDownload() {
        // An APK already on disk goes straight to the install state without downloading again.
        if (downloader.isDownloaded()) {
            setStatus(STATUS_NEED_INSTALL)
            return
        }

        setStatus(STATUS_START)
        // Otherwise restart: clear the completion flag before starting the downloader again.
        ConfigStore.instance.putBoolean("mini_store", CONFIG_IS_DOWNLOAD_COMPLETE, false)
        downloader.start(context, miniDownloadData, false, false)
        // Seeds the bar from the stored total length for this URL, e.g. 300000 of 1200000 bytes
        // gives 250 (25 %), so it does not sit at 0 until the first progress callback; a missing
        // or zero length skips this and avoids dividing by zero.
        CGApp.getApp().getSharedPreferences(PREF_CONTENT_LENGTH, Context.MODE_PRIVATE).let {
            val totalSize = it.getLong(miniDownloadData.url, 0L)
            if (totalSize > 0) {
                updateProgress(downloader.downloadedSize(), totalSize)
            }
        }
    }

    /**
     * 宿主页面恢复时，检查小游戏是否已被卸载或安装包是否已被删除；下载中或出错时继续下载
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onLifecycleResume() {
        Logger.info(TAG, "lifecycle resume")
        // IDLE, START and PAUSE are left untouched on resume.
        when (status) {
            STATUS_DOWNLOADING, STATUS_ERROR -> {
                downloader.resume()
            }
            // The install state is derived from the device: an installed package wins, then an APK
            // on disk; with neither, the dialog is cancelled.
            STATUS_NEED_INSTALL, STATUS_READY_TO_LAUNCH -> {
                if (MiniUtils.isInstalled(context, miniDownloadData.packageName)) {
                    setStatus(STATUS_READY_TO_LAUNCH)
                } else if (downloader.isDownloaded()) {
                    setStatus(STATUS_NEED_INSTALL)
                } else {
                    Logger.info(TAG, "maybe uninstall or delete file")
                    this@BadNetworkDownloadDialog.cancel()
                }
            }
        }
    }

    /**
     * Scales bytes to 0–1000 and clamps to that range; e.g. 512 of 2048 bytes gives 1000*512/2048
     * = 250. Multiplying before dividing in Long arithmetic keeps small fractions from truncating
     * to 0.
     */
    private fun updateProgress(finishedBytes: Long, totalBytes: Long) {
        setProgress(
            DimenUtil.coerceAtLeast(
                DimenUtil.coerceAtMost(MAX_PROGRESS * finishedBytes / totalBytes, MAX_PROGRESS.toLong()),
                0L
            ).toInt()
        )
    }

    /**
     * Redraws views from the current status only; progress values are owned by setProgress and not
     * touched here.
     */
    private fun refreshViews() {
        val status = status
        val progressBar = binding.progressBar
        val progressTv = binding.progressTv
        val contentTv = binding.contentTv
        val leftBtn = binding.leftBtn
        val rightBtn = binding.rightBtn

        // Progress views show in every state except install and launch.
        if (status != STATUS_NEED_INSTALL && status != STATUS_READY_TO_LAUNCH) {
            progressBar.visibility = View.VISIBLE
            progressTv.visibility = View.VISIBLE
        } else {
            progressBar.visibility = View.GONE
            progressTv.visibility = View.GONE
        }

        // Install and launch states show a left retry button; all other states hide it and label
        // the right button retry.
        when (status) {
            STATUS_NEED_INSTALL -> {
                contentTv.text = R.string.gaming_bad_network_download_install_tips.toText()
                leftBtn.visibility = View.VISIBLE
                leftBtn.text = R.string.gaming_network_test_retry.toText()
                rightBtn.text = R.string.gaming_install_right_now.toText()
            }
            STATUS_READY_TO_LAUNCH -> {
                contentTv.text = R.string.gaming_bad_network_download_launch_tips.toText()
                leftBtn.visibility = View.VISIBLE
                leftBtn.text = R.string.gaming_network_test_retry.toText()
                rightBtn.text = R.string.common_ok.toText()
            }
            else -> {
                contentTv.text = R.string.gaming_bad_network_download_tips.toText()
                leftBtn.visibility = View.GONE
                rightBtn.text = R.string.common_retry.toText()
            }
        }
    }

    private fun setStatus(status: Byte) {
        // Repeated callbacks with the same state neither log nor redraw.
        if (this.status == status) {
            return
        }
        Logger.info(TAG, "update download status: $status")
        this.status = status
        refreshViews()
    }

    /**
     * Updates bar and label together; the label shows progress/10 as a whole number, so 999 shows
     * 99.
     */
    private fun setProgress(progress: Int) {
        binding.progressBar.progress = progress
        binding.progressTv.text = R.string.gaming_bad_network_download_progress_param.formatString(
            progress / 10
        )
    }
}
