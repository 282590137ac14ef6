/*
 * Fetches the user's profile from the server and stores it in UserSession, which persists it and
 * notifies the session's listeners. create returns a new loader, load sends the request, and the
 * reply arrives in callback.
 */
package com.ralvebex.tech.manager;

import android.app.Activity;
import android.content.Context;

import com.cclong.cc.common.bean.Response;
import com.cclong.cc.common.net.RequestHelper;
import com.cclong.cc.common.net.ResponseCallback;
import com.ralvebex.tech.beans.UserBean;
import com.ralvebex.tech.e.NetApi;

import java.util.Map;

public class UserInfoLoader {


    public static UserInfoLoader create() {
        return new UserInfoLoader();
    }

    private Context context;

    private RequestHelper request;

    private RequestHelper getRequest() {
        if (request == null) {
            // The context must be an Activity, because the request tag is taken from its class
            // name. The helper is built only once, so later load calls reuse the first context's
            // helper and tag.
            request = new RequestHelper(context, callback,((Activity) context).getClass().getName());
        }
        return request;
    }

    public void load(Context context) {
        this.context = context;
        Map<String, String> params = NetApi.newParams();
        getRequest().execute(1, NetApi.createRequest("qdiandian/user/info", params, UserBean.class));
    }

    public ResponseCallback callback = new ResponseCallback() {

        @Override
        public void onResponse(int what, Response response) {
            switch (what) {
                case 1:
                    // Failed replies, and successful ones without data, leave the stored session
                    // unchanged.
                    if (response.isSuccess()) {
                        UserBean userBean = (UserBean) response;
                        if (userBean.getDatas() != null) {
                            UserSession.getInstance(context).setUserData(userBean.getDatas());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
