package com.netease.epay.brick.shareid;

import java.util.List;

/**
 * The ids kept under one key: the current id first, then the earlier ones, newest first.
 */
public class DeviceIdInfo {
    public List<String> deviceId;
    /** "new" when the current id was made by this read, "stored" when it was read back. */
    public String caseInfo;
}
