/*
 * Transferable creator that rebuilds a ClientDataSet by passing the parcel to its parcel
 * constructor.
 */
package com.vivo.push.restructure.request.messages;

import com.vivo.push.restructure.request.messages.json.JsonParcel;
import com.vivo.push.restructure.request.messages.json.Transferable;

final class ClientDataSetCreator implements Transferable.Creator<ClientDataSet> {
    @Override
    public ClientDataSet createFromParcel(JsonParcel parcel) {
        return new ClientDataSet(parcel);
    }
}
