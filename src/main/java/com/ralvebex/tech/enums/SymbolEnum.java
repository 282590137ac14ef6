/*
 * Each constant wraps one symbol string; getName returns that symbol, e.g. "·" for
 * SUSPENSION_ONE_POINTS, unlike Enum.name(), which returns the constant's own name.
 */
package com.ralvebex.tech.enums;

/**
 * Symbols put between or after texts on the screens.
 */
public enum SymbolEnum {

    // "…", shown after a row of avatars when more people took part than are shown
    SUSPENSION_POINTS("…"),
    // "·", set between two parts of a place, e.g. city · district
    SUSPENSION_ONE_POINTS("·");

    private String name;

    SymbolEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
