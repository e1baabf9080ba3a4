package com.obvanix.pd.Callback;

/**
 * PD 账号 SDK 的结果码
 */
public enum ResultCode {
    /**
     * PDReflectResult maps FAIL, and anything unmatched, to Result.FAILED.
     */
    RESULT_CODE_SUCCESS,
    RESULT_CODE_FAIL,
    RESULT_CODE_CANCEL
}
