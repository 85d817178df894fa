package com.netease.epay.sdk.base.util;

/**
 * Sends the user to another page of the flow for the server codes that ask for one.
 */
public interface RedirectHandler {
    void handleRedirect(String retcode, String retdesc);

    boolean isRedirectOccur(String retcode);
}
