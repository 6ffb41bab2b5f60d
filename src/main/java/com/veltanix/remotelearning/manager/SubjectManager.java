/*
 * Reports one answered question to the server as a single-item questionList. It posts JSON with
 * the user's access token and ignores the reply.
 */
package com.veltanix.remotelearning.manager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.veltanix.remotelearning.bean.Constants;
import com.veltanix.remotelearning.bean.LUser;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectManager {

    /**
     * Fire-and-forget: both callbacks are empty, so callers learn nothing of success or failure,
     * and a failure while building the body is only printed.
     */
    public static void submitAnswer(final Context context, String questionBh, String status) {
        String url = AddressManager.putWrongQue();
        // JSONObject.put declares JSONException, hence the try around building the body.
        try {
            JSONObject question = new JSONObject();
            question.put("questionBh", questionBh);
            question.put("status", status);

            // Wrapped in an array even for one question. For example, questionBh "Q1" and status
            // "1" give {"questionList":[{"questionBh":"Q1","status":"1"}]}.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(question);

            JSONObject body = new JSONObject();
            body.put("questionList", jsonArray);
            Map<String, String> headMap = new HashMap<>();
            headMap.put("Authorization", LUser.getLUser(context).getAccessToken());
            new XY_VolleyRequest<JSONObject>(context).jsonObjectRequest(Request.Method.POST,
                    url, body, headMap, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {
                        @Override
                        public void onSuccessResponse(JSONObject response) {
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
