/*
 * A single callback that opens the web activity from the context passed in.
 */
package app.plugin.common.api;

import android.content.Context;

public interface PluginListener {
    void openWebActivity(Context context);
}
