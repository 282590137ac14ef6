/*
 * Lists the cities a user owns with each city's notice text, fetched by user id, and tapping a row
 * opens CastellanNoticeActivity for that city. The user id arrives as the "user_id" extra from
 * start and is read once in onCreate. onResume sends it again each time, so the list reloads
 * whenever the screen comes back, including after the editor closes. The answer reaches
 * onRequestResult, which either shows an empty view with a message or replaces the adapter data.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.CastellanNoticeBean;
import com.ralvebex.tech.beans.CastellanNoticeListBean;
import com.ralvebex.tech.e.ApiPaths;
import com.ralvebex.tech.e.NetApi;

import java.util.Map;

/**
 * The notices of the cities a user owns; a row opens that city's notice editor.
 */
public class CastellanNoticeListActivity extends BaseActivity {

    /**
     * The only request kind here, so onRequestResult does not branch on the code.
     */
    private static final int REQUEST_NOTICES = 1;

    private BaseQuickAdapter<CastellanNoticeBean.CastellanNoticeDetail, BaseViewHolder> adapter;
    private String userId;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, CastellanNoticeListActivity.class);
        intent.putExtra("user_id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_castellan_notice_list);
        setTitleText("城市公告");
        showBackButton();
        userId = getIntent().getStringExtra("user_id");
        adapter = new BaseQuickAdapter<CastellanNoticeBean.CastellanNoticeDetail, BaseViewHolder>(R.layout.item_castellan_notice) {
            @Override
            protected void convert(BaseViewHolder helper, CastellanNoticeBean.CastellanNoticeDetail item) {
                helper.setText(R.id.notice_city, item.getCityName());
                // TextUtils.isEmpty covers both a null and an empty notice, and either shows the
                // add-a-notice prompt instead.
                helper.setText(R.id.notice_text, TextUtils.isEmpty(item.getNotice()) ? "添加公告内容" : item.getNotice());
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                CastellanNoticeBean.CastellanNoticeDetail item = adapter.getItem(position);
                CastellanNoticeActivity.start(CastellanNoticeListActivity.this, item.getCityId(), item.getCityName());
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.notice_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> params = NetApi.newParams();
        // String.valueOf turns a missing extra into the text "null" rather than leaving the
        // parameter null.
        params.put("userId", String.valueOf(userId));
        requestWithLoading(REQUEST_NOTICES, NetApi.createRequest(ApiPaths.USER_NOTICE_QUERY_BY_USER_ID, params, CastellanNoticeListBean.class));
    }

    @Override
    public void onRequestResult(int requestCode, Response response) {
        // A failed request and an empty success both end in the empty view, the first with the
        // server's message and the second with a fixed prompt.
        if (!response.isSuccess()) {
            showEmptyView(response.getErrorMessage());
        } else if (response.hasNoData()) {
            showEmptyView("还没有城市，赶紧去瓜分领地吧~");
        } else {
            showContent();
            adapter.setNewData(((CastellanNoticeListBean) response).getDatas());
        }
    }
}
