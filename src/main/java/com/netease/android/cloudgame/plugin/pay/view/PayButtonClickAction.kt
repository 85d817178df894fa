/*
 * On click, passes the request's channel entry at the goods index to the pay listener; an
 * out-of-range index makes the click do nothing.
 */
package com.netease.android.cloudgame.plugin.pay.view

import android.view.View
import game.cloud.client.app.plugin.pay.view.RechargeViewBase

internal class PayButtonClickAction(private val rechargeView: RechargeViewBase) : (View) -> Unit {

    override fun invoke(view: View) {
        rechargeView.request.channel.getOrNull(rechargeView.request.goods)?.let {
            rechargeView.onPayListener?.invoke(it)
        }
    }
}
