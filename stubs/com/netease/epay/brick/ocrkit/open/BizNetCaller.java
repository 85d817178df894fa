/*
 * Stand-in for the bank-card OCR kit: the network and tracking bridge the host app hands in.
 */
package com.netease.epay.brick.ocrkit.open;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

public interface BizNetCaller {
    void call(FragmentActivity act, String url, Map paramMap);

    void dataCollect(String category, String eventId, String label, Map<String, String> extParams);
}
