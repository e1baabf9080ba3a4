// Stand-in for the private TIMChat UI's ConfigHelper (com.tencent.qcloud.ui.helper), which no registry serves:
// builds the UI kit settings for TUIKit.init.
package com.tencent.qcloud.ui.helper;

import com.tencent.qcloud.ui.tim.uikit.config.TUIKitConfigs;

public class ConfigHelper {
    public TUIKitConfigs getConfigs() {
        return new TUIKitConfigs();
    }
}
