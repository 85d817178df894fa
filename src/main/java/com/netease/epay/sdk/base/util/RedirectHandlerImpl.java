/*
 * Subclasses map server codes to page classes. A code counts as a redirect when it maps to any
 * class, and handling it puts a new instance of that class in as the content fragment.
 */
package com.netease.epay.sdk.base.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;

/**
 * Shows the page a code maps to in the activity's content area, with the server's message.
 */
public abstract class RedirectHandlerImpl implements RedirectHandler {
    private final FragmentActivity activity;

    public RedirectHandlerImpl(FragmentActivity activity) {
        this.activity = activity;
    }

    protected abstract Class<?> getRedirectPageByCode(String code);

    @Override
    public boolean isRedirectOccur(String retcode) {
        return getRedirectPageByCode(retcode) != null;
    }

    @Override
    public void handleRedirect(String retcode, String retdesc) {
        Class<?> page = getRedirectPageByCode(retcode);
        // Does nothing when the class is not a fragment or the activity cannot host content
        // fragments.
        if (page == null || !Fragment.class.isAssignableFrom(page) || !(activity instanceof FragmentLayoutActivity)) {
            return;
        }
        // newInstance needs a public no-argument constructor. A failure is logged, and no message
        // is shown.
        try {
            ((FragmentLayoutActivity) activity).setContentFragment((Fragment) page.newInstance());
            ToastUtil.show(activity, retdesc);
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0110");
        }
    }
}
