/*
 * Shows one comment followed by its replies, and posts a new reply to that comment from the text
 * box. The comment id comes in the "key_id" extra. loadDetail fetches the detail under REQ_DETAIL
 * and sendReply posts under REQ_REPLY, and onResponse handles both. A successful reply clears the
 * box, reloads the detail without the dialog and posts an event for listeners of comment changes.
 * Pull to refresh reloads the detail, while load-more has nothing to fetch and only ends the
 * spinner.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.OkResponse;
import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.CommentData;
import com.ralvebex.tech.beans.CommentDetailBean;
import com.ralvebex.tech.d.Event;
import com.ralvebex.tech.e.ApiPaths;
import com.ralvebex.tech.e.NetApi;
import com.ralvebex.tech.ui.adapter.CommentReplyAdapter;
import com.ralvebex.tech.utils.ErrorViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A comment and its replies, with a box to reply to it.
 */
public class CommentReplyActivity extends BaseActivity implements RefreshRecyclerLayout.OnRefreshListener {

    /**
     * Request codes that onResponse uses to tell a detail load from a reply post.
     */
    private static final int REQ_DETAIL = 1;
    private static final int REQ_REPLY = 2;

    private String commentId;
    private RefreshRecyclerLayout replyList;
    private CommentReplyAdapter adapter;
    private EditText content;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, CommentReplyActivity.class);
        intent.putExtra("key_id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);
        showBackButton();
        setTitleText(R.string.square_comment_title);
        commentId = getIntent().getStringExtra("key_id");
        replyList = (RefreshRecyclerLayout) findViewById(R.id.replyList);
        content = (EditText) findViewById(R.id.commentContent);
        // Starts with no data; rows arrive with the first detail response.
        adapter = new CommentReplyAdapter(null);
        replyList.setLayoutManager(new LinearLayoutManager(this));
        replyList.setAdapter(adapter);
        replyList.setOnRefreshListener(this);
        findViewById(R.id.sendComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });
        // Only the first load shows the loading dialog; reloads after a reply or a pull use
        // loadDetail(false).
        loadDetail(true);
    }

    /**
     * loading only chooses between requestWithLoading and request; the request itself is the same
     * either way.
     */
    private void loadDetail(boolean loading) {
        Map<String, String> params = NetApi.newParams();
        params.put("id", String.valueOf(commentId));
        if (loading) {
            requestWithLoading(REQ_DETAIL, NetApi.createRequest(ApiPaths.COMMENT_DETAIL, params, CommentDetailBean.class));
        } else {
            request(REQ_DETAIL, NetApi.createRequest(ApiPaths.COMMENT_DETAIL, params, CommentDetailBean.class));
        }
    }

    private void sendReply() {
        // The text is trimmed, so input of only spaces counts as empty and is stopped with a toast
        // before any request.
        String text = content.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToast("请输入回复内容");
            return;
        }
        Map<String, String> params = NetApi.newParams();
        // The reply goes as one JSON string under the "param" key, with relatedType 2 and type 1
        // fixed for every reply sent from here.
        JSONObject param = new JSONObject();
        try {
            param.put("relatedId", commentId);
            param.put("relatedType", 2);
            param.put("type", 1);
            param.put("content", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", param.toString());
        request(REQ_REPLY, NetApi.createRequest("qdiandian/comment/add", params, OkResponse.class));
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        // These run for every response, whichever request answered, so neither the dialog nor the
        // refresh spinner stays up.
        dismissLoading();
        replyList.finishLoad(true, false);
        if (requestCode == REQ_DETAIL) {
            // A failed response and a success without data both lead to the error view, whose
            // click retries with the loading dialog.
            CommentData comment = response.isSuccess() ? ((CommentDetailBean) response).getDatas() : null;
            if (comment != null) {
                hideErrorView();
                // the comment itself heads the list, its replies follow
                List<CommentData> rows = new ArrayList<>();
                rows.add(comment);
                if (comment.getReplyList() != null) {
                    rows.addAll(comment.getReplyList());
                }
                adapter.setNewData(rows);
            } else {
                ErrorViewUtils.showErrorView(this, response, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDetail(true);
                    }
                });
            }
        } else if (requestCode == REQ_REPLY) {
            if (response.isSuccess()) {
                content.setText("");
                showToast("回复成功");
                // Reload quietly so the new reply shows up in the list.
                loadDetail(false);
                // Listeners must match this exact action string, spelling included.
                EventBus.getDefault().post(new Event().setAction("action_commont_change"));
            } else {
                showToast(response.getErrorMessage());
            }
        }
    }

    @Override
    public void onRefresh() {
        loadDetail(false);
    }

    @Override
    public void onLoadMore() {
        // Replies are not paged, so a load-more is closed at once with the list still shown and no
        // further pages.
        replyList.finishLoad(true, false);
    }
}
