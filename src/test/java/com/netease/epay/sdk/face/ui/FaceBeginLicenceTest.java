/*
 * Builds FaceBeginStActivity with a FaceController registered under "face" and string extras for
 * sequences, difficulty and timeout. With no licence file, the page shows an OnlyMessageFragment
 * and keeps its start button disabled; confirming the dialog ends the flow with FC01A1 and the
 * mapped notice. With camera permission granted, registerFaceService opens FaceRecognizeStActivity
 * with the extras turned into ints. Backing out of the page delivers FC0000 and finishes it.
 */
package com.netease.epay.sdk.face.ui;

import static com.netease.epay.sdk.face.ui.FaceTestSupport.POSITIVE;
import static com.netease.epay.sdk.face.ui.FaceTestSupport.click;
import static com.netease.epay.sdk.face.ui.FaceTestSupport.dialogs;
import static com.netease.epay.sdk.face.ui.FaceTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.netease.epay.brick.stface.util.ResultCodeUtil;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.face.R;
import com.netease.epay.sdk.face.controller.FaceController;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceBeginLicenceTest {
    private final List<ControllerResult> results = new ArrayList<>();
    private FaceBeginStActivity activity;

    @Before
    public void setUp() throws Exception {
        ControllerRouter.removeAll();
        // The page reports through the controller under "face", so the controller is put in
        // directly instead of being routed, and results::add collects what it delivers.
        ControllerRouter.putController("face", new FaceController(new JSONObject().put("bizType", "verify"), results::add));
        // All extras are strings here; the capture intent must carry int forms of them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceBeginStActivity.class)
                .putExtra("maskName", "**丰")
                .putExtra("extra_sequences", "blink,nod")
                .putExtra("extra_difficulty", "hard")
                .putExtra("extra_detectTimeout", "30");
        activity = Robolectric.buildActivity(FaceBeginStActivity.class, intent).setup().get();
    }

    @Test
    public void missingLicenceEndsInMappedLicenceError() throws Exception {
        // The licence dialog may appear only after setup, so this waits until the fragment manager
        // holds one.
        waitUntil(() -> !dialogs(activity, OnlyMessageFragment.class).isEmpty());
        assertFalse(activity.findViewById(R.id.epaysdk_face_start).isEnabled());
        click(dialogs(activity, OnlyMessageFragment.class).get(0), POSITIVE);

        assertEquals(1, results.size());
        assertEquals("FC01A1", results.get(0).code);
        // The expected message is whatever notice ResultCodeUtil maps from the licence-not-found
        // code for this activity, so the check follows that mapping.
        assertEquals(ResultCodeUtil.getMapErrorNotice(activity, ResultCode.STID_E_LICENSE_FILE_NOT_FOUND), results.get(0).msg);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedCameraStartsCaptureWithTheSettings() {
        activity.registerFaceService();
        // The page asks for the camera first; the first permission of that request is checked
        // before any grant is given.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant goes to the application first, then the permission result is passed in
        // directly with request code 12, so the page's own check and the callback agree.
        activity.onRequestPermissionsResult(12, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceRecognizeStActivity.class.getName(), capture.getComponent().getClassName());
        // Worked from the extras: "blink,nod" becomes {0, 3}, "hard" becomes 3 and "30" becomes
        // 30; the defaults 2 and 10 apply only if an extra is missing.
        assertArrayEquals(new int[]{0, 3}, capture.getIntArrayExtra("extra_sequences"));
        assertEquals(3, capture.getIntExtra("extra_difficulty", 2));
        assertEquals(30, capture.getIntExtra("extra_detectTimeout", 10));
    }

    @Test
    public void leavingBeginPageReturnsFC0000() {
        activity.onBackPressed();
        assertEquals("FC0000", results.get(0).code);
        assertTrue(activity.isFinishing());
    }
}
