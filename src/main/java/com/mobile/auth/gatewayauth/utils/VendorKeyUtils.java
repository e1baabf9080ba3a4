/*
 * Maps a vendor key to a carrier type constant by testing its two-letter prefix, in a fixed order.
 */
package com.mobile.auth.gatewayauth.utils;

/**
 * 由 vendor key 的运营商前缀得到运营商类型
 */
public class VendorKeyUtils {
    public static final int TYPE_CMCC = 1;
    public static final int TYPE_CUCC = 2;
    public static final int TYPE_CTCC = 3;
    /** 不认识的 vendor key */
    public static final int TYPE_UNKNOWN = 4;

    public static int getTypeFromVendorKey(String vendorKey) {
        if (vendorKey == null) {
            return TYPE_UNKNOWN;
        }
        // The prefix test is case-sensitive. "cm..." gives TYPE_CMCC, but "CM...", null and keys
        // shorter than two characters all end as TYPE_UNKNOWN.
        if (vendorKey.startsWith("cm")) {
            return TYPE_CMCC;
        }
        if (vendorKey.startsWith("cu")) {
            return TYPE_CUCC;
        }
        if (vendorKey.startsWith("ct")) {
            return TYPE_CTCC;
        }
        return TYPE_UNKNOWN;
    }
}
