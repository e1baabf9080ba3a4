/*
 * Transferable creator that rebuilds an AppInfoRequest by passing the parcel to its parcel
 * constructor.
 */
package com.vivo.push.restructure.request.messages;

import com.vivo.push.restructure.request.messages.json.JsonParcel;
import com.vivo.push.restructure.request.messages.json.Transferable;

final class AppInfoRequestCreator implements Transferable.Creator<AppInfoRequest> {
    @Override
    public AppInfoRequest createFromParcel(JsonParcel parcel) {
        return new AppInfoRequest(parcel);
    }
}
