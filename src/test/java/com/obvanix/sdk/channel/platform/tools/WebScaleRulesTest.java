/*
 * Checks SystemUtils.getScaleWHByJson against the screen size that SystemUtils reports, so the
 * expected sizes follow whatever screen Robolectric gives.
 */
package com.obvanix.sdk.channel.platform.tools;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** getScaleWHByJson: scaleW / scaleH are percent of the screen, missing or unreadable means full screen, out of range is clamped. */
@RunWith(RobolectricTestRunner.class)
public class WebScaleRulesTest {

    @Test
    public void scaleIsAPercentOfTheScreenDefaultingToFullAndClamped() {
        Context c = RuntimeEnvironment.getApplication();
        int w = SystemUtils.getScreenWidthSize(c);
        int h = SystemUtils.getScreenHeightSize(c);
        assertArrayEquals(new int[]{w * 30 / 100, h * 40 / 100}, SystemUtils.getScaleWHByJson(c, "{\"scaleW\":30,\"scaleH\":40}"));
        assertArrayEquals(new int[]{w, h}, SystemUtils.getScaleWHByJson(c, ""));
        assertArrayEquals(new int[]{w, h}, SystemUtils.getScaleWHByJson(c, "not json"));
        // scaleW 250 gives the full width w, as if clamped to 100 percent, and scaleH 0 gives h /
        // 100, as if raised to 1 percent: h * 1 / 100 equals h / 100 in integer division.
        assertArrayEquals(new int[]{w, h / 100}, SystemUtils.getScaleWHByJson(c, "{\"scaleW\":250,\"scaleH\":0}"));
    }
}
