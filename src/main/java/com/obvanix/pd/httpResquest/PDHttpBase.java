/*
 * Sends a form POST to the account server and turns the JSON reply into listener calls. onStart is
 * called first, then onSuccess or onFailed. A reply whose code is 0 goes to onSuccess with its
 * data wrapped in HttpMoudleBase. Any other code, a body that is not JSON, or a transport error
 * goes to onFailed.
 */
package com.obvanix.pd.httpResquest;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvanix.pd.PDHttpModule.HttpMoudleBase;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.http.HttpClient;

import org.json.JSONObject;

import java.util.Map;

/**
 * PD 账号服务器请求的基础：发送表单，按 code 分发应答
 */
public class PDHttpBase {

    /** 服务器成功码 */
    static final int CODE_SUCCESS = 0;
    /** 网络或解析失败 */
    static final int CODE_ERROR = -1;

    /**
     * Callback for a single request; T is the payload type handed to onSuccess.
     */
    public interface OnRequestListener<T> {
        void onStart();

        void onSuccess(int code, T data);

        /**
         * @param data 服务器应答中的 data（JSONObject），没有时为 null
         */
        void onFailed(int code, String msg, Object data);
    }

    static void post(Context context, final String url, Map<String, String> params,
                     final OnRequestListener<HttpMoudleBase> listener) {
        PDLog.d("pd request " + url);
        // Called synchronously before the request is queued, so the caller can show progress
        // before any reply.
        listener.onStart();
        // The application context is passed rather than the caller's, so the request is not tied
        // to an Activity.
        HttpClient.post(context.getApplicationContext(), url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                PDLog.d("pd response " + url + " " + response);
                JSONObject json;
                try {
                    json = new JSONObject(response);
                } catch (Exception e) {
                    PDLog.e(e);
                    listener.onFailed(CODE_ERROR, "response is not json", null);
                    return;
                }
                // A missing or non-numeric code defaults to -1 and counts as failure; e.g. the
                // reply {"msg":"x"} gives onFailed(-1, "x", null), since optString returns "" and
                // opt returns null for missing keys.
                int code = json.optInt("code", CODE_ERROR);
                String msg = json.optString("msg");
                Object data = json.opt("data");
                if (code == CODE_SUCCESS) {
                    listener.onSuccess(code, new HttpMoudleBase(data));
                } else {
                    listener.onFailed(code, msg, data);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PDLog.e("pd request failed " + url + " " + error);
                // Transport failures report -1 with the error's text as the message and no data.
                listener.onFailed(CODE_ERROR, String.valueOf(error), null);
            }
        });
    }
}
