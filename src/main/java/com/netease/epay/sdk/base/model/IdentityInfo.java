/*
 * Holds the user's real name and a flag for whether they are identified.
 */
package com.netease.epay.sdk.base.model;

public class IdentityInfo {
    public String trueName;
    public boolean identified;
}
