/*
 * On click, opens the landscape web view route with a fixed refund policy page as its URL,
 * starting navigation from the recharge view's context.
 */
package com.netease.android.cloudgame.plugin.pay.view

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import game.cloud.client.app.plugin.pay.view.RechargeViewBase

internal class RefundPolicyClickAction(private val rechargeView: RechargeViewBase) : (View) -> Unit {

    override fun invoke(view: View) {
        ARouter.getInstance().build("/link/LandscapeWebViewActivity")
                .withString("URL", "https://public.webapp.example/license/refundpolicy")
                .navigation(rechargeView.context)
    }
}
