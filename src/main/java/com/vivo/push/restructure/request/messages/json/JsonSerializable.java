/*
 * List elements turn themselves into a JSON string, and a Factory rebuilds an element from that
 * string.
 */
package com.vivo.push.restructure.request.messages.json;

/**
 * 可序列化为 JSON 串的列表元素
 */
public interface JsonSerializable {
    String serialize();

    interface Factory<T> {
        T fromJson(String json);
    }
}
