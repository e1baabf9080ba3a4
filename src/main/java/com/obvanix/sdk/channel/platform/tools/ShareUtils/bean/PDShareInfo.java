/*
 * Mutable holder for one share request: body text, title, link, a local image path, and two int
 * codes for the share type and the target platform. Fields start as null or 0 and change only
 * through their setters. Getters return exactly what was set, with no defaults or checks.
 */
package com.obvanix.sdk.channel.platform.tools.ShareUtils.bean;

/**
 * 游戏传来的分享内容
 */
public class PDShareInfo {

    private String Text;
    private String Title;
    private String Url;
    private String ImagePath;
    private int ShareType;
    private int SharePlatform;

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public int getShareType() {
        return ShareType;
    }

    public void setShareType(int shareType) {
        ShareType = shareType;
    }

    public int getSharePlatform() {
        return SharePlatform;
    }

    public void setSharePlatform(int sharePlatform) {
        SharePlatform = sharePlatform;
    }
}
