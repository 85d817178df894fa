/*
 * Builds its view in code when first created. It holds an optional bold title, the message, and a
 * right-aligned button row with the negative button, when negativeText is set, left of the
 * positive one. Fields set after onCreate are not applied, so set them before show. Each button
 * runs its listener, if any, then dismisses the dialog.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A message with a positive and an optional negative button; a button runs its listener, then
 * closes the dialog. The fields are read when the dialog is created.
 */
open class CommonDialog(activity: Activity) : Dialog(activity) {
    var titleText: CharSequence? = null
    var message: CharSequence? = null
    var positiveText: String? = null
    var positiveListener: View.OnClickListener? = null
    var negativeText: String? = null
    var negativeListener: View.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 16dp in pixels, cut to an int: at density 2.0 this is 32 px, at 1.5 it is 24 px.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(padding, padding, padding, padding)
        // The title row is added only when titleText is non-null; an empty text still adds it.
        titleText?.let {
            layout.addView(TextView(context).apply { id = android.R.id.title; text = it; setTypeface(null, Typeface.BOLD) })
        }
        // Always added, even when message is null, which shows an empty line.
        layout.addView(TextView(context).apply { id = android.R.id.message; text = message })
        val buttons = LinearLayout(context)
        buttons.gravity = Gravity.END
        // Added first so that under END gravity it sits left of the positive button; the ids are
        // the platform's button ids.
        negativeText?.let { buttons.addView(button(android.R.id.button2, it, negativeListener)) }
        // Always added, even with null positiveText.
        buttons.addView(button(android.R.id.button1, positiveText, positiveListener))
        layout.addView(buttons)
        setContentView(layout)
    }

    private fun button(id: Int, text: String?, listener: View.OnClickListener?) = Button(context).apply {
        this.id = id
        this.text = text
        setOnClickListener {
            // The listener runs before dismiss; if it throws, the dialog stays open.
            listener?.onClick(it)
            dismiss()
        }
    }
}
