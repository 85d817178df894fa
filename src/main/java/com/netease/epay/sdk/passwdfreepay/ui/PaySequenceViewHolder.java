/*
 * Holds the name view of one pay-order row, looked up once per holder; bind sets it to the
 * method's name.
 */
package com.netease.epay.sdk.passwdfreepay.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.epay.sdk.passwdfreepay.R;
import com.netease.epay.sdk.passwdfreepay.model.DefaultPaySequence;

/**
 * One row of the pay-order list: the payment method's name.
 */
class PaySequenceViewHolder extends RecyclerView.ViewHolder {
    private final TextView nameView;

    PaySequenceViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_pay_method_name);
    }

    void bind(DefaultPaySequence item) {
        // Shows name, not the id that toString returns.
        nameView.setText(item.name);
    }
}
