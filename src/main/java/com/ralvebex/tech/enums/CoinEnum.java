/*
 * Has a single constant, RMB; getName returns its sign, not the constant's name.
 */
package com.ralvebex.tech.enums;

/**
 * Currency signs shown before amounts.
 */
public enum CoinEnum {
    RMB("¥");

    private final String name;

    CoinEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
