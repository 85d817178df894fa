/*
 * Stand-in for the bank-card OCR kit (a vendor module wrapping a camera and a native OCR engine).
 * It starts the kit's scan page for a result; the page hands back "extra_card_number".
 */
package com.netease.epay.brick.ocrkit;

import android.app.Activity;
import android.content.Intent;

import com.netease.epay.brick.ocrkit.open.BizNetCaller;

public class ModelCopyTask {
    static final int REQUEST_SCAN = 0x0C4;
    private final Activity mHost;
    private Class<? extends BizNetCaller> mCallerClazz;
    private String mKeeper;

    public ModelCopyTask(Activity host, String licensePath) {
        mHost = host;
    }

    public ModelCopyTask bizNetCallerClazz(Class<? extends BizNetCaller> clazz) {
        mCallerClazz = clazz;
        return this;
    }

    public ModelCopyTask bankCardKeeper(String name) {
        mKeeper = name;
        return this;
    }

    public void execute() {
        Intent intent = new Intent(mHost, BankCardScanActivity.class);
        intent.putExtra(BankCardScanActivity.EXTRA_CALLER, mCallerClazz == null ? null : mCallerClazz.getName());
        intent.putExtra(BankCardScanActivity.EXTRA_KEEPER, mKeeper);
        mHost.startActivityForResult(intent, REQUEST_SCAN);
    }
}
