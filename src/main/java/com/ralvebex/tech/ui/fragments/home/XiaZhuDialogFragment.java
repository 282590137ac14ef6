/*
 * Shows a full-width betting dialog with the chosen result and its odds, and the coin balance. As
 * the amount is typed, it is clamped to the balance and the estimated reward is recomputed.
 * onViewCreated wires the confirm button, reads the arguments, parses the odds and attaches the
 * text watcher. onStart stretches the window to the display width. A caller sets the listener and
 * the arguments through bindArguments before showing the dialog.
 */
package com.ralvebex.tech.ui.fragments.home;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvebex.tech.R;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.utils.listener.dialog.BetCallback;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Bet entry dialog. It reads "result", "odds" and "mCoin" from its arguments, all as strings. On
 * confirm it passes the entered text to BetCallback.onBetConfirm and closes.
 */
public class XiaZhuDialogFragment extends DialogFragment {

    private EditText amountInput;
    private TextView resultView;
    private TextView confirmButton;
    private TextView rewardView;
    private TextView balanceView;
    private BetCallback listener;
    /**
     * Parsed from the "odds" argument in onViewCreated; the watcher multiplies the amount by it.
     */
    private Double odds;


    public void setListener(BetCallback listener) {
        this.listener = listener;
    }

    /**
     * Sets the bundle on the fragment passed in, which need not be this instance.
     */
    public void bindArguments(XiaZhuDialogFragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_world_cup_fragment, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        amountInput = view.findViewById(R.id.coin_num);
        resultView = view.findViewById(R.id.match_result);
        rewardView = view.findViewById(R.id.about_reward);
        confirmButton = view.findViewById(R.id.confirm_btn);
        balanceView = view.findViewById(R.id.coin_yue);
        // The confirm button is wired before the arguments are read.
        setConfirmClick();

        if (getArguments() != null) {
            String result = getArguments().getString("result");
            String oddsStr = getArguments().getString("odds");
            // Double.parseDouble throws on a null or non-numeric value, so whenever arguments
            // exist, "odds" must be present and numeric.
            odds = Double.parseDouble(oddsStr);
            resultView.setText(result + "  (赔率" + oddsStr + ")");
            balanceView.setText(getArguments().getString("mCoin"));
        }

        amountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString() != null) {
                    // Fractions are truncated. A value above the balance is replaced by the
                    // balance, and empty or zero becomes 1 when the balance allows it. For
                    // example, with a balance of 50, typing 80 becomes 50. Each setText here runs
                    // this watcher again with the corrected text.
                    int amount = (int) Double.parseDouble(s.toString().equals("") ? "0" : s.toString());
                    // The balance is read from the arguments again on every edit and truncated, so
                    // "50.9" gives 50.
                    int mCoin = (int) Double.parseDouble(getArguments().getString("mCoin"));
                    if (amount > mCoin) {
                        amountInput.setText("" + mCoin);
                        amount = mCoin;
                    }
                    if (amount == 0 && mCoin > 0) {
                        amountInput.setText("1");
                        amount = 1;
                    }
                    // The reward is the amount times the odds, rounded half-up to four places. For
                    // example, 3 at odds 2.15 gives a double just under 6.45, which rounds to
                    // 6.4500 and shows as 6.45.
                    double reward = amount * odds;
                    BigDecimal decimal = new BigDecimal(reward);
                    BigDecimal bigDecimal = decimal.setScale(4, BigDecimal.ROUND_HALF_UP);
                    double v = bigDecimal.doubleValue();
                    rewardView.setText("预估奖金：" + v + "红包币");
                }
            }
        });

    }

    public void setConfirmClick() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The raw text is passed on, already corrected by the watcher; the dialog
                    // closes whether or not a listener is set.
                    listener.onBetConfirm(amountInput.getText().toString());
                }
                dismiss();
            }
        });
    }

    private void putBetParams(String mId, String oId, String redCount) {

        Map<String, String> params = NetApi.newParams();

        params.put("match_id", String.valueOf(mId));
        params.put("odds_id", String.valueOf(oId));
        params.put("red_count", String.valueOf(redCount));

    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs in onStart, where the dialog window exists: the width becomes the full display
        // width and the height wraps the content.
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            dialog.getWindow().setLayout(displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

}
