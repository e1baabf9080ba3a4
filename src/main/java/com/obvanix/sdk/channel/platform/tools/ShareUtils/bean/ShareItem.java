/*
 * Mutable pair of resource ids for a share target's icon and label; the default 0 means unset and
 * the adapter skips it.
 */
package com.obvanix.sdk.channel.platform.tools.ShareUtils.bean;

/**
 * 分享平台选择框中的一项：图标与名字的资源 id
 */
public class ShareItem {

    private int photo;
    private int name;

    public int getPhoto() {
        return photo;
    }

    public void setPhoto(int photo) {
        this.photo = photo;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }
}
