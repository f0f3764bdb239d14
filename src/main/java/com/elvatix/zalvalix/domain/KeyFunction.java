package com.elvatix.zalvalix.domain;

import android.view.KeyEvent;

/**
 * One entry of a remote preset: the KeyboardPreferencesUtil setter to call, the id of the
 * TextView showing the key, and the key itself.
 */
public class KeyFunction {

    private String name;
    private int labelId;
    private KeyEvent keyEvent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public KeyEvent getKeyEvent() {
        return keyEvent;
    }

    public void setKeyEvent(KeyEvent keyEvent) {
        this.keyEvent = keyEvent;
    }
}
