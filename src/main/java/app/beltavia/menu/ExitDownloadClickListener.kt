/*
 * Button listener for staying during a download; it only reports an event.
 */
package app.beltavia.menu

import android.view.View

import app.cloud.gaming.client.analysis.ReporterHolder

object ExitDownloadClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ReporterHolder.getReporter().report("mini_exit_confirm_download_1", null)
    }
}
