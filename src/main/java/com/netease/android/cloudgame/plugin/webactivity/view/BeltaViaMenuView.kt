/*
 * Builds and tears down a web activity menu through a BeltaViaMenuHandler. On the first attach it
 * registers the handler on the event bus, inflates the menu into the handler's container, wires
 * the download panel and click listeners, and prepares the mini download when the config switch is
 * on and panel.isInstalled reports false. Later attaches only re-add listeners and prepare the
 * task again. Detach reverses those registrations and releases the task; when the hosting fragment
 * is leaving, it also saves the floating ball position and removes the ball view.
 */
package com.netease.android.cloudgame.plugin.webactivity.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.commonui.view.IconButton
import com.netease.android.cloudgame.commonui.view.IconTextView
import com.netease.android.cloudgame.plugin.webactivity.R
import game.cloud.client.app.base.FragmentMarker
import app.mini.download.MiniDownloadData
import app.config.ConfigStore
import app.config.LocalPrefs
import app.bus.EventBusHolder
import app.log.Logger
import game.cloud.client.app.plugin.downloader.util.DownloadSizeUtil
import app.beltavia.menu.ButtonClickListener
import app.beltavia.menu.CloseClickListener
import app.beltavia.menu.HideClickListener
import app.beltavia.menu.PrivacyClickListener
import app.beltavia.menu.MenuClickListener
import app.beltavia.menu.BeltaViaMenuHandler
import app.download.DownloadPolicy

