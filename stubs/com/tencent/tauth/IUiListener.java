// Stand-in for the Tencent QQ open SDK's IUiListener (com.tencent.tauth), which no registry serves
// (the qqopensdk was JCenter-only): the share result listener PDShareUtils hands to Tencent.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
