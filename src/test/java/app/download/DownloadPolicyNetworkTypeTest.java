/*
 * Switches the active network between mobile data, Wi-Fi and none through the connectivity shadow,
 * and checks that DownloadPolicy asks for confirmation only on mobile data and reports no activity
 * without a network.
 */
package app.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DownloadPolicyNetworkTypeTest {

    /**
     * A negative type clears the active network to model no connection; any other type installs a
     * connected network of that type.
     */
    private static void connect(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void downloadsAskFirstOnMobileDataOnly() {
        connect(ConnectivityManager.TYPE_MOBILE);
        assertTrue(DownloadPolicy.isMobileData());
        assertFalse(DownloadPolicy.isWifi());
        // Mobile data is the only case that requires confirmation.
        assertTrue(DownloadPolicy.instance.shouldConfirm());

        connect(ConnectivityManager.TYPE_WIFI);
        assertTrue(DownloadPolicy.isWifi());
        assertFalse(DownloadPolicy.instance.shouldConfirm());
        assertTrue(DownloadPolicy.instance.isActive());

        connect(-1);
        // With no active network, the policy is inactive and needs no confirmation.
        assertFalse(DownloadPolicy.instance.isActive());
        assertFalse(DownloadPolicy.isWifi());
        assertFalse(DownloadPolicy.instance.shouldConfirm());
    }
}
