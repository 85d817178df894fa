/*
 * Button listener for declining the install prompt; it only reports an event and takes no other
 * action.
 */
package app.beltavia.menu

import android.view.View

import app.cloud.gaming.client.analysis.ReporterHolder

object ReportNoticeClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ReporterHolder.getReporter().report("mini_full_package_compeleted_notice_2", null)
    }
}
