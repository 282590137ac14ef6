/*
 * This is an empty hook: loadExtra receives the registry and leaves it unchanged.
 */
package com.ralvebex.tech.adapter;

import com.ralvebex.tech.AdViewAdRegistry;

/**
 * Registers the adapters of the additional networks. None of their SDKs is in the app, so there
 * is nothing to register.
 */
public class ExtraAdapterLoader {
    public static void loadExtra(AdViewAdRegistry registry) {
    }
}
