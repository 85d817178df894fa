/*
 * Binds the pay button to the selected RechargeInfo: every call shows the button; an item enables
 * it with a formatted name and pay label, while null disables it with a blank label. A non-null
 * item is also passed on to the recharge view's selection listener.
 */
package com.netease.android.cloudgame.plugin.pay.view

import android.view.View
import com.netease.android.cloudgame.plugin.export.data.RechargeInfo
import com.netease.android.cloudgame.plugin.pay.R
import com.netease.android.cloudgame.utils.formatText
import com.netease.android.cloudgame.utils.getText
import game.cloud.client.app.plugin.pay.binding.PayButtonHolder
import game.cloud.client.app.plugin.pay.view.RechargeViewBase

internal class PayButtonBinder(
        private val holder: PayButtonHolder,
        private val rechargeView: RechargeViewBase): (RechargeInfo?) -> Unit {

    override fun invoke(info: RechargeInfo?) {
        holder.payBtn.visibility = View.VISIBLE
        holder.payBtn.isEnabled = (info != null)
        holder.payBtn.text = if (info == null) "" else formatText(R.string.pay_btn_text_param, info.name
                ?: "", getText(R.string.pay_right_now))
        // Null never reaches the selection listener.
        if (info != null) {
            rechargeView.onItemSelectListener?.invoke(info)
        }
    }
}
