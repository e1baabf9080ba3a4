package com.obvanix.plugin.lebian;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zaltatec.sdk.base.BwbxUtilHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Test helpers of the hot-update tests: the engine's state, the services the program starts. */
final class LebianTesting {
    private LebianTesting() {
    }

    /** A fresh download engine (its state is static, like the engine in a process). */
    static void resetEngine() {
        try {
            // Resets each static field by its type: final collections are emptied, other fields
            // set to 0, false or null.
            for (Field f : BwbxUtilHelper.class.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                Class<?> t = f.getType();
                // A final field cannot be reassigned, so only its collection's contents are
                // cleared.
                if (Modifier.isFinal(f.getModifiers())) {
                    if (f.get(null) instanceof Collection) {
                        ((Collection<?>) f.get(null)).clear();
                    }
                } else {
                    // Any other reference type, String included, becomes null; a static of another
                    // primitive type would throw here and end in an AssertionError.
                    f.set(null, t == long.class ? (Object) 0L : t == int.class ? (Object) 0
                            : t == boolean.class ? (Object) false : null);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // must_down_size lives on LebianHotFixImpl, not on the engine class.
        LebianHotFixImpl.must_down_size = 0;
    }

    /** The services started since the last call, with the given action. */
    static List<Intent> startedServices(String action) {
        List<Intent> out = new ArrayList<>();
        Intent i;
        // Each started service is consumed, so non-matching ones are gone after the call; a null
        // action returns them all.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (action == null || action.equals(i.getAction())) {
                out.add(i);
            }
        }
        return out;
    }
}
