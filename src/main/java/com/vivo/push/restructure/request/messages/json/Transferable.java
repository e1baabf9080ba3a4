package com.vivo.push.restructure.request.messages.json;

/**
 * 可按字段顺序写入 JsonParcel 的消息体
 */
public interface Transferable {
    /**
     * The order fields are written here is the order Creator must read them back.
     */
    void write(JsonParcel parcel);

    /**
     * 从 JsonParcel 按写入顺序读回消息体
     */
    interface Creator<T> {
        T createFromParcel(JsonParcel parcel);
    }
}
