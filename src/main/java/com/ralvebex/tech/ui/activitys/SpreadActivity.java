/*
 * Shows the user's invite URL and the users who joined through it. onCreate starts two requests:
 * the invite info under REQUEST_INVITE and the first 100 invited users under REQUEST_INVITED.
 * onResponse fills the URL view, or replaces the invited list and the total count. The list reuses
 * FineBalanceActivity.FinelViewHolder with its ledger row layout, filling only the text and date
 * views.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.InviteInfoBean;
import com.ralvebex.tech.beans.InvitedUserBean;
import com.ralvebex.tech.e.ApiPaths;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 邀请好友: the user's invite link and the users who signed up through it.
 */
public class SpreadActivity extends BaseActivity {

    private static final int REQUEST_INVITE = 1;
    private static final int REQUEST_INVITED = 2;

    private TextView urlView;
    private TextView countView;
    /**
     * Backs the adapter; each invited-users response replaces all of it.
     */
    private final List<InvitedUserBean.InvitedUser> invited = new ArrayList<>();
    private RecyclerView list;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SpreadActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spread);
        setTitleText(R.string.spread_title);
        showBackButton();
        urlView = (TextView) findViewById(R.id.spread_invite_url);
        countView = (TextView) findViewById(R.id.spread_count);
        list = (RecyclerView) findViewById(R.id.spread_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<FineBalanceActivity.FinelViewHolder>() {
            @Override
            public FineBalanceActivity.FinelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The ledger row layout is reused, and its amount view is never set here, so it
                // keeps what the layout gives it.
                return new FineBalanceActivity.FinelViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_balance_list, parent, false));
            }

            @Override
            public void onBindViewHolder(FineBalanceActivity.FinelViewHolder row, int position) {
                row.info.setText(invited.get(position).username);
                row.infoDate.setText(DateUtils.formatDate(invited.get(position).createTime));
            }

            @Override
            public int getItemCount() {
                return invited.size();
            }
        });
        request(REQUEST_INVITE, NetApi.createRequest(ApiPaths.INVITE_MY_INVITE, NetApi.newParams(), InviteInfoBean.class));
        Map<String, String> params = NetApi.newParams();
        // One page of up to 100 users, so only those are listed while countView shows the server's
        // total.
        params.put("pageNum", "1");
        params.put("pageSize", "100");
        // Only this request shows the loading dialog; the invite request runs without it.
        requestWithLoading(REQUEST_INVITED, NetApi.createRequest(ApiPaths.INVITE_LIST_INVITED_USER, params, InvitedUserBean.class));
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        // Either request failing only shows a toast, and each request's result is handled on its
        // own.
        if (!response.isSuccess()) {
            showToast(response.getErrorMessage());
        } else if (requestCode == REQUEST_INVITE) {
            urlView.setText(((InviteInfoBean) response).getDatas().getInviteUrl());
        } else {
            InvitedUserBean.Detail detail = ((InvitedUserBean) response).getDatas();
            invited.clear();
            invited.addAll(detail.list);
            // The count is the server's total, so it can exceed the rows shown: 130 invited shows
            // 130 but lists 100.
            countView.setText(getString(R.string.spread_count, detail.total));
            list.getAdapter().notifyDataSetChanged();
        }
    }
}
