/*
 * Shows a congratulation message with the number of red packet coins won, formatted to four
 * decimals, and confirm closes the screen. start stores both amounts as float extras. The cash
 * value is read alongside the coin value but is not shown.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cclong.cc.common.base.BaseActivity;
import com.ralvebex.tech.R;

public class RedPacketDialogActivity extends BaseActivity {

    public static final String KEY_CASH = "key_cash";
    public static final String KEY_COIN = "key_coin";

    private float coin;
    private float cash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_red_pack_rain);
        // Missing extras read as -1, so a missing coin amount is shown as "-1.0000". An amount of
        // 1.5 is shown as "1.5000".
        this.cash = getIntent().getFloatExtra(KEY_CASH, -1);
        this.coin = getIntent().getFloatExtra(KEY_COIN, -1);
        TextView txtMsg = findViewById(R.id.text_msg);
        txtMsg.setText(String.format("恭喜你,抢到%.4f个红包币", coin));
    }

    public void confirm(View v) {
        finish();
    }

    public static void start(Context ctx, float coin, float cash) {
        // An anonymous Intent subclass uses an instance initializer to add both extras when it is
        // constructed.
        ctx.startActivity(new Intent(ctx, RedPacketDialogActivity.class) {
            {
                putExtra(KEY_COIN, coin);
                putExtra(KEY_CASH, cash);
            }
        });
    }
}
