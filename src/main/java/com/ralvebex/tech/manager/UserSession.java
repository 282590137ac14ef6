/*
 * Holds the current user's profile in memory, backed by a cache entry under key_userinfo, and
 * tells registered listeners whenever the profile is replaced. When nothing is held in memory, the
 * getters fall back to the cached copy. If there is no user data at all, they return 0 or an empty
 * string. setUserData is the write path: it updates memory, persists the data, then notifies
 * listeners.
 */
package com.ralvebex.tech.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ralvebex.tech.beans.UserBean;
import com.ralvebex.tech.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

public class UserSession {

    private static UserSession instance;

    private Context context;

    private UserSession(Context context) {
        this.context = context;
    }

    public static UserSession getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton holds no reference to the
            // caller's Activity.
            instance = new UserSession(context.getApplicationContext());
        }
        return instance;
    }

    private List<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(Listener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Listeners run synchronously on the caller's thread, in registration order, while the list
     * lock is held.
     */
    public void notifyListeners() {
        synchronized (listeners) {
            for (Listener listener : listeners) {
                listener.onChanged();
            }
        }
    }

    public interface Listener {

        void onChanged();
    }

    public String getBlank() {
        return "";
    }

    public boolean isLoggedIn() {
        return getUserData() != null;
    }

    public String getToken() {
        if (getUserData() == null) {
            return "";
        } else {
            return getUserData().getDiandiToken();
        }
    }

    private UserBean.UserData userData;

    /**
     * A cache read does not fill the field, so each call reads the cache again until setUserData
     * stores a value in memory.
     */
    public UserBean.UserData getUserData() {
        if (userData != null) {
            return userData;
        }

        return (UserBean.UserData) CacheUtils.read(context, "key_userinfo");

    }



    public int getUserId() {
        return getUserData() == null ? 0 : getUserData().getUserId();
    }

    public String getMobile() {
        return getUserData() == null ? getBlank() : getUserData().getMobile();
    }

    /**
     * The cast to long drops any fractional part of the stored radius.
     */
    public long getRadius() {
        return getUserData() == null ? 0L : (long) getUserData().getRadius();
    }

    public String getHeadPic() {
        return getUserData() == null ? getBlank() : getUserData().getHeadPic();
    }

    public String getUsername() {
        return getUserData() == null ? getBlank() : getUserData().getUsername();
    }




    /**
     * The field is set before persisting and notifying, so listeners that call getUserData already
     * see the new value.
     */
    public void setUserData(UserBean.UserData userData) {
        this.userData = userData;
        CacheUtils.save(context, userData, "key_userinfo");
        notifyListeners();
    }

    public void setRadius(double radius){
        getUserData().setRadius(radius);
        setUserData(getUserData());
    }

    public String getRealName() {
        // A null or empty real name yields the empty string.
        return getUserData() == null ? getBlank() : TextUtils.isEmpty(getUserData().getRealName()) ? getBlank() : getUserData().getRealName();
    }

    public String getAlipayNo() {
        return getUserData() == null ? getBlank() : TextUtils.isEmpty(getUserData().getAlipayNo()) ? getBlank() : getUserData().getAlipayNo();
    }
}
