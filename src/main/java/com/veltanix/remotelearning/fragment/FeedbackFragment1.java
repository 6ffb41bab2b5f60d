/*
 * Collects six star ratings and optional text and submits them as one feedback record of type 2.
 * Bars 1 to 4 write score1 to score4, which are averaged into the first category's score; bars 5
 * and 6 write avaScore2 and avaScore3, which are sent as the second and third category scores.
 * Each field starts at 5.0 and changes only when its bar's listener fires, so a bar the user never
 * touches is sent as 5.0. On a success code the host activity is finished; otherwise a toast is
 * shown. add and div do the averaging through BigDecimal.
 */
package com.veltanix.remotelearning.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.bean.Constants;
import com.veltanix.remotelearning.bean.LUser;
import com.veltanix.remotelearning.manager.AddressManager;
import com.veltanix.remotelearning.manager.ToastManager;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackFragment1 extends Fragment {

    private EditText feedbackET;
    private RatingBar ratingBar1,ratingBar2,ratingBar3,ratingBar4,ratingBar5,ratingBar6;
    /**
     * The float rating from each bar is widened into these doubles; 5.0 is what gets sent for an
     * untouched bar.
     */
    private double avaScore1 = 5.0, score1 = 5.0, score2 = 5.0, score3 = 5.0, score4 = 5.0, avaScore2 = 5.0, avaScore3 = 5.0;

    /**
     * Factory with no arguments; the fragment needs no ids.
     */
    public static FeedbackFragment1 getInstance(){
        return new FeedbackFragment1();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_fragment1, container, false);
        Button submit = view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        feedbackET = view.findViewById(R.id.feedback_et);
        ratingBar1 = view.findViewById(R.id.library_tinted_normal_ratingbar1);
        ratingBar2 = view.findViewById(R.id.library_tinted_normal_ratingbar2);
        ratingBar3 = view.findViewById(R.id.library_tinted_normal_ratingbar3);
        ratingBar4 = view.findViewById(R.id.library_tinted_normal_ratingbar4);
        ratingBar5 = view.findViewById(R.id.library_tinted_normal_ratingbar5);
        ratingBar6 = view.findViewById(R.id.library_tinted_normal_ratingbar6);
        ratingBar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                score1 = rating;
            }
        });
        ratingBar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                score2 = rating;
            }
        });
        ratingBar3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                score3 = rating;
            }
        });
        ratingBar4.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                score4 = rating;
            }
        });
        ratingBar5.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                avaScore2 = rating;
            }
        });
        ratingBar6.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                avaScore3 = rating;
            }
        });

        return view;
    }

    private void submit() {
        String url = AddressManager.submitFeedback();

        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("feedbacktype", String.valueOf(2));
        jsonParams.put("feedback1", "服务态度和意识");
        // The average of the four attitude scores: for 5, 4, 4.5 and 3, add gives 16.5 and div by
        // 4.0 gives 4.125.
        jsonParams.put("feedbackscore1", div(add(score1, score2, score3, score4), 4.0));
        // The doubles are concatenated with Java's default formatting, so a full score appears as
        // 5.0 in the detail text.
        jsonParams.put("feedbackdetail1", "认真负责:"+score1+",积极主动:"+score2+",细致周到:"+score3+",文明礼貌:"+score4);
        jsonParams.put("feedback2", "服务能力");
        jsonParams.put("feedbackscore2", avaScore2);
        jsonParams.put("feedbackdetail2", "服务能力:"+avaScore2);
        jsonParams.put("feedback3", "服务效率");
        jsonParams.put("feedbackscore3", avaScore3);
        jsonParams.put("feedbackdetail3", "服务效率:"+avaScore3);
        // The key is left out entirely when the text box is empty.
        if(!TextUtils.isEmpty(feedbackET.getText().toString())){
            jsonParams.put("allfeedback", feedbackET.getText().toString());
        }

        // The map mixes String values and Double scores, so scores go out as JSON numbers and the
        // type and labels as strings.
        JSONObject jsonObject = new JSONObject(jsonParams);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", LUser.getLUser(getContext()).getAccessToken());
        new XY_VolleyRequest(getActivity()).jsonObjectRequest(Request.Method.POST, url, jsonObject, headers, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                // The reply may arrive after the fragment has left its activity; nothing is shown
                // in that case.
                if (getActivity() == null) return;
                try {
                    if(response.getString("resultCode").equals("0")) {
                        ToastManager.showToast(getContext(), "提交成功");
                        // Closes the whole host activity, not just this fragment.
                        getActivity().finish();
                    } else {
                        ToastManager.showToast(getContext(), response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.showToast(getContext(), getString(R.string.load_fail));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                ToastManager.showToast(getContext(), getString(R.string.load_fail));
            }
        });
    }

    /**
     * 提供（相对）精确的加法运算。
     * @param v1 被加数
     * @param v2 加数
     * @param v3 被加数
     * @param v4 加数
     * @return 四个参数的和
     */
    public static Double add(Double v1, Double v2, Double v3, Double v4){
        // Each value is built from its decimal string, so 0.1 becomes exactly 0.1 and not the
        // longer binary expansion; a null argument throws NullPointerException at toString.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        BigDecimal b3 = new BigDecimal(v3.toString());
        BigDecimal b4 = new BigDecimal(v4.toString());
        return b1.add(b2).add(b3).add(b4).doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算。
     * 保留10位小数，之后的数字直接舍去。
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    public static double div(double v1,double v2){
        BigDecimal b1 =new BigDecimal(Double.toString(v1));
        BigDecimal b2 =new BigDecimal(Double.toString(v2));
        // Example: 10 / 3 gives 3.3333333333 before conversion back to double; a zero divisor
        // throws ArithmeticException.
        return b1.divide(b2,10, BigDecimal.ROUND_DOWN).doubleValue();
    }
}
