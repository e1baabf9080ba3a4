/*
 * Removes an alias or topic through PushClient on a background thread, for ClientDispatchNode when
 * a message's target no longer matches what is stored locally.
 */
package com.vivo.push.restructure.dispatch;

import com.vivo.push.PushClient;
import com.vivo.push.restructure.PushComponents;

final class AliasTopicTask implements Runnable {
    final ClientDispatchNode owner;

    final int type;

    final String target;

    AliasTopicTask(ClientDispatchNode dispatchNode, int typeCode,
            String targetStr) {
        owner = dispatchNode;
        this.type = typeCode;
        this.target = targetStr;
    }
    
    @Override
    public final void run() {
        // Code 3 unbinds the alias and code 4 deletes the topic; any other code does nothing. Both
        // calls pass null as the second argument.
        if (type == 3) {
            PushClient.getInstance(PushComponents.getInstance().getContext())
                .unBindAlias(target, null);
        } else if (type == 4) {
            PushClient.getInstance(PushComponents.getInstance().getContext())
                .delTopic(target, null);
        }
    }
}
