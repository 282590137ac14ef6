/*
 * Shows a fixed contact screen from its layout, with a title and a back button and no requests or
 * state of its own; start opens it from any Context.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cclong.cc.common.base.BaseActivity;
import com.ralvebex.tech.R;

/**
 * 联系我们: how to reach the service team.
 */
public class ContactUsActvity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ContactUsActvity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setTitleText(R.string.contact_us_title);
        showBackButton();
    }
}
