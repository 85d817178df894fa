package com.netease.epay.sdk.passwdfreepay.model;

import java.io.Serializable;

/**
 * One payment method in the password-free pay order.
 */
public class DefaultPaySequence implements Serializable {
    public String id;
    public String name;

    @Override
    public String toString() {
        return id;
    }
}
