// Stand-in for the private TIMChat UI's ChatActivity (com.tencent.qcloud.ui), which no registry serves:
// opens the chat page with the peer id and conversation type as extras.
package com.tencent.qcloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.imsdk.TIMConversationType;

public class ChatActivity extends Activity {
    public static final String EXTRA_IDENTIFY = "identify";
    public static final String EXTRA_TYPE = "type";

    public static void navToChat(Context context, String identify, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_IDENTIFY, identify);
        intent.putExtra(EXTRA_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
