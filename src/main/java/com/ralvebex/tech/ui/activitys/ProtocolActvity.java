/*
 * Shows the service agreement layout under a fixed title with a back button, and start is its only
 * entry point.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cclong.cc.common.base.BaseActivity;
import com.ralvebex.tech.R;

public class ProtocolActvity extends BaseActivity{


    public static void start(Context ctx){
        ctx.startActivity(new Intent(ctx,ProtocolActvity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_protocol);
        setTitleText("圈点点服务协议");
        showBackButton();
    }

}
