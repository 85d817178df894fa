/*
 * Top-level helpers that resolve strings, text, colours and sizes through the application context
 * from CGApp. They also wrap click listeners, dialog fragment display and finishing an activity.
 */
package com.netease.android.cloudgame.utils

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import com.netease.android.cloudgame.application.CGApp
import ext.android.common.helper.view.ActivityUtil

/*
 * Short forms for the app's resources and views.
 */

fun getString(id: Int): String = CGApp.getContext().getString(id)

/**
 * Returns the same plain String as getString, so any styling in the resource is lost, unlike
 * toText.
 */
fun getText(id: Int): String = getString(id)

fun formatText(id: Int, vararg args: Any?): String = CGApp.getContext().getString(id, *args)

fun Int.formatString(vararg args: Any?): String = formatText(this, *args)

fun Int.toText(): CharSequence = CGApp.getContext().getText(this)

fun Int.toColor(): Int = ContextCompat.getColor(CGApp.getContext(), this)

fun Int.toPx(): Int = ActivityUtil.dp(this)

fun dimenPx(id: Int): Int = CGApp.getContext().resources.getDimensionPixelSize(id)

fun View.setOnClick(block: (View) -> Unit) {
    setOnClickListener { block(it) }
}

fun DialogFragment.showDialog(transaction: FragmentTransaction, tag: String?) {
    show(transaction, tag)
}

/** Finishes the activity the context belongs to, if any. */
fun finishActivity(context: Context) {
    // When scanForActivity returns null, nothing is finished.
    ActivityUtil.scanForActivity(context)?.finish()
}