class BeltaViaMenuView(context: Context, attrs: AttributeSet?)
	: FrameLayout(context, attrs, 0){
	
	private val logTag = "BeltaViaMenuView"
	/**
	 * Built from this view and never reassigned; attach and detach reach the container, download
	 * panel and floating handler only through it.
	 */
	private val menuController: BeltaViaMenuHandler? = BeltaViaMenuHandler(this)
	
	override fun onAttachedToWindow() {
		Logger.i(logTag, "onAttachedToWindow")
		super.onAttachedToWindow()
		val controller = menuController ?: return
		Logger.i(controller.TAG, "onAttachedToWindow")
		// Paired with the unregister in onDetachedFromWindow.
		EventBusHolder.bus.register(controller)
		controller.setActive(true)
		// the menu layout is only inflated once
		if (controller.menuView == null) {
			Logger.i(controller.TAG, "initView")
			val orientation = controller.container.context.resources.configuration.orientation
			val menuLayout = LayoutInflater.from(controller.container.context)
					.inflate(R.layout.web_ac_menu_port, controller.container, false)
			// Inflated without attaching, then added at index 0 so it draws beneath the
			// container's existing children.
			controller.container.addView(menuLayout, 0)
			val menuView = controller.container.findViewById<View>(R.id.web_ac_menu_layout)
			controller.menuView = menuView
			// Clicks on the menu layout itself that no child view consumes close the menu through
			// the controller.
			menuView?.setOnClickListener(CloseClickListener(controller))
			
			val panel = controller.downloadHolder
			val root = controller.menuView
			// If the menu id is missing, the panel views stay unset and the later safe calls on
			// them do nothing.
			if (root != null) {
				panel.layout = root.findViewById<ConstraintLayout>(R.id.web_ac_menu_download_layout)
				panel.rootView = root.findViewById<View>(R.id.web_ac_menu_download_layout_3)
				panel.statusText = root.findViewById<TextView>(R.id.web_ac_menu_download_title)
				panel.actionButton = root.findViewById<IconButton>(R.id.web_ac_menu_download_btn)
				panel.progressText = root.findViewById<TextView>(R.id.web_ac_menu_download_tip)
				panel.progressBar = root.findViewById<ProgressBar>(R.id.web_ac_menu_download_progress_bar)
				panel.iconView = root.findViewById<ImageView>(R.id.web_ac_menu_download_red)
			}
			// A missing config entry reads as false, which skips this block.
			val isOpenDownloadSwitch = ConfigStore.getBoolean("mini", "download_office_switch", false)
			Logger.i(controller.TAG, "isOpenDownloadSwitch: $isOpenDownloadSwitch")
			DownloadPolicy.addListener(panel)
			if (isOpenDownloadSwitch && !panel.isInstalled(controller.container.context)) {
				panel.downloadItem = MiniDownloadData(ConfigStore.getMiniVersion(), ConfigStore.getMiniDownloadUrl(),
						ConfigStore.getString("mini", "apk_md5", ""))
				Logger.i(controller.TAG, "bindDownloadView, miniDownloadData: ${ConfigStore.getMiniVersion()}, " +
						"${ConfigStore.getMiniDownloadUrl()}, ${ConfigStore.getString("mini", "apk_md5", "")}")
				val data = panel.downloadItem
				if (data != null) {
					// Invalid data hides the whole download layout instead of wiring the button.
					if (!data.isValid()) {
						Logger.e(controller.TAG, "handleMiniDownload data invalid")
						panel.layout?.visibility = View.GONE
					} else {
						panel.actionButton?.setOnClickListener(ButtonClickListener(panel))
					}
				}
			}
			
			// The FAQ and exit entries get their listeners even when the download layout is
			// hidden.
			val faqView = controller.menuView?.findViewById<View>(R.id.web_ac_menu_faq)
			if (faqView != null) {
				faqView.setOnClickListener(PrivacyClickListener(panel, faqView))
			}
			val exitView = controller.menuView?.findViewById<IconTextView>(R.id.web_ac_menu_exit)
			exitView?.setOnClickListener(HideClickListener(panel))
			
			// This block reads the same switch and rebuilds downloadItem; for valid data its
			// MenuClickListener replaces the ButtonClickListener set above, because a view keeps
			// only its last click listener.
			val isOpenDownloadSwitch2 = ConfigStore.getBoolean("mini", "download_office_switch", false)
			Logger.i(controller.TAG, "isOpenDownloadSwitch: $isOpenDownloadSwitch2")
			DownloadPolicy.addListener(panel)
			if (isOpenDownloadSwitch2 && !panel.isInstalled(controller.container.context)) {
				panel.downloadItem = MiniDownloadData(ConfigStore.getMiniVersion(), ConfigStore.getMiniDownloadUrl(),
						ConfigStore.getString("mini", "apk_md5", ""))
				val data = panel.downloadItem
				if (data != null) {
					if (!data.isValid()) {
						Logger.e(controller.TAG, "handleMiniDownload data invalid")
						panel.layout?.visibility = View.GONE
					} else {
						// sizes[0] is the apk size, sizes[1] the total size
						val sizes = DownloadSizeUtil.getSizes(data.downloadUrl)
						val apkSize = sizes[0]
						panel.expectedSize = sizes[1]
						// The patch size is total minus apk size; for example, apkSize 40 and
						// expectedSize 55 log patchSize 15.
						Logger.i(controller.TAG, "apkSize: $apkSize, patchSize: ${panel.expectedSize - apkSize}, " +
								"totalSize: ${panel.expectedSize}")
						// The listener is added before prepare, so events raised while preparing
						// reach the panel.
						panel.downloadTask.addListener(panel)
						panel.actionButton?.setOnClickListener(MenuClickListener(panel))
						panel.downloadTask.prepare(controller.container.context, panel.downloadItem)
					}
				}
			} else {
				panel.layout?.visibility = View.GONE
			}
			controller.setMenuVisibility(View.GONE)
		} else {
			// Detach removed the panel's listeners and released the download task.
			val panel = controller.downloadHolder
			DownloadPolicy.addListener(panel)
			val data = panel.downloadItem
			// Only a valid item left by an earlier attach is prepared again; if none was built,
			// only the DownloadPolicy listener comes back.
			if (data != null && data.isValid()) {
				panel.downloadTask.addListener(panel)
				panel.downloadTask.prepare(controller.container.context, data)
			}
		}
	}
	
	override fun onDetachedFromWindow() {
		Logger.i(logTag, "onDetachedFromWindow")
		// True unless the context is an AppCompatActivity whose base fragment is a FragmentMarker
		// that is not being removed; a missing fragment counts as finishing.
		val isActivityFinishing: Boolean = if (context is AppCompatActivity) {
			val fragment = (context as AppCompatActivity).supportFragmentManager.findFragmentById(
					R.id.base_fragment_layout_id
			)
			if (fragment is FragmentMarker) fragment.isRemoving else true
		} else {
			true
		}
		
		val controller = menuController
		if (controller != null) {
			Logger.i(controller.TAG, "onDetachedFromWindow")
			EventBusHolder.bus.unregister(controller)
			val panel = controller.downloadHolder
			panel.downloadTask.removeListener(panel)
			// The task is paused only in state 2, but it is released in every state.
			if (panel.state.toInt() == 2) {
				panel.downloadTask.pause()
			}
			panel.downloadTask.release()
			DownloadPolicy.removeListener(panel)
			// The floating ball outlives detaches where the fragment stays; it is saved and torn
			// down only when finishing.
			if (isActivityFinishing) {
				val handler = controller.floatingHandler
				if (handler != null) {
					// persist the floating ball position before tearing it down
					val offset = if (handler.isHidden()) 0 else handler.getOffset()
					// The preferences are created lazily in private mode and cached in LocalPrefs for
					// later calls.
					val sp = LocalPrefs.sp ?: CGApp.getApplication().getSharedPreferences(LocalPrefs.NAME, Context.MODE_PRIVATE).also {
						LocalPrefs.sp = it
					}
					// apply writes asynchronously, so detach does not wait on the disk.
					val editor = sp.edit()
					handler.savePosition(offset, editor)
					editor.apply()
					handler.stopAnimation()
					val floatView = handler.ballView
					// A ball with no parent is skipped; a parent that is not a FrameLayout leaves
					// it hidden but attached.
					if (floatView != null && floatView.parent != null) {
						floatView.visibility = View.GONE
						(floatView.parent as? FrameLayout)?.removeView(floatView)
					}
					// Pending runnables are cleared while ballView is still set, since
					// removeCallbacks needs the view.
					val hideRunnable = handler.hideRunnable
					if (hideRunnable != null) {
						handler.ballView?.removeCallbacks(hideRunnable)
					}
					handler.ballView?.removeCallbacks(handler.snapRunnable)
					// Clearing the reference and the showing flag leaves the handler holding no
					// view after teardown.
					handler.ballView = null
					handler.showing = false
				}
			}
		}
		// The superclass detach runs last, after all of the teardown above.
		super.onDetachedFromWindow()
	}
}
