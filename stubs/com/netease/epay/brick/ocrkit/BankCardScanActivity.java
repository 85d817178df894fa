/*
 * Stand-in for the bank-card OCR kit's scan page. There is no camera or OCR engine here: the card
 * number is typed in. On confirm it records the scan through the host's BizNetCaller and returns
 * the digits as "extra_card_number".
 */
package com.netease.epay.brick.ocrkit;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.ocrkit.open.BizNetCaller;

import java.util.HashMap;
import java.util.Map;

public class BankCardScanActivity extends FragmentActivity {
    static final String EXTRA_CALLER = "ocrkit_caller";
    static final String EXTRA_KEEPER = "ocrkit_keeper";
    public static final String BILL_URL = "ocr_bill_record.data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView keeper = new TextView(this);
        keeper.setText("持卡人：" + getIntent().getStringExtra(EXTRA_KEEPER));
        final EditText number = new EditText(this);
        number.setId(android.R.id.input);
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button confirm = new Button(this);
        confirm.setId(android.R.id.button1);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(number.getText().toString().replaceAll("\\D", ""));
            }
        });
        root.addView(keeper);
        root.addView(number);
        root.addView(confirm);
        setContentView(root);
    }

    private void finishWith(String cardNumber) {
        BizNetCaller caller = newCaller();
        if (caller != null) {
            Map<String, String> params = new HashMap<>();
            params.put("ocrType", "bankCard");
            params.put("recognized", String.valueOf(!cardNumber.isEmpty()));
            caller.call(this, BILL_URL, params);
            caller.dataCollect("bankOCR", "scanFinish", "bankOCRScan", params);
        }
        setResult(RESULT_OK, new Intent().putExtra("extra_card_number", cardNumber));
        finish();
    }

    private BizNetCaller newCaller() {
        try {
            return (BizNetCaller) Class.forName(getIntent().getStringExtra(EXTRA_CALLER)).newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
