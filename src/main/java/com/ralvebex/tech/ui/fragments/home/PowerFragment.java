/*
 * A dialog with no title bar that shows the fragment_power layout and dismisses itself when
 * power_close is tapped.
 */
package com.ralvebex.tech.ui.fragments.home;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ralvebex.tech.R;

/**
 * The city owner's rights and rules, in a dialog closed by its button.
 */
public class PowerFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog already exists when onCreateView runs, but its content is set only
        // afterwards, which requestWindowFeature needs.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_power, container, false);
        view.findViewById(R.id.power_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
