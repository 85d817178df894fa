/*
 * Marks a list presenter as also being a DbListener; it adds no behaviour of its own.
 */
package com.netease.android.cloudgame.presenter;

import app.core.lib.common.db.DbListener;

public abstract class DBListDataPresenter<T> extends AbstractListDataPresenter<T> implements DbListener {
}
