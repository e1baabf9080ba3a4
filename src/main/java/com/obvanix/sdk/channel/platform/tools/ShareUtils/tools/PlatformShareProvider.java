package com.obvanix.sdk.channel.platform.tools.ShareUtils.tools;

import androidx.core.content.FileProvider;

/**
 * 分享/拍照用的 FileProvider，authority 为 "${applicationId}.PlatformShareProvider"
 */
public class PlatformShareProvider extends FileProvider {
}
