package com.vivo.push.restructure.request.messages.json;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Values are stored by position in one JSON array with no names, so a reader must consume the same
 * types in the same order as the writer.
 */
public final class JsonParcel {
   private JSONArray array;
   private int cursor = 0;
   /**
    * Only the parsing constructor sets size. A parcel built for writing has size 0, so every read
    * on it returns the default.
    */
   private int size;

   public JsonParcel() {
      this.array = new JSONArray();
   }

   public JsonParcel(String json) throws JSONException {
      this.array = new JSONArray(json);
      this.cursor = 0;
      this.size = this.array.length();
   }

   public final void writeInt(int value) {
      this.array.put(value);
   }

   public final void writeLong(long value) {
      this.array.put(value);
   }

   public final void writeString(String value) {
      this.array.put(value);
   }

   public final void writeBoolean(boolean value) {
      this.array.put(value);
   }

   /**
    * A list is written as its count followed by each item's serialized form. For example, two
    * items give [2, a, b], and a null list gives a single null.
    */
   public final <T extends JsonSerializable> void writeList(List<T> list) {
      if (list != null) {
         this.array.put(list.size());
         Iterator<T> iterator = list.iterator();

         while(iterator.hasNext()) {
            T item = iterator.next();
            this.array.put(item.serialize());
         }
      } else {
         this.array.put((Object)null);
      }

   }

   /**
    * Reading past the end returns 0, 0L, null or false instead of throwing. An entry of the wrong
    * type still throws JSONException.
    */
   public final int readInt() throws JSONException {
      return this.cursor < this.size?this.array.getInt(this.cursor++):0;
   }

   public final long readLong() throws JSONException {
      return this.cursor < this.size?this.array.getLong(this.cursor++):0L;
   }

   public final String readString() throws JSONException {
      return this.cursor < this.size?this.array.getString(this.cursor++):null;
   }

   public final boolean readBoolean() throws JSONException {
      return this.cursor < this.size?this.array.getBoolean(this.cursor++):false;
   }

   public final <T extends JsonSerializable> void readList(JsonSerializable.Factory<T> factory, List<T> list) throws JSONException {
      // a null entry (or the end of the data) stands for a missing list
      if(this.cursor < this.size?this.array.isNull(this.cursor):true) {
         // The null slot is skipped so the fields that follow stay aligned.
         ++this.cursor;
      } else {
         int count = this.array.getInt(this.cursor++);

         for(int i = 0; i < count; ++i) {
            // If the data runs out early, null is added for each missing item, so the list still
            // gets count entries.
            list.add(this.cursor < this.size?factory.fromJson(this.array.getString(this.cursor++)):null);
         }
      }

   }

   public final String toJsonString() {
      return this.array != null?this.array.toString():"";
   }
}
