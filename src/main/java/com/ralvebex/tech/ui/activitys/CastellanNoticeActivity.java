/*
 * Lets the user edit the notice for one area, opened through start with the area id and city name
 * passed as extras. Each picked path is shrunk to a cache JPEG when it decodes and is sent to the
 * upload endpoint. Each successful upload adds its URL to picUrls and a thumbnail to picLayout.
 * The title-bar button calls save, which posts the text, the area id and the comma-joined URLs,
 * and onRequestResult finishes the activity once that save succeeds. Because pictures upload as
 * they are chosen, save sends only URLs that have already come back.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.http.upload.HandlerCallback;
import com.cclong.cc.common.http.upload.UploadRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.CastellanNoticeBean;
import com.ralvebex.tech.config.AppConstants;
import com.ralvebex.tech.e.ApiPaths;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.manager.AppConfigManager;
import com.ralvebex.tech.manager.UserSession;
import com.ralvebex.tech.utils.BitmapUtils;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The owner writes a city's notice: its text and pictures, each picture uploaded when chosen.
 */
public class CastellanNoticeActivity extends BaseActivity implements UploadRequest.UploadListener {

    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_UPLOAD = 1;
    /**
     * REQUEST_SAVE is the only code onRequestResult acts on; answers under any other code are
     * ignored there.
     */
    private static final int REQUEST_SAVE = 2;

    private String areaId;
    private EditText noticeEdit;
    private LinearLayout picLayout;
    /**
     * Server URLs of uploaded pictures, in the order their uploads succeeded; save joins them with
     * commas, so this order is the order sent.
     */
    private final List<String> picUrls = new ArrayList<>();

    /**
     * Both extras are read back in onCreate, and a null cityName still gives a title because
     * onCreate puts an empty string in its place.
     */
    public static void start(Context context, String areaId, String cityName) {
        Intent intent = new Intent(context, CastellanNoticeActivity.class);
        intent.putExtra("area_id", areaId);
        intent.putExtra("city_name", cityName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_castellan_notice);
        areaId = getIntent().getStringExtra("area_id");
        String cityName = getIntent().getStringExtra("city_name");
        setTitleText((cityName == null ? "" : cityName) + "公告");
        showBackButton();
        // This button is the only caller of save, so nothing is posted until the user taps it.
        setRightButton("保存", getResources().getColor(R.color.color_3), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        noticeEdit = (EditText) findViewById(R.id.notice_edit);
        picLayout = (LinearLayout) findViewById(R.id.notice_pics);
        findViewById(R.id.notice_add_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser's answer comes back to onActivityResult under REQUEST_PICK, the only
                // code that method handles.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(Intent.createChooser(pick, "选择图片"), REQUEST_PICK);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and empty results stop here, so no upload starts
        // and no loading indicator appears.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            return;
        }
        for (String path : Matisse.obtainPathResult(data)) {
            // the picker answers content:// uris: the picture is read and uploaded as a file
            File file = new File(path);
            // If decodeBitmap returns a bitmap, the upload switches to a new JPEG in the external
            // cache named with the current time; if it returns null, the file at the original path
            // is uploaded unchanged.
            Bitmap bitmap = BitmapUtils.decodeBitmap(path, AppConstants.IMAGE_WIDTH, AppConstants.IMAGE_HEIGHT);
            if (bitmap != null) {
                file = new File(getExternalCacheDir(), "notice_" + System.currentTimeMillis() + ".jpg");
                BitmapUtils.compressToFile(bitmap, file, 1000);
            }
            // showLoading is called once per picked picture, and onUploadResponse hides it once
            // per answer.
            showLoading();
            // The token travels in the query string, not in params, and every upload answers
            // through onUploadResponse, where the response is cast to CastellanNoticeBean.Upload.
            UploadRequest.getInstance().setListener(this).upload(REQUEST_UPLOAD,
                    AppConfigManager.apiUrl + ApiPaths.FILE_NOTICE_UPLOAD + "?diandiToken=" + UserSession.getInstance(this).getToken(),
                    "file", NetApi.newParams(),
                    file, new HandlerCallback(new Handler(), 0), CastellanNoticeBean.Upload.class);
        }
    }

    @Override
    public void onUploadResponse(int requestCode, Response response) {
        hideLoading();
        CastellanNoticeBean.Upload upload = (CastellanNoticeBean.Upload) response;
        // A failed response, missing data or an empty URL shows the server's message, or a
        // fallback text when that message is empty, and adds nothing.
        if (!response.isSuccess() || upload.getDatas() == null || TextUtils.isEmpty(upload.getDatas().getUrl())) {
            showToast(TextUtils.isEmpty(response.getErrorMessage()) ? "图片上传失败" : response.getErrorMessage());
            return;
        }
        // The URL is recorded before its thumbnail is built, so picUrls and the thumbnails in
        // picLayout grow together in the same order.
        picUrls.add(upload.getDatas().getUrl());
        SimpleDraweeView pic = new SimpleDraweeView(this);
        // Thumbnails are square, with the side taken from the city_notice_pic dimension and a dp_5
        // right margin.
        int side = getResources().getDimensionPixelSize(R.dimen.city_notice_pic);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
        pic.setScaleType(SimpleDraweeView.ScaleType.CENTER_CROP);
        pic.setImageURI(upload.getDatas().getUrl());
        // Inserting at childCount - 1 puts each new thumbnail just before the last child, so that
        // child always stays last; with three children the thumbnail lands at index 2.
        picLayout.addView(pic, picLayout.getChildCount() - 1, params);
    }

    private void save() {
        String notice = noticeEdit.getText().toString().trim();
        // Text alone or a single picture alone is enough; only when both are empty is the save
        // refused with a toast.
        if (TextUtils.isEmpty(notice) && picUrls.isEmpty()) {
            showToast("请填写公告内容");
            return;
        }
        Map<String, String> params = NetApi.newParams();
        params.put("cityId", String.valueOf(areaId));
        params.put("notice", notice);
        // With URLs a and b this sends "a,b", and with no pictures it sends an empty string.
        params.put("picList", TextUtils.join(",", picUrls));
        // The answer returns to onRequestResult under REQUEST_SAVE.
        requestWithLoading(REQUEST_SAVE, NetApi.createRequest(ApiPaths.USER_CITY_NOTICE_SAVE, params, CastellanNoticeBean.class));
    }

    @Override
    public void onRequestResult(int requestCode, Response response) {
        if (requestCode != REQUEST_SAVE) {
            return;
        }
        // On success the activity finishes; on failure the error message is shown and the screen
        // stays open, so the user can tap save again.
        if (response.isSuccess()) {
            showToast("公告已保存");
            finish();
        } else {
            showToast(response.getErrorMessage());
        }
    }
}
