/*
 * Checks that GoodsList parses the server's goods JSON array into GoodsItem objects and that its
 * toString writes them back as a JSON array. A malformed later item must not lose the items before
 * it.
 */
package com.obvanix.sdk.channel.platform.bean;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsListTest {
    /**
     * Two items: numbers given as strings, prices as a double and as an int, and voucher_id only
     * on the second.
     */
    private static final String GOODS = "[{\"goods_name\":\"Gems\",\"goods_number\":\"60\",\"goods_id\":\"g1\","
            + "\"goods_register_id\":\"r1\",\"goods_price\":6.0,\"goods_describe\":\"d\",\"goods_icon\":\"i\",\"type\":1},"
            + "{\"goods_name\":\"Card\",\"goods_number\":\"1\",\"goods_id\":\"g2\",\"goods_register_id\":\"r2\","
            + "\"goods_price\":30,\"goods_describe\":\"m\",\"goods_icon\":\"j\",\"type\":2,\"voucher_id\":\"v9\"}]";

    @Test
    public void parsesTheServersGoodsAndWritesThemBackForTheGame() throws Exception {
        List<GoodsItem> items = GoodsList.toJsonBean(GOODS);
        assertEquals(2, items.size());
        assertEquals("Card", items.get(1).getGoodsName());
        assertEquals("v9", items.get(1).getVoucher_id());
        // A missing voucher_id reads as an empty string.
        assertEquals("", items.get(0).getVoucher_id());

        // Written back through toString and parsed again, so the check is on the JSON the game
        // would receive.
        JSONArray back = new JSONArray(new GoodsList(items).toString());
        // goods_number was the string "60" in the input and reads back as 60.
        assertEquals(60, back.getJSONObject(0).getInt("goods_number"));
        assertEquals("r2", back.getJSONObject(1).getString("goods_register_id"));
    }

    @Test
    public void aBrokenItemKeepsTheGoodsBeforeIt() {
        String broken = "[{\"goods_name\":\"Gems\",\"goods_number\":\"60\",\"goods_id\":\"g1\",\"goods_register_id\":\"r1\","
                + "\"goods_price\":6.0,\"goods_describe\":\"d\",\"goods_icon\":\"i\",\"type\":1},{\"goods_name\":\"x\"}]";
        // The second item, which has only a name, is dropped, while the first is kept.
        assertEquals(1, GoodsList.toJsonBean(broken).size());
    }
}
