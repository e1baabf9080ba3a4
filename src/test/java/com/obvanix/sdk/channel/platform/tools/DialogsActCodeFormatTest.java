package com.obvanix.sdk.channel.platform.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** An activation code is exactly nine letters or digits: anything else is refused before it reaches the server. */
public class DialogsActCodeFormatTest {

    @Test
    public void onlyNineLettersOrDigitsAreAnActivationCode() {
        // Mixed case counts. Only the length and the kind of each character matter.
        assertTrue(ActCodeUtils.isActivationCode("A1b2C3d4E"));
        assertTrue(ActCodeUtils.isActivationCode("123456789"));
        assertFalse(ActCodeUtils.isActivationCode("A1b2C3d4"));
        assertFalse(ActCodeUtils.isActivationCode("A1b2C3d4E5"));
        // A dash or a space inside is refused even at nine characters.
        assertFalse(ActCodeUtils.isActivationCode("A1b2-3d4E"));
        assertFalse(ActCodeUtils.isActivationCode("A1b2 C3d4"));
        assertFalse(ActCodeUtils.isActivationCode("激活码一二三四五"));
        // An empty string is refused.
        assertFalse(ActCodeUtils.isActivationCode(""));
    }
}
