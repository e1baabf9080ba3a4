/*
 * Holds a key, an image URL and a priority. Ordering looks at priority only, so lower values sort
 * first, and entries with equal priority compare as equal whatever their key.
 */
package com.obvanix.sdk.channel.platform.tools.stickface.bean;

/**
 * 贴脸图数据，按 priority 从小到大排序
 */
public class StickFaceBean implements Comparable<StickFaceBean> {

    private String uniq_key;
    private String url;
    private int priority;

    public StickFaceBean(String uniq_key, String url, int priority) {
        this.uniq_key = uniq_key;
        this.url = url;
        this.priority = priority;
    }

    public String getUniq_key() {
        return uniq_key;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int compareTo(StickFaceBean other) {
        return Integer.compare(priority, other.priority);
    }
}
