/*
 * Plugin entry point that logs its install and opens the web fragment inside a host activity. On
 * each call, openWebActivity shows a new WebFragment with an empty argument bundle, but only when
 * the context is a WebHostActivity; for any other context it logs the call and does nothing more.
 */
package app.webactivity;

import android.content.Context;
import android.os.Bundle;

import app.log.Logger;
import app.plugin.PluginBase;
import app.plugin.common.api.PluginListener;
import app.plugin.common.host.WebHostActivity;

import kotlin.jvm.internal.Intrinsics;

public final class WebActivityPlugin extends PluginBase implements PluginListener
{
    public final String tag = "PluginWebActivity";

    @Override
    public void install()
    {
        Logger.info(tag, "install");
    }

    @Override
    public void openWebActivity(Context context)
    {
        if(context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }
        Logger.info(tag, "openBeltaVia");
        WebHostActivity host = context instanceof WebHostActivity ? (WebHostActivity)context : null;
        if(host != null) {
            WebFragment fragment = new WebFragment();
            fragment.setArguments(new Bundle());
            host.showFragment(fragment);
        }
    }
}
