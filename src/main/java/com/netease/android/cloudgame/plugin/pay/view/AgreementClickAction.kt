/*
 * On click, opens the landscape web view route with the cloud agreement string resource as its
 * URL, starting navigation from the recharge view's context rather than the clicked view.
 */
package com.netease.android.cloudgame.plugin.pay.view

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.android.cloudgame.plugin.pay.R
import com.netease.android.cloudgame.utils.getText
import game.cloud.client.app.plugin.pay.view.RechargeViewBase

internal class AgreementClickAction(private val rechargeView: RechargeViewBase) : (View) -> Unit {

    override fun invoke(view: View) {
        ARouter.getInstance().build("/link/LandscapeWebViewActivity")
                .withString("URL",getText(R.string.config_cloud_agreement))
                .navigation(rechargeView.context)
    }
}
