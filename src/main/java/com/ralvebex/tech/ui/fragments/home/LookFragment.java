/*
 * Provides NewsFragment's full list, paging and ads under its own type and factory.
 */
package com.ralvebex.tech.ui.fragments.home;

/**
 * The name the main screen falls back to for its "look" tab: the same reading list as NewsFragment.
 */
public class LookFragment extends NewsFragment {

    public static LookFragment newInstance() {
        return new LookFragment();
    }
}
