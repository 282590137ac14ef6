/*
 * A loading dialog whose text can be set by arguments, by saved state or by applyArguments after
 * it is shown. The text is kept in loadingText across the fragment's life. showLoadingText pushes
 * it into the view only while that view exists.
 */
package com.ralvebex.tech.ui.fragments.home;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ralvebex.tech.R;

/**
 * A small loading box with a spinner and a text: the "loadingTxt" argument, or "加载中..." without
 * one. A tap outside does not close it; the back key does.
 */
public class LoadingDialogFragment extends DialogFragment {

    /**
     * One key serves both as the argument name and as the saved-state key, so a restored dialog
     * reads back what it last held.
     */
    public static final String KEY_LOADING_TEXT = "loadingTxt";
    private static final String DEFAULT_TEXT = "加载中...";

    private String loadingText;
    private TextView loadingTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, so a recreated dialog keeps a text given later by
        // applyArguments. The loadingText == null check keeps a text that applyArguments set
        // before onCreate ran.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_LOADING_TEXT)) {
            loadingText = savedInstanceState.getString(KEY_LOADING_TEXT);
        } else if (loadingText == null && getArguments() != null) {
            loadingText = getArguments().getString(KEY_LOADING_TEXT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            // The window behind the layout is transparent, so only the layout's own box is seen
            // and not the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        loadingTextView = (TextView) view.findViewById(R.id.loading_text);
        showLoadingText();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view makes a later applyArguments only store the text, which the next
        // onCreateView then shows.
        loadingTextView = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null text is saved as well; on restore containsKey is true, loadingText stays null and
        // the default text is shown.
        outState.putString(KEY_LOADING_TEXT, loadingText);
    }

    /**
     * Takes the "loadingTxt" argument from the bundle into the fragment, also after show(): the
     * text is updated at once when the dialog is already on screen.
     */
    public void applyArguments(LoadingDialogFragment fragment, Bundle bundle) {
        if (fragment == null || bundle == null) {
            return;
        }
        // Writes to the fragment passed in, not to the receiver, so a call on any instance can
        // update another.
        fragment.loadingText = bundle.getString(KEY_LOADING_TEXT);
        fragment.showLoadingText();
    }

    private void showLoadingText() {
        if (loadingTextView != null) {
            // Both null and "" fall back to DEFAULT_TEXT.
            loadingTextView.setText(TextUtils.isEmpty(loadingText) ? DEFAULT_TEXT : loadingText);
        }
    }
}
