/*
 * Shows settings with a logout entry that appears only while a user is logged in. Tapping it sends
 * a logout request. Any response then clears the stored user, restarts MainActivity and closes
 * this screen.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.ralvebex.tech.R;
import com.ralvebex.tech.e.ApiPaths;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.manager.UserSession;

/**
 * 设置: logging out ends the session here and on the backend.
 */
public class SettingActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitleText(R.string.setting_title);
        showBackButton();
        View logout = findViewById(R.id.setting_logout);
        // Set once in onCreate, so the entry reflects the session as it was when the screen
        // opened.
        logout.setVisibility(UserSession.getInstance(this).isLoggedIn() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plain Response type is enough because nothing is read from the answer.
                requestWithLoading(1, NetApi.createRequest(ApiPaths.LOGOUT, NetApi.newParams(), Response.class));
            }
        });
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        // the session ends here whatever the backend answers: a token it no longer knows is over too
        UserSession.getInstance(this).setUserData(null);
        // the main screen starts anew, so its tabs show the logged-out state
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // finish also closes this screen when CLEAR_TOP finds no MainActivity below it to clear
        // back to.
        finish();
    }
}
