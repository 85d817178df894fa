/*
 * Runs the begin page shared by the face channels: it lays out the masked name and the optional
 * agreement, then keeps the start button enabled only while the licence is ready and the agreement
 * box is ticked. Subclasses report the licence through setLicenseReady and supply
 * registerFaceService, which the start button calls. The page registers with FaceActivityManager
 * on create and unregisters on destroy.
 */
package com.netease.epay.sdk.face.ui;

import app.face.FaceActivityManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.face.R;

/**
 * The begin page of a face channel: shows whose face is checked and the agreement, and starts the
 * channel's face service once the licence is ready and the agreement is accepted. Leaving it ends
 * the face flow with FC0000.
 */
public abstract class StFaceBaseActivity extends SdkActivity {
    /**
     * False until a subclass calls setLicenseReady(true), so the start button begins disabled.
     */
    private boolean licenseReady;
    private CheckBox agreementBox;
    private Button startButton;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_face_begin);
        FaceActivityManager.addActivity(this);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.epaysdk_face_name)).setText(
                getString(R.string.epaysdk_face_begin_name, intent.getStringExtra("maskName")));
        final String agreementText = intent.getStringExtra("agreementText");
        final String agreementUrl = intent.getStringExtra("agreementUrl");
        agreementBox = findViewById(R.id.epaysdk_face_agreement);
        // Without an agreement there is nothing to accept.
        if (TextUtils.isEmpty(agreementText)) {
            findViewById(R.id.epaysdk_face_agreement_row).setVisibility(View.GONE);
            // Ticking the hidden box satisfies the agreement half of the start condition.
            agreementBox.setChecked(true);
        } else {
            // Starts unticked unless the caller passed agreementCheckFlag as true.
            agreementBox.setChecked(intent.getBooleanExtra("agreementCheckFlag", false));
            TextView agreementView = findViewById(R.id.epaysdk_face_agreement_text);
            agreementView.setText(getString(R.string.epaysdk_face_agreement, agreementText));
            agreementView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.gotoServePact(StFaceBaseActivity.this, agreementText, agreementUrl);
                }
            });
        }
        // Registered after the initial setChecked calls, which therefore fire nothing; startButton
        // is still unset at this point, so an earlier listener would hit null.
        agreementBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateStartButton();
            }
        });
        startButton = findViewById(R.id.epaysdk_face_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerFaceService();
            }
        });
        // Syncs the button once, since the initial checks bypassed the listener.
        updateStartButton();
    }

    protected void setLicenseReady(boolean ready) {
        licenseReady = ready;
        updateStartButton();
    }

    private void updateStartButton() {
        // Example: licence ready but box unticked gives a disabled button.
        startButton.setEnabled(licenseReady && agreementBox.isChecked());
    }

    /**
     * Starts the channel's face service; called by the start button.
     */
    public void registerFaceService() {
    }

    @Override
    public void back(View view) {
        // Back ends the whole face flow through FaceActivityManager rather than only closing this
        // page.
        FaceActivityManager.finishAndDeal(this, "FC0000", "用户手动退出该业务");
    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreateSdkActivity.
        FaceActivityManager.removeActivity(this);
        super.onDestroy();
    }
}
