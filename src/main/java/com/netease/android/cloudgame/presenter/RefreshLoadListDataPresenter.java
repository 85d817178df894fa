/*
 * Adds only a constructor that passes the adapter straight to HeaderFooterRecyclerPresenter.
 */
package com.netease.android.cloudgame.presenter;

import app.core.lib.common.ui.list.ListAdapter;

public abstract class RefreshLoadListDataPresenter<T> extends HeaderFooterRecyclerPresenter<T> {

    public RefreshLoadListDataPresenter(ListAdapter<?, T> adapter) {
        super(adapter);
    }
}
