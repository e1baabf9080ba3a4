// Stand-in for the private TIMChat UI's Contants (com.tencent.qcloud.timchat.model), which no registry serves:
// flag set when a customer-service message arrives that the chat page should show.
package com.tencent.qcloud.timchat.model;

public class Contants {
    public static boolean IM_NEEDSHOW_FLAG = false;
}
