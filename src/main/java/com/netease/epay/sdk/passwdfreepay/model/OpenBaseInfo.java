/*
 * Serializable holder for the opened password-free pay's info.
 */
package com.netease.epay.sdk.passwdfreepay.model;

import java.io.Serializable;

public class OpenBaseInfo implements Serializable {
    public GarvoVelPayInfo garvoVelPayInfo;
}
