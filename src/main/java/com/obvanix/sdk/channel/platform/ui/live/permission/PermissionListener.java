/*
 * Two no-argument callbacks, one for success and one for failure, of a permission request.
 */
package com.obvanix.sdk.channel.platform.ui.live.permission;

public interface PermissionListener {
    void onSuccess();

    void onFail();
}
