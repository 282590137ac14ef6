/*
 * loadPrimary and loadSecondary both receive the registry and leave it unchanged, in whatever
 * order they are called.
 */
package com.ralvebex.tech.adapter;

import com.ralvebex.tech.AdViewAdRegistry;

/**
 * Registers the banner adapters of the older networks. None of their SDKs is in the app, so there
 * is nothing to register.
 */
public class LegacyAdapterLoader {
    public static void loadPrimary(AdViewAdRegistry registry) {
    }

    public static void loadSecondary(AdViewAdRegistry registry) {
    }
}
