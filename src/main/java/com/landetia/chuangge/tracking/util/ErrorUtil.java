/*
 * Maps the two codes ApiException itself defines to their own messages. Every other code gets a
 * generic text ending with the number, so code 500 yields that text followed by 500.
 */
package com.landetia.chuangge.tracking.util;

import com.landetia.chuangge.tracking.api.ApiException;

/**
 * Messages for error codes whose reply carried no message of its own.
 */
public class ErrorUtil {

    public static String getErrorMessage(int code) {
        if (code == ApiException.NETWORK_ERROR.getCode()) {
            return ApiException.NETWORK_ERROR.getMessage();
        }
        if (code == ApiException.PROTOCOL_ERROR.getCode()) {
            return ApiException.PROTOCOL_ERROR.getMessage();
        }
        return "操作失败，错误码：" + code;
    }
}
