/*
 * Collects seven star ratings and an optional free-text remark and posts them as one feedback
 * record. Each rating bar's listener copies its value into a score field as the user moves it, so
 * the fields always hold the latest ratings and keep their 5.0 default for bars never touched.
 * Tapping submit reads those fields and groups them into three categories, using add and div for
 * the per-category averages. It sends the map as a JSON POST carrying the user's access token. A
 * reply with resultCode "0" closes the hosting activity; other replies and failures only show a
 * toast.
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

/**
 * 反馈二级
 */
public class FeedbackFragment2 extends Fragment {

    private RatingBar ratingBar1;
    private RatingBar ratingBar2;
    private RatingBar ratingBar3;
    private RatingBar ratingBar4;
    private RatingBar ratingBar5;
    private RatingBar ratingBar6;
    private RatingBar ratingBar7;
    /**
     * Scores start at 5.0, so a bar the user never touches is submitted as full marks.
     */
    private double avaScore1 = 5.0;
    private double score1 = 5.0;
    private double score2 = 5.0;
    private double score3 = 5.0;
    private double score4 = 5.0;
    private double avaScore2 = 5.0;
    private double score5 = 5.0;
    private double score6 = 5.0;
    private double avaScore3 = 5.0;
    private EditText feedbackET;


    /**
     * Takes no arguments because all state the fragment needs comes from its own views.
     */
    public static FeedbackFragment2 getInstance() {
        return new FeedbackFragment2();
    }

    // 创建View
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_feedback_fragment2, container, false); // 建立视图树

        Button submitBtn = root.findViewById(R.id.submit);
        // Submission happens only from this button; it sends whatever values the listeners last
        // stored.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        feedbackET = root.findViewById(R.id.feedback_et);
        ratingBar1 = root.findViewById(R.id.library_tinted_normal_ratingbar1);
        ratingBar2 = root.findViewById(R.id.library_tinted_normal_ratingbar2);
        ratingBar3 = root.findViewById(R.id.library_tinted_normal_ratingbar3);
        ratingBar4 = root.findViewById(R.id.library_tinted_normal_ratingbar4);
        ratingBar5 = root.findViewById(R.id.library_tinted_normal_ratingbar5);
        ratingBar6 = root.findViewById(R.id.library_tinted_normal_ratingbar6);
        ratingBar7 = root.findViewById(R.id.library_tinted_normal_ratingbar7);

        // fromUser is not checked, so programmatic changes are stored too; the float rating is
        // widened to double.
        ratingBar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                score1 = rating;
            }
        });
        ratingBar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                score2 = rating;
            }
        });
        ratingBar3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                score3 = rating;
            }
        });
        ratingBar4.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                score4 = rating;
            }
        });
        ratingBar5.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                score5 = rating;
            }
        });
        ratingBar6.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                score6 = rating;
            }
        });
        // The seventh bar is the only input to the third category, so its value is sent unaveraged
        // as both score and detail.
        ratingBar7.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                avaScore3 = rating;
            }
        });
        return root;
    }


    /**
     * Builds the request map in a fixed layout: three category names, each with a score and a
     * detail string listing its sub-ratings.
     */
    private void submit() {
        String url = AddressManager.submitFeedback();

        Map<String, Object> map = new HashMap<>();

        map.put("feedbacktype", "1");
        map.put("feedback1", "课件内容");
        // The first category averages four ratings: for 5, 4, 3 and 4 stars, add returns 16.0 and
        // div(16.0, 4.0) gives 4.0.
        map.put("feedbackscore1", div(add(score1, score2, score3, score4), 4.0));
        map.put("feedbackdetail1", "准确性:" + score1 + ",清晰性:" + score2 + ",趣味性:" + score3
                + ",适用性:" + score4);
        map.put("feedback2", "教学方法");
        // The two zero operands fill add's four parameters without changing the sum; for 3.5 and 3
        // stars the sum 6.5 divided by 2.0 gives 3.25.
        map.put("feedbackscore2", div(add(score5, score6, 0.0, 0.0), 2.0));
        map.put("feedbackdetail2", "针对性:" + score5 + ",互动性:" + score6);
        map.put("feedback3", "教学效果");
        map.put("feedbackscore3", avaScore3);
        map.put("feedbackdetail3", "教学效果:" + avaScore3);
        // The remark is sent only when the text box is not empty, so the key is absent rather than
        // blank.
        if (!TextUtils.isEmpty(feedbackET.getText().toString())) {
            map.put("allfeedback", feedbackET.getText().toString());
        }

        JSONObject param = new JSONObject(map);

        Map<String, String> header = new HashMap<>();
        // The stored user's access token goes in the Authorization header.
        header.put("Authorization", LUser.getLUser(getContext()).getAccessToken());

        new XY_VolleyRequest<JSONObject>(getActivity()).jsonObjectRequest(Request.Method.POST, url, param, header,
                Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {

                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        // The response can arrive after the fragment is detached, when getActivity
                        // returns null; returning early avoids toasting or finishing with no
                        // activity.
                        if (getActivity() == null) return;
                        try {
                            // A missing resultCode or msg key makes getString throw, and the catch
                            // turns that into the generic load-failure toast.
                            if (response.getString("resultCode").equals("0")) {
                                ToastManager.showToast(getContext(), "提交成功");
                                // Success closes the whole hosting activity, not just this
                                // fragment.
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

    // 提供精确的加法运算的add方法
    /**
     * @param v1 被加数
     * @param v2 加数
     * @param v3 加数
     * @param v4 加数
     * @return 四个参数的和
     * @Description 提供精确的加法运算，相加四个数
     */
    public static Double add(Double v1, Double v2, Double v3, Double v4) {
        // Each value passes through its decimal string form, so 0.1 becomes exactly 0.1 rather
        // than its binary approximation, and the sum stays exact until the final doubleValue. A
        // null argument throws on toString.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        BigDecimal b3 = new BigDecimal(v3.toString());
        BigDecimal b4 = new BigDecimal(v4.toString());
        return b1.add(b2).add(b3).add(b4).doubleValue();
    }

    // 提供（相对）精确的除法运算
    /**
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商，小数点后保留10位数字
     * @Description 提供精确的除法运算，小数点后第10位以后直接舍去。
     */
    public static double div(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Ten decimal places with ROUND_DOWN truncate toward zero: 10 divided by 3 gives
        // 3.3333333333. A zero divisor makes BigDecimal throw ArithmeticException.
        return b1.divide(b2, 10, BigDecimal.ROUND_DOWN).doubleValue();
    }
}
