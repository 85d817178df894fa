/*
 * Wraps the user's identity details in one field, which may be null.
 */
package com.netease.epay.sdk.base.model;

public class IdentityData {
    public IdentityInfo identityInfo;
}
