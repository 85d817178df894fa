/*
 * Inflates the recharge layout into itself and wires the pay button, agreement, refund-policy link
 * and description icon to their click actions. Setting request stores it and rebinds the pay
 * button to the selected item. onPayListener starts as a PayService launch that toasts the answer,
 * and hosts may replace it.
 */
package game.cloud.client.app.plugin.pay.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.netease.android.cloudgame.plugin.export.data.RechargeInfo
import com.netease.android.cloudgame.plugin.pay.R
import com.netease.android.cloudgame.plugin.pay.view.AgreementClickAction
import com.netease.android.cloudgame.plugin.pay.view.DescIconClickAction
import com.netease.android.cloudgame.plugin.pay.view.PayButtonBinder
import com.netease.android.cloudgame.plugin.pay.view.PayButtonClickAction
import com.netease.android.cloudgame.plugin.pay.view.RefundPolicyClickAction
import ext.android.common.helper.view.ActivityUtil
import game.cloud.client.app.plugin.pay.binding.PayButtonHolder
import app.cloud.gaming.client.service.ServiceLocator
import platform.app.shared.core.plugin.api.service.PayService

/**
 * Recharge panel: the items on offer with the selected one, the pay button, the description and
 * the agreement and refund-policy links. By default a pay tap pays through PayService and shows
 * the billing answer.
 */
open class RechargeViewBase @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs) {

    /** The items on offer (channel) and the index of the selected one (goods). */
    class Request(val channel: List<RechargeInfo>, val goods: Int)

    var onItemSelectListener: ((RechargeInfo) -> Unit)? = null

    /**
     * Launches from the activity found through this view's context.
     */
    var onPayListener: ((RechargeInfo) -> Unit)? = { info ->
        ServiceLocator.get(PayService::class.java).launch(ActivityUtil.getActivity(this), info, null,
                { _, answer -> ActivityUtil.showToast(answer) }, -1)
    }

    /**
     * Assigned in init; the request initializer below sets its field directly, so the binder is
     * not called before then.
     */
    private val payButtonBinder: (RechargeInfo?) -> Unit

    var request = Request(emptyList(), -1)
        set(value) {
            field = value
            // getOrNull gives null for the initial -1 or any out-of-range index; e.g. two items
            // with goods 1 binds the second.
            payButtonBinder(value.channel.getOrNull(value.goods))
        }

    init {
        // Inflated first, since every lookup below needs the layout.
        LayoutInflater.from(context).inflate(R.layout.recharge_view, this)
        val holder = PayButtonHolder(this)
        payButtonBinder = PayButtonBinder(holder, this)
        holder.payBtn.setOnClickListener(PayButtonClickAction(this))
        findViewById<View>(R.id.recharge_agreement).setOnClickListener(AgreementClickAction(this))
        findViewById<View>(R.id.recharge_refund_policy).setOnClickListener(RefundPolicyClickAction(this))
        val descIcon = findViewById<ImageView>(R.id.recharge_desc_icon)
        // Tapping the icon only reveals the description; nothing here hides it again.
        descIcon.setOnClickListener(DescIconClickAction(descIcon) {
            findViewById<View>(R.id.recharge_desc).visibility = View.VISIBLE
        })
    }
}
