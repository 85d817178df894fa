package com.netease.epay.sdk.base.network;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.RedirectHandler;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base.util.ToastUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the network callbacks: parses the answer into the subclass's type argument and shows an
 * unhandled failure's message.
 */
public abstract class AbsNetCallback<T> implements INetCallback<T> {
    /**
     * Id of the request this callback was last sent with.
     */
    public String clientRequestId;

    @Override
    public void onResponseArrived() {
    }

    @Override
    public T onBodyJson(String body) {
        return SdkGson.getGson().fromJson(body, resultType());
    }

    private Type resultType() {
        for (Class<?> c = getClass(); c != null && c != AbsNetCallback.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
        }
        return Object.class;
    }

    @Override
    public boolean parseFailureBySelf(NewBaseResponse response) {
        return false;
    }

    @Override
    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
        if (activity != null && !TextUtils.isEmpty(response.retdesc)) {
            ToastUtil.show(activity, response.retdesc);
        }
    }

    @Override
    public void onRiskBlock(FragmentActivity activity, NewBaseResponse response) {
        onUnhandledFail(activity, response);
    }

    @Override
    public boolean onSuggestionError(FragmentActivity activity, String url, NewBaseResponse response, boolean isHome) {
        // A screen that maps the code to one of its pages shows that page instead.
        if (activity instanceof RedirectHandler && ((RedirectHandler) activity).isRedirectOccur(response.retcode)) {
            ((RedirectHandler) activity).handleRedirect(response.retcode, response.retdesc);
            return true;
        }
        return false;
    }
}
