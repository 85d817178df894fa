/*
 * Keeps a list in LiveData and turns each new value into fine-grained list updates by acting as
 * its own DiffUtil callback. Subclasses define item identity and content equality. The old side of
 * each diff is the snapshot recorded at the end of the previous onChanged, and the new side is the
 * current LiveData value. Updates go to listCallback when one is set. onDetach, which also runs on
 * the owner's ON_DESTROY, unregisters from both the LiveData and the lifecycle.
 */
package com.netease.android.cloudgame.presenter;

import androidx.annotation.CallSuper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import app.log.Logger;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractListDataPresenter<T> extends DiffUtil.Callback implements Observer, LifecycleObserver {

    public final String tag = "AbstractListDataPresenter";

    public final MutableLiveData<List<T>> dataLiveData;

    public ListUpdateCallback listCallback;
    /**
     * Snapshot of the list seen at the previous onChanged; it stays null until the first delivery.
     */
    public List<? extends T> oldList;

    public LifecycleOwner lifecycleOwner;

    public AbstractListDataPresenter() {
        MutableLiveData<List<T>> liveData = new MutableLiveData<>();
        // Starts with an empty list, so getData works before any data is set.
        liveData.setValue(new LinkedList<T>());
        this.dataLiveData = liveData;
    }

    @CallSuper
    public void onDetach() {
        Logger.i(tag, this + ", onDetach");
        dataLiveData.removeObserver(this);
        LifecycleOwner owner = this.lifecycleOwner;
        if (owner != null) {
            Lifecycle lifecycle = owner.getLifecycle();
            if (lifecycle != null) {
                lifecycle.removeObserver(this);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onLifecycleDestroy() {
        Logger.i(tag, this + ", onLifecycleDestroy");
        onDetach();
    }

    @Override
    public int getOldListSize() {
        List<? extends T> oldList = this.oldList;
        // With no snapshot the old side counts as empty: a first delivery of 3 items diffs 0
        // against 3 and is reported as onInserted(0, 3).
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return getData().size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return itemsMatch(oldList != null ? oldList.get(oldItemPosition) : null, getData().get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return contentsMatch(oldList != null ? oldList.get(oldItemPosition) : null, getData().get(newItemPosition));
    }

    @Override
    public void onChanged(Object object) {
        List<T> newData = (List<T>) object;
        Logger.i(tag, this + ", onChanged, newData size:" + (newData != null ? newData.size() : null));
        Logger.d(tag, "newData: " + newData);
        // The diff must run before oldList is replaced, because the callback methods above read
        // both lists.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(this);
        if (listCallback != null) {
            result.dispatchUpdatesTo(listCallback);
        }
        oldList = dataLiveData.getValue();
    }

    public final List<T> getData() {
        List<T> value = dataLiveData.getValue();
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public final void setData(List<? extends T> data) {
        // Copying gives each value a new list object, so the snapshot held in oldList is not
        // changed by later edits to the caller's list.
        dataLiveData.setValue(new LinkedList<>(data));
    }

    public abstract boolean contentsMatch(T oldItem, T newItem);

    public abstract boolean itemsMatch(T oldItem, T newItem);
}
