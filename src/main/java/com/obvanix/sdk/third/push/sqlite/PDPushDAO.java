/*
 * Plain holder for one scheduled push row: the id, title, content and a time in milliseconds. The
 * resolver helper fills it from cursor columns.
 */
package com.obvanix.sdk.third.push.sqlite;

/**
 * 一条本地推送
 */
public class PDPushDAO {
    private int id;
    private String title;
    private String content;
    private long time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return 推送时间，毫秒时间戳
     */
    public long getTime() {
        return time;
    }

    /**
     * Takes a boxed Long and unboxes it, so a null argument throws NullPointerException.
     */
    public void setTime(Long time) {
        this.time = time;
    }
}
