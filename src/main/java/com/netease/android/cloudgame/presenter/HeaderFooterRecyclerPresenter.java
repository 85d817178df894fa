/*
 * Connects a list presenter to a ListAdapter by being its own ListUpdateCallback. Diff results
 * from onChanged arrive here; each callback first pushes the full current list into the adapter
 * and then forwards the matching range notification. attach must be called with a lifecycle owner
 * before any updates flow, and the owner's destruction detaches the presenter again.
 */
package com.netease.android.cloudgame.presenter;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.ListUpdateCallback;

import app.core.lib.common.ui.list.ListAdapter;
import app.log.Logger;

public abstract class HeaderFooterRecyclerPresenter<T> extends AbstractListDataPresenter<T> implements ListUpdateCallback {

    public final String logTag = "HeaderFooterRecyclerPresenter";
    public final ListAdapter<?, T> adapter;

    public HeaderFooterRecyclerPresenter(ListAdapter<?, T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInserted(final int position, final int count) {
        Logger.w(logTag, "onInserted, position " + position + ", count " + count);
        adapter.setData(getData());
        // When the inserted count equals the new size the list was empty before: going from 0 to 5
        // items gives onInserted(0, 5), and 5 == 5 triggers a full refresh.
        if (getData().size() == count) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.onInserted(position, count);
        }
    }

    @Override
    public void onRemoved(final int position, final int count) {
        Logger.w(logTag, "onRemoved, position " + position + ", count " + count);
        adapter.setData(getData());
        adapter.onRemoved(position, count);
    }

    @Override
    public void onMoved(final int fromPosition, final int toPosition) {
        Logger.w(logTag, "onMoved, from " + fromPosition + ", count " + toPosition);
        adapter.setData(getData());
        adapter.onMoved(fromPosition, toPosition);
    }

    @Override
    public void onChanged(final int position, final int count, final Object payload) {
        Logger.w(logTag, "onChanged, position " + position + ", count " + count);
        adapter.setData(getData());
        adapter.onChanged(position, count, payload);
    }

    public void attach(LifecycleOwner owner) {
        Logger.i(tag, this + ", onAttach " + owner);
        lifecycleOwner = owner;
        // Set before observing, so a value delivered as soon as the observer becomes active
        // already reaches the adapter.
        listCallback = this;
        dataLiveData.observe(owner, this);
        owner.getLifecycle().addObserver(this);
    }
}
