/*
 * Declares four native methods backed by the obvanix shared library. The static initializer loads
 * that library when the class is first initialized; if the library is missing, initialization
 * fails with UnsatisfiedLinkError.
 */
package com.obvanix.utils;

import android.content.Context;

public class NativeUtils {
    static {
        System.loadLibrary("obvanix");
    }

    public static final native byte[] a(Context context);

    public static final native String c(byte[] secure, byte[] mToken);

    public static final native byte[] b(byte[] secure, byte[] strKey);

    public static final native byte[] d(String secure, byte[] strKey);
}
