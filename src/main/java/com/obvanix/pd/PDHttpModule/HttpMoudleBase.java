/*
 * Holds a reply's data as an untyped object, which callers convert themselves, for example through
 * toString.
 */
package com.obvanix.pd.PDHttpModule;

/**
 * PD 账号服务器成功应答（{"code":0,"msg":"...","data":{...}}）中的 data
 */
public class HttpMoudleBase {

    private final Object data;

    public HttpMoudleBase(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
