/*
 * Backs the drag-sortable list of payment methods. It keeps its own copy of the list and reports
 * that copy to the listener once, when it is built. It reorders the copy on each drag step and
 * reports a fresh copy when a drag ends.
 */
package com.netease.epay.sdk.passwdfreepay.ui;

import garvovel.DragSortHelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import com.netease.epay.sdk.passwdfreepay.R;
import com.netease.epay.sdk.passwdfreepay.model.DefaultPaySequence;

import java.util.ArrayList;
import java.util.List;

class PaySequenceAdapter extends RecyclerView.Adapter<PaySequenceViewHolder> implements DragSortHelper.Callback {
    final List<DefaultPaySequence> items = new ArrayList<>();

    final PaySequenceFragment.SequenceListener listener;

    PaySequenceAdapter(List<DefaultPaySequence> list, PaySequenceFragment.SequenceListener listener) {
        this.listener = listener;
        // The given list is copied, so drags never change the caller's list.
        items.addAll(list);
        listener.onSequenceLoaded(copyItems());
    }

    @Override
    public PaySequenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.epaysdk_passwdfreepay_seq_item, parent, false);
        return new PaySequenceViewHolder(view);
    }

    // 返回当前支付顺序的副本
    List<DefaultPaySequence> copyItems() {
        return new ArrayList<>(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PaySequenceViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Remove then insert: moving 0 to 2 in [A, B, C] gives [B, C], then [B, C, A].
        DefaultPaySequence item = items.remove(fromPosition);
        items.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onMoveFinished() {
        if (listener != null) {
            // Only the end of a drag is reported, not each intermediate move.
            listener.onSequenceChanged(copyItems());
        }
    }
}
