/*
 * Holds one boolean, routeToDefaultCashier, which defaults to false.
 */
package com.netease.epay.sdk.passwdfreepay.model;

public class ResponseResultData {

    public boolean routeToDefaultCashier;

}
