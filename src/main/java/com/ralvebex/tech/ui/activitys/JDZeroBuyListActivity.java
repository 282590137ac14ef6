/*
 * Shows a promotion screen with a title bar, a rules dialog and a button that opens a fixed web
 * link. onCreate inflates the layout, lets ButterKnife bind the title, the back button and the
 * click handlers, then fills the title bar, whose right button opens the rules dialog. A click on
 * the back button closes the screen; a click on button_jd checks whether the app named by
 * jdPackageName is installed, then opens the link in either case. Network callbacks only close the
 * loading indicator or show an error dialog.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.utils.ScreenUtils;
import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.ralvebex.tech.R;
import com.ralvebex.tech.ui.dialog.MessageDialog;
import com.ralvebex.tech.utils.DialogUtils;

import java.io.File;

/**
 * 京东零元购活动
 */
public class JDZeroBuyListActivity extends BaseActivity implements View.OnClickListener, RefreshRecyclerLayout.OnRefreshListener {
    /**
     * Link opened by the button_jd click, whether or not isInstalled finds the app.
     */
    private String jdUrl = "http://union-click.jd.com/jdc?d=S33Pdl";
    /**
     * Package name whose data folder isInstalled looks for before the link is opened.
     */
    private String jdPackageName = "com.jingdong.app.mall";
    private String taobaoPackageName = "com.taobao.taobao";


    @Bind(R.id.top_title)
    TextView title;
    @Bind(R.id.button_left)
    ImageButton backBtn;

    public static void start(Context context) {
        Intent intent = new Intent(context, JDZeroBuyListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jd_zero);
        ButterKnife.bind(this);
        setupTitleBar();
    }

    private void setupTitleBar() {
        setTitleText(R.string.title_today_show);
        setLeftButtonIcon(R.mipmap.icon_back);
        setRightButton("规则", getResources().getColor(R.color.color_ff4545), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRuleDialog();
            }
        });
    }

    /**
     * Builds a dialog with one button, which only dismisses it; the negative button gets empty
     * text and no listener. The width is multiplied before it is divided, so a screen 1080 px wide
     * gives 1080 * 3 / 4 = 810 px.
     */
    private void showRuleDialog() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleText("下单规则");
        dialog.setMessageText(getString(R.string.zero_rule));
        dialog.setPositiveButton(getString(R.string.i_know), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("", null);
        // 对话框宽度为屏幕宽度的四分之三
        dialog.showWithWidth(ScreenUtils.getScreenWidth(this) * 3 / 4);
    }


    @Override
    protected void onRequestError(int requestCode, Response response) {
        // Every failed request, whatever its code, gets the same error dialog.
        DialogUtils.showErrorDialog(this);
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        dismissLoading();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }


    /**
     * Reached through the ButterKnife binder for both ids; the title bar's right button uses its
     * own listener instead.
     */
    @OnClick({R.id.button_left, R.id.button_jd})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_left:
                finish();
                break;
            case R.id.button_jd:
                // Both branches open the same link through ACTION_VIEW; they differ only in the
                // toast text and in the NEW_TASK flag, which is added only when the app is found.
                if (isInstalled(jdPackageName)) {
                    Toast.makeText(this, "京东已经安装", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jdUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } else {
                    Toast.makeText(this, "京东没有安装", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jdUrl)));
                }
                break;
        }
    }


    public static void startWithUid(Context context, String uid) {
        Intent intent = new Intent(context, JDZeroBuyListActivity.class);
        // Same launch as start, plus the given uid under the "UID" extra key.
        intent.putExtra("UID", uid);
        context.startActivity(intent);
    }

    //检查是否安装了指定包名的应用
    private boolean isInstalled(String packageName) {
        // No PackageManager lookup is made: the result is true only when a file or folder exists
        // at /data/data/ followed by the package name.
        String path = "/data/data/" + packageName;
        File file = new File(path);
        return file.exists();
    }

    //启动指定包名的app的默认入口
    private void launchApp(String packageName) {
        startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
    }

    //跳转到应用市场中指定包名的应用下载页面
    private void openMarketDetails(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));

    }
}
