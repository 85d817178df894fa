/*
 * On click, runs the supplied description callback, whichever view was clicked.
 */
package com.netease.android.cloudgame.plugin.pay.view

import android.view.View
import android.widget.ImageView

internal class DescIconClickAction(private val imageView: ImageView,
                                   private val descIconCallback: () -> Unit): (View) -> Unit {

    override fun invoke(view: View) {
        descIconCallback()
    }
}
