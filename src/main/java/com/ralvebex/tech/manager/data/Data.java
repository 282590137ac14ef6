/*
 * Immutable pair built by DataManager from two parallel resource arrays; it is Serializable so an
 * entry can travel in an intent or bundle.
 */
package com.ralvebex.tech.manager.data;

import java.io.Serializable;

/**
 * One entry of a list the app ships: the text shown and the value sent.
 */
public class Data implements Serializable {

    private final String text;
    private final String value;

    public Data(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
