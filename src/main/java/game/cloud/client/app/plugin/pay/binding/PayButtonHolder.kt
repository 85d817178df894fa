package game.cloud.client.app.plugin.pay.binding

import android.view.View
import android.widget.Button
import com.netease.android.cloudgame.plugin.pay.R

/**
 * The pay button of a recharge view.
 */
class PayButtonHolder(root: View) {
    val payBtn: Button = root.findViewById(R.id.recharge_pay_btn)
}
