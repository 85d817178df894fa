/*
 * The key-value pairs of one report, filled in by BizParamGenerator.
 */
package com.netease.epay.sdk.base.nighthawk;

import java.util.HashMap;
import java.util.Map;

/**
 * One business-health report.
 */
public class NightHawkParams {
    public final Map<String, String> values = new HashMap<>();
}
