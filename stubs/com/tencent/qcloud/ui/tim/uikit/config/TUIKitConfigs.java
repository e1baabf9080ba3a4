// Stand-in for the private TUIKit fork's TUIKitConfigs (com.tencent.qcloud.ui.tim.uikit.config), which no registry
// serves: the UI kit settings ConfigHelper hands to TUIKit.init.
package com.tencent.qcloud.ui.tim.uikit.config;

public class TUIKitConfigs {
}
