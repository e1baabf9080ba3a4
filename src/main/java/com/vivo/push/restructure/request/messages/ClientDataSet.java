/*
 * Message built from a JsonParcel, holding a package name, type, timestamp, count, flags and
 * status, of which type, count and status have getters. It is created from a parcel through
 * CREATOR, and write emits the six fields in the same order the constructor reads them, so the two
 * sequences must stay aligned.
 */
package com.vivo.push.restructure.request.messages;

import com.vivo.push.restructure.request.messages.json.JsonParcel;
import com.vivo.push.restructure.request.messages.json.Transferable;
import com.vivo.push.util.PushLogger;

import org.json.JSONException;

public final class ClientDataSet implements Transferable {
   public static final Transferable.Creator<com.vivo.push.restructure.request.messages.ClientDataSet> CREATOR = new ClientDataSetCreator();
   private String packageName;
   private int type;
   private long timestamp;
   private int count;
   private int flags;
   private int status;

   public final int getType() {
      return this.type;
   }

   public final int getCount() {
      return this.count;
   }

   public final int getStatus() {
      return this.status;
   }

   protected ClientDataSet(JsonParcel parcel) {
      try {
         this.packageName = parcel.readString();
         this.type = parcel.readInt();
         this.timestamp = parcel.readLong();
         this.count = parcel.readInt();
         this.flags = parcel.readInt();
         this.status = parcel.readInt();
      } catch (JSONException e) {
         // If reading fails partway, the error is logged and the fields not yet read keep their
         // defaults, null or zero.
         PushLogger.logError("CFToClientDS", e);
      }

   }

   @Override
   public final void write(JsonParcel parcel) {
      parcel.writeString(this.packageName);
      parcel.writeInt(this.type);
      parcel.writeLong(this.timestamp);
      parcel.writeInt(this.count);
      parcel.writeInt(this.flags);
      parcel.writeInt(this.status);
   }
}
