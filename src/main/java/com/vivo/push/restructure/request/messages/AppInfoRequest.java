/*
 * Request message carrying the app's package name, a caller-given code and flags, and a fixed SDK
 * version value, written into a JsonParcel. The public constructor fills the package name from the
 * shared context; the parcel constructor, reached through CREATOR, reads the fields in the order
 * write emits them, so both must change together.
 */
package com.vivo.push.restructure.request.messages;

import com.vivo.push.restructure.PushComponents;
import com.vivo.push.restructure.request.messages.json.JsonParcel;
import com.vivo.push.restructure.request.messages.json.Transferable;

import org.json.JSONException;

public final class AppInfoRequest implements Transferable {
    public static final Transferable.Creator<AppInfoRequest> CREATOR = new AppInfoRequestCreator();
    private String packageName;
    private int code;
    private long sdkVersion;
    private int flags;

    public AppInfoRequest(int code, int flags) {
        this.packageName = PushComponents.getInstance().getContext().getPackageName();
        this.code = code;
        this.sdkVersion = 356L;
        this.flags = flags;
    }

    protected AppInfoRequest(JsonParcel parcel) {
        try {
            this.packageName = parcel.readString();
            this.code = parcel.readInt();
            this.sdkVersion = parcel.readLong();
            this.flags = parcel.readInt();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void write(JsonParcel parcel) {
        parcel.writeString(this.packageName);
        parcel.writeInt(this.code);
        parcel.writeLong(this.sdkVersion);
        parcel.writeInt(this.flags);
    }
}
