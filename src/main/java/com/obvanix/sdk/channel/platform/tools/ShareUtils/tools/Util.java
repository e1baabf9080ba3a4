/*
 * Encodes a bitmap as lossless PNG bytes, optionally recycling the bitmap afterwards.
 */
package com.obvanix.sdk.channel.platform.tools.ShareUtils.tools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    /**
     * 位图转 PNG 字节（微信缩略图用）
     *
     * @param needRecycle 转完后回收位图
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling happens after compress has written the pixels into the stream, so the
            // returned bytes stay valid.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
