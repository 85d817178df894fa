package com.netease.epay.sdk.base.error;

import java.util.ArrayList;
import java.util.List;

public class ErrorConstant {
    /**
     * Codes whose message is shown in a dialog that ends the SDK when dismissed.
     */
    public static final List<String> alertErrorList = new ArrayList<>();
    /**
     * Codes that end the SDK at once.
     */
    public static final List<String> gobalExitErrorCodes = new ArrayList<>();

    public enum CUSTOM_CODE {
        USER_ABORT("FC0000", "用户手动退出该业务");

        public final String code;
        public final String msg;

        CUSTOM_CODE(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
