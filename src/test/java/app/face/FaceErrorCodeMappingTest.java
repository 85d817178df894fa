/*
 * Checks face liveness result codes: the report string is 2000 plus the enum ordinal and goes
 * through a display-code table, and only some failures are retried or get their own notice.
 */
package app.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.epay.brick.stface.R;
import com.netease.epay.brick.stface.util.ResultCodeUtil;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceErrorCodeMappingTest {

    @Test
    public void reportCodeIsTwoThousandPlusOrdinalAndMapsToDisplayCode() {
        assertEquals("", ResultCodeUtil.resultCodeToString(null));
        String timeout = ResultCodeUtil.resultCodeToString(ResultCode.STID_E_TIMEOUT);
        // Example: an ordinal of 5 reports "2005", so adding or reordering ResultCode constants
        // changes every code.
        assertEquals(String.valueOf(2000 + ResultCode.STID_E_TIMEOUT.ordinal()), timeout);
        assertEquals("FC01AF", FaceErrorCodeMapper.mapErrorCode(timeout));
        // Codes the table does not hold pass unchanged.
        assertEquals("090082", FaceErrorCodeMapper.mapErrorCode("090082"));
    }

    @Test
    public void onlyDetectionFailuresAreRetriedWithTheirOwnNotice() {
        Context context = RuntimeEnvironment.getApplication();
        // A timeout is retried; license failures and null are not.
        assertTrue(ResultCodeUtil.isTipRetry(ResultCode.STID_E_TIMEOUT));
        assertFalse(ResultCodeUtil.isTipRetry(ResultCode.STID_E_LICENSE_INVALID));
        assertFalse(ResultCodeUtil.isTipRetry(null));
        // A timeout gets its own mapped notice, while an expired license falls back to the generic
        // mapped notice.
        assertEquals(context.getString(R.string.epaystface_mapping_error_liveness_time_out),
                ResultCodeUtil.getMapErrorNotice(context, ResultCode.STID_E_TIMEOUT));
        assertEquals(context.getString(R.string.epaystface_mapping_error),
                ResultCodeUtil.getMapErrorNotice(context, ResultCode.STID_E_LICENSE_EXPIRE));
        // getRealErrorNotice still returns the specific license-expired text behind the generic
        // one.
        assertEquals(context.getString(R.string.epaystface_common_error_license_expire),
                ResultCodeUtil.getRealErrorNotice(context, ResultCode.STID_E_LICENSE_EXPIRE));
    }
}
