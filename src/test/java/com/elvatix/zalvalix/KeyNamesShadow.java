package com.elvatix.zalvalix;

import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowKeyEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric leaves KeyEvent.keyCodeToString without its native part, so it gives numbers; on a
 * device it gives names such as KEYCODE_B, which the app's key labels and checks rest on. This
 * shadow gives those names from KeyEvent's own constants.
 */
@Implements(KeyEvent.class)
public class KeyNamesShadow extends ShadowKeyEvent {

    @Implementation
    protected static String nativeKeyCodeToString(int keyCode) {
        for (Field field : KeyEvent.class.getFields()) {
            try {
                if (field.getName().startsWith("KEYCODE_") && Modifier.isStatic(field.getModifiers())
                        && field.getType() == int.class && field.getInt(null) == keyCode) {
                    return field.getName().substring("KEYCODE_".length());
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }
}
