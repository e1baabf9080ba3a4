/*
 * Receives the outcome of a game log upload as a numeric code and a message.
 */
package com.obvanix.sdk.channel.platform.tools.fileUploadUtils.callback;

public   interface GameLogUploadCallback {
   public abstract void onSuccess(int code, String msg);
   public abstract void onFailed(int code,String msg);
}
