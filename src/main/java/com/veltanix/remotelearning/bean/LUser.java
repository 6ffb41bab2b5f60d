/*
 * Stores the logged-in user's access token and student id as one Gson JSON string under the key
 * "LUser" in SPManager. getLUser reads that string back, or returns a fresh user with empty-string
 * fields when nothing usable is stored. Each update method reads the stored user, changes one
 * field and writes the whole object back, so the other field keeps its saved value.
 */
package com.veltanix.remotelearning.bean;

import com.lannonor.common.bean.BaseObject;
import android.content.Context;

import com.google.gson.Gson;
import com.veltanix.remotelearning.manager.SPManager;

/**
 * 用户
 */
public class LUser extends BaseObject {
    private String accessToken = "";
    private String studentId = "";
    /**
     * 设置登录用户
     */
    public static void setLUser(Context context, LUser user) {
        SPManager.put(context, "LUser", new Gson().toJson(user));
    }

    /**
     * 获取登录用户
     */
    public static LUser getLUser(Context context) {
        LUser user = null;
        Gson gson = new Gson();

        // A missing entry gives a new user whose token and id are "" rather than null.
        if (SPManager.getString(context, "LUser", null) == null) {
            user = new LUser();
            return user;
        }

        // Gson's fromJson returns null for an empty JSON string, so the null check below also
        // falls back to a new user.
        user = gson.fromJson(SPManager.getString(context, "LUser", ""), LUser.class);
        if (user == null) {
            user = new LUser();
        }

        return user;
    }

    public static void updateAccessToken(Context context, String accessToken) {
        LUser user = getLUser(context);
        user.setAccessToken(accessToken);
        setLUser(context, user);
    }

    public static void updateStudentId(Context context, String studentId) {
        LUser user = getLUser(context);
        user.setStudentId(studentId);
        setLUser(context, user);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
