/*
 * Shows a message dialog with a single OK button that confirms on its own after a 10-second
 * countdown. Both a click on OK and the countdown's finish call onSureCallback, which the caller
 * sets; nothing here dismisses the dialog, so closing it is left to that callback or the caller.
 * The countdown is started from a post on the root view once onCreate has finished, and each tick
 * rewrites the button label with the seconds left.
 */
package com.netease.android.cloudgame.gaming.view.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.netease.android.cloudgame.commonui.R
import com.netease.android.cloudgame.commonui.view.RoundCornerFrameLayout
import com.netease.android.cloudgame.utils.formatString
import com.netease.android.cloudgame.utils.setOnClick
import com.netease.android.cloudgame.utils.toText
import app.log.Logger
import platform.app.shared.core.ui.CountdownTimer as CountDownHelper
import lib.client.app.core.ui.databinding.SimpleDialogNotitleBinding
import com.netease.android.cloudgame.commonui.dialog.BaseDialog
import com.netease.android.cloudgame.gaming.R as GamingR

class CoopSwitchH5Dialog(
    activity: Activity
) : BaseDialog(activity, R.style.AppTheme_DialogTheme) {

    private lateinit var binding: SimpleDialogNotitleBinding
    private lateinit var countDownHelper: CountDownHelper

    /**
     * Invoked by an OK click and by the countdown's finish; while null, both do nothing.
     */
    var onSureCallback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Views are found by hand with an error naming any missing id, then wrapped in the shared
        // no-title binding.
        val view = LayoutInflater.from(context).inflate(R.layout.simple_dialog_notitle, null, false)
        // 布局中缺少必需的控件时直接报错
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val dialogCancel = view.findViewById<Button>(R.id.dialog_cancel) ?: throw missingView(R.id.dialog_cancel)
        val dialogCustomContainer = view.findViewById<FrameLayout>(R.id.dialog_custom_container)
            ?: throw missingView(R.id.dialog_custom_container)
        val dialogMessage = view.findViewById<TextView>(R.id.dialog_message) ?: throw missingView(R.id.dialog_message)
        val dialogSure = view.findViewById<Button>(R.id.dialog_sure) ?: throw missingView(R.id.dialog_sure)
        binding = SimpleDialogNotitleBinding(
            view as RoundCornerFrameLayout, dialogCancel, dialogCustomContainer, dialogMessage, dialogSure
        )
        contentView = binding.root
        cancelOnTouchOutside = false
        super.onCreate(savedInstanceState)

        binding.dialogSure.text = GamingR.string.general_ok.toText()
        // The cancel button is hidden, leaving OK as the only action.
        binding.dialogCancel.visibility = View.GONE
        binding.dialogMessage.text = GamingR.string.general_cfxf_tips.toText()

        binding.dialogSure.setOnClick {
            onSureCallback?.invoke()
        }

        countDownHelper = CountDownHelper(binding.root)
        // The callback is set before the start is posted, so the first tick already reaches it.
        countDownHelper.callback = object : CountDownHelper.Callback {
            override fun onFinish() {
                Logger.debug("CoopSwitchH5Dialog", "count down")
                onSureCallback?.invoke()
            }

            override fun onTick(time: Int) {
                Logger.debug("CoopSwitchH5Dialog", "count down $time")
                binding.dialogSure.text =
                    GamingR.string.general_ok_count.formatString(time)
            }
        }
        // Posted to the root view so the countdown begins only after onCreate has returned.
        binding.root.post {
            // Total and remaining both start at 10, so the label counts down from 10.
            val second = 10
            countDownHelper.totalSeconds = second
            countDownHelper.remainingSeconds = second
            countDownHelper.start(1000L)
        }
    }
}
