/*
 * Checks that AppInfoRequest and ClientDataSet write their fields to a JsonParcel as one JSON
 * array in a fixed order, and read them back by position. The JSON round-trips exactly.
 */
package com.vivo.push.restructure.request.messages;

import static org.junit.Assert.assertEquals;

import com.vivo.push.restructure.PushComponents;
import com.vivo.push.restructure.request.messages.json.JsonParcel;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonParcelTest {

    @Test
    public void appInfoRequestAndClientDataSetTravelAsPositionalJson() throws Exception {
        // The first element AppInfoRequest writes is the package name of the PushComponents
        // context, so the components need a context first.
        PushComponents.getInstance().init(RuntimeEnvironment.getApplication());
        String pkg = PushComponents.getInstance().getContext().getPackageName();
        JsonParcel out = new JsonParcel();
        new AppInfoRequest(7, 1).write(out);
        String json = out.toJsonString();
        // For new AppInfoRequest(7, 1) the expected array is [pkg, 7, 356, 1]. The 356 does not
        // come from either constructor argument.
        assertEquals(new JSONArray().put(pkg).put(7).put(356L).put(1).toString(), json);

        JsonParcel again = new JsonParcel();
        AppInfoRequest.CREATOR.createFromParcel(new JsonParcel(json)).write(again);
        assertEquals(json, again.toJsonString());

        // Six positional fields; the type is read from index 1, the count from index 3 and the
        // status from index 5.
        ClientDataSet data = ClientDataSet.CREATOR.createFromParcel(new JsonParcel("[\"com.game\",2,1700000000000,5,8,1]"));
        assertEquals(2, data.getType());
        assertEquals(5, data.getCount());
        assertEquals(1, data.getStatus());
        JsonParcel back = new JsonParcel();
        data.write(back);
        assertEquals("[\"com.game\",2,1700000000000,5,8,1]", back.toJsonString());
    }

    @Test
    public void fieldsAreReadInWriteOrderAndMissingTrailingFieldsAreZero() throws Exception {
        // Only three fields are given, so the missing count and status read as 0, and writing the
        // set back pads the array out to six with zeros.
        ClientDataSet shortSet = ClientDataSet.CREATOR.createFromParcel(new JsonParcel("[\"com.game\",3,42]"));
        assertEquals(3, shortSet.getType());
        assertEquals(0, shortSet.getCount());
        assertEquals(0, shortSet.getStatus());

        JsonParcel back = new JsonParcel();
        shortSet.write(back);
        assertEquals("[\"com.game\",3,42,0,0,0]", back.toJsonString());
    }
}
