/*
 * One watcher is registered on every added field, and each change recomputes the button state
 * across all of them.
 */
package com.netease.epay.sdk.base.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables a button only while every bound edit field holds text.
 */
public class EditBindButtonUtil implements TextWatcher {
    private final View button;
    private final List<EditText> edits = new ArrayList<>();

    public EditBindButtonUtil(View button) {
        this.button = button;
    }

    public EditBindButtonUtil addEditText(EditText edit) {
        edits.add(edit);
        edit.addTextChangedListener(this);
        // Sets the state at once, so adding an empty field disables the button before any typing.
        update();
        return this;
    }

    private void update() {
        // Starts enabled, so the result stays true only when no field is empty; the loop checks
        // every field without stopping early.
        boolean enabled = true;
        for (EditText edit : edits) {
            enabled &= !TextUtils.isEmpty(edit.getText());
        }
        button.setEnabled(enabled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update();
    }
}
