/*
 * Holds the result codes, message strings and key names for the QR-code scan flow, plus an enum
 * that pairs each scan result code with its message. The PD_QRCODE_RES_* codes match the MEG
 * indices 0 to 4. The QRCONFIRM and QRLOGIN codes each start at 1 and overlap with each other and
 * with the RES codes, so a code only has meaning alongside the action it came from.
 */
package com.obvanix.plugin.qrcode;

public class Contants {
    public static final int PD_QRCODE_RES_CANCLE = 1;
    public static final int PD_QRCODE_RES_ERROR = 2;
    public static final int PD_QRCODE_RES_JSON_RROR = 3;
    public static final int PD_QRCODE_RES_SUCCESS = 0;
    public static final String PD_QRCODE_RES_SUCCESS_MSG = "扫码成功";
    public static final String PD_QRCODE_RES_CANCEL_MSG = "扫码取消";
    public static final String PD_QRCODE_RES_FAILED_MSG = "扫码失败";

    public static final String  PD_QRCODE_ACTION = "action";
    public static final String  PD_QRCODE_TOKEN  = "token";
    public static final String  PD_QRCODE_ACTION_QRCONFIRM = "qrconfirm";
    public static final String  PD_QRCODE_ACTION_QRLOGIN = "qrlogin";
    public static final String  PD_QRCODE_CODE  = "code";
    public static final String  PD_QRCODE_ACCOUNT = "account";
    public static final String  PD_QRCODE_UUID = "uuid";

    public static final String  PD_QRCODE_CUSTOMPARAM = "customParam";


    /**
     * 二维码扫描返回码
     */
    public static final int PD_QRCODE_QRCONFIRM_SUCCESS       = 1;
    public static final int PD_QRCODE_QRCONFIRM_OVERTIME      = 2;
    public static final int PD_QRCODE_QRCONFIRM_SYSTERMERROR  = 3;

    public static final int PD_QRCODE_QRLOGIN_SUCCESS = 1;
    public static final int PD_QRCODE_QRLOGIN_TOKEN_ERROR = 2;
    public static final int PD_QRCODE_QRLOGIN_USERINFO_ERROR = 3;
    public static final int PD_QRCODE_QRLOGIN_CONFIRM_ERROR = 4;
    public static final int PD_QRCODE_QRLOGIN_SYSTERM_ERROR = 5;
    public static final int PD_QRCODE_QRLOGIN_CHANNEL_ERROR = 6;

    /**
     * This sits apart from the other RES codes but continues their sequence with 4, matching
     * MEG.UUID_ERROR.
     */
    public static final int PD_QRCODE_RES_UUID_ERROR= 4;

    /**
     * Each constant pairs a display message with its numeric code; name and index have public
     * setters, so changing them alters the shared constant for every caller and changes what
     * getName(int) finds.
     */
    public enum MEG {
        SUCCES("扫码成功", 0),
        CANCLE("扫码取消", 1),
        ERROR("扫码失败", 2),
        JSON_ERROR("扫码JSON解析错误", 3),
        UUID_ERROR("扫码解析UUID", 4);

        private String name;
        private int      index;

        // 构造方法
        private MEG(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Searches values() in order: getName(3) returns the JSON_ERROR message, and an index that
         * no constant holds, such as 7, returns null.
         */
        public static String getName(int index) {
            for (MEG c : MEG.values()) {
                if (c.getIndex() == index) {
                    return c.name;
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

    }
}
