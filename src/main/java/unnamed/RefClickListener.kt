package unnamed

import android.view.View
import kotlin.jvm.internal.Ref

/*
    Click listener that passes the string held by an object reference to a callback.
*/
class RefClickListener(val kind: Int, val callback: Any?, val ref: Any?) : View.OnClickListener {
    /*
        Both known kinds invoke the callback with the reference's current value; any other kind throws.
    */
    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View?) {
        // A callback or ref of another type throws ClassCastException only when clicked.
        when (kind) {
            // The element is read on each click, so the most recently assigned string reaches the
            // callback, null included.
            0 -> (callback as (String?) -> Unit)((ref as Ref.ObjectRef<*>).element as String?)
            1 -> (callback as (String?) -> Unit)((ref as Ref.ObjectRef<*>).element as String?)
            else -> throw NullPointerException()
        }
    }
}
