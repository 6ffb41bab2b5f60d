/*
 * Routes the student into the app's learning modules. Remote teaching and the Cyry screen open at
 * once, with the student number and service addresses as extras. The three timing entries first
 * fetch the student's training record over HTTP. Two of them then chain a second request from that
 * record before choosing a screen. The entry method shows the BaseActivity's shared dialog, and
 * the callbacks dismiss it, so a chained request stays covered until its reply arrives. Replies
 * are JSON in which resultCode "0" means success; any other code shows the reply's msg, and a
 * parse failure shows a fixed toast.
 */
package holdtime.xlxc_bb.manager;

import android.content.Context;
import android.content.Intent;

import lannonor.com.jslc.activity.QRCodeActivity;
import lannonor.com.jslc.bean.IsConnected;
import lannonor.com.jslc.bean.Simulator;
import lannonor.com.jslc.bean.Timing;
import lannonor.com.jslc.util.StringUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lannonor.common.bean.Student;
import com.veltanix.remotelearning.manager.ToastManager;
import com.google.gson.Gson;
import com.veltanix.cyry.activity.Cyry_MainActivity;
import com.veltanix.remotelearning.activity.MainActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.bradara.utilcode.util.SPUtils;
import com.bradara.utilcode.util.ToastUtils;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.base.BaseActivity;

import org.json.JSONObject;

/**
 * Has only static methods; the asynchronous ones take a BaseActivity because they drive its dialog
 * and use it for toasts, resources and the AddressManager that builds request URLs.
 */
public class ActivityManager {

    /**
     * 进入远程教学页面
     *
     * @param context
     * @param isTryToken 是否是体验口令
     */
    public static void enterRemoteActivity(Context context, boolean isTryToken, String subjectName, String trainMode) {
        // Every extra is read at call time from the stored student, AddressManager and SPUtils;
        // adCode falls back to an empty string if none was saved. The put-minute address is the
        // remote host URL with every "40010" replaced by "40030", so a URL containing ":40010/"
        // becomes ":40030/", and a URL without "40010" is passed unchanged.
        ARouter.getInstance().build("/remoteLearning/MainActivity")
                .withBoolean("isTryToken", isTryToken)//是否是体验口令
                .withString(MainActivity.EXTRA_REMOTE_IDCARD, Student.getStudent(context).getStudentNum())
                .withString(MainActivity.EXTRA_REMOTE_HOSTURL, AddressManager.remoteHostUrl(context))//远程
                .withString(MainActivity.EXTRA_REMOTE_HOSTCONTRACTURL, AddressManager.remoteHostContractUrl(context))//电子合同
                .withString(MainActivity.EXTRA_REMOTE_HOSTFACECOMPAREURL, AddressManager.remoteHostFaceCompareUrl(context))//人脸识别
                .withString(MainActivity.EXTRA_REMOTE_BACK_ROUTE_PATH, "/xlxc/MainActivityNew")//远程教学返回跳转的MainActivity页面地址
                .withString(MainActivity.EXTRA_REMOTE_AUTHORITY, "holdtime.xlxc_bb.fileprovider")//远程教学返回跳转的authority
                .withString(MainActivity.EXTRA_REMOTE_AREACODE, SPUtils.getString(context, "adCode", ""))//学员的areaCode
                .withString(MainActivity.EXTRA_REMOTE_SUBJECTNAME, subjectName)
                .withString(MainActivity.EXTRA_REEMOTE_HOSTURL_PUTMINUTE, AddressManager.remoteHostUrl(context).replace("40010", "40030"))//理论学习进度上传时长专用地址
                .withString(MainActivity.EXTRA_REMOTE_TRAINMODE, trainMode)
                .navigation();
    }

    /**
     * 进入计时版菜单页面
     */
    public static void enterTimingMenuActivity(final BaseActivity activity) {
        // Shown before the request and made cancelable, so the user can dismiss it with back; that
        // only closes the dialog and does not stop the request or its callbacks.
        activity.dialog.show();
        activity.dialog.setCancelable(true);
        // Fetches the training record for the stored student number; the same request opens all
        // three timing entries.
        OkGo.<String>get(new AddressManager(activity).trainingStuInfo(activity, Student.getStudent(activity).getStudentNum()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Dismissed before parsing, so a malformed body still leaves no dialog on
                        // screen.
                        activity.dialog.dismiss();
                        try {
                            JSONObject jo = new JSONObject(response.body());
                            switch (jo.getString("resultCode")) {
                                case "0":
                                    // Navigates only when IsConnected records no console
                                    // connection; when one exists, resultCode "0" ends here with
                                    // no screen and no message.
                                    if (!IsConnected.getCurrent().isHasConnected()) {
                                        // Gson maps the reply's record object onto Timing, which
                                        // is passed to the route as a parcelable extra.
                                        Gson gson = new Gson();
                                        //未连接控制台时跳转到计时系统页面
                                        ARouter.getInstance().build("/jslc/TimingMenuActivity")
                                                .withParcelable("timing", gson.fromJson(jo.getJSONObject("record").toString(), Timing.class))
                                                .navigation();
                                    }
                                    break;
                                default:
                                    // A reply with a non-zero code but no msg key makes getString
                                    // throw, which lands in the catch below.
                                    ToastManager.showToast(activity, jo.getString("msg"));
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Reached for a non-JSON body or a missing resultCode or record, as
                            // well as for Gson mapping errors.
                            ToastManager.showToast(activity, "学员信息解析异常");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        activity.dialog.dismiss();
                        // A network or HTTP failure shows the generic load_fail string rather than
                        // server text.
                        ToastManager.showToast(activity, activity.getResources().getString(R.string.load_fail));
                    }
                });
    }

    /**
     * 进入计时版菜单页面
     */
    public static void enterTimingMenu1Activity(final boolean isScan, final BaseActivity activity) {
        // isScan is carried through to checkSimulator, where it chooses between the
        // scan-to-practise route and the route that includes the simulator record.
        activity.dialog.show();
        activity.dialog.setCancelable(true);
        OkGo.<String>get(new AddressManager(activity).trainingStuInfo(activity, Student.getStudent(activity).getStudentNum()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Unlike enterTimingMenuActivity, the dialog stays up on success so it
                        // also covers the chained simulator request; checkSimulator then owns
                        // dismissing it.
                        try {
                            JSONObject jo = new JSONObject(response.body());
                            switch (jo.getString("resultCode")) {
                                case "0":
                                    // The whole reply is passed so that checkSimulator can read
                                    // stunum for its request and later turn the same record into
                                    // Timing.
                                    checkSimulator(isScan, jo, activity);
                                    break;
                                default:
                                    // Each non-success path must dismiss here, because only the
                                    // "0" branch hands the dialog on.
                                    activity.dialog.dismiss();
                                    ToastUtils.showToast(activity, jo.getString("msg"));
                                    break;
                            }
                        } catch (Exception e) {
                            activity.dialog.dismiss();
                            e.printStackTrace();
                            ToastManager.showToast(activity, "学员信息解析异常");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        activity.dialog.dismiss();
                        ToastManager.showToast(activity, activity.getResources().getString(R.string.load_fail));
                    }
                });
    }

    /**
     * Second step of enterTimingMenu1Activity: it asks for the simulator state of the record's
     * stunum and decides the route. When isScan is set and the status is "signOut", a toast blocks
     * navigation. When isScan is set otherwise, TimingMenu1Activity opens with a null simulator.
     * Without isScan, it opens with the simulator record and the simulationTrain URL string.
     */
    private static void checkSimulator(final boolean isScan, final JSONObject jo, final BaseActivity activity) {
        try {
            // Built before the request and kept final because the success callback forwards the
            // same string; a missing record or stunum throws here and reaches the outer catch,
            // with no request sent.
            final String simulationTrain = new AddressManager(activity).simulationTrain(activity, jo.getJSONObject("record").getString("stunum"));
            OkGo.<String>get(simulationTrain)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                // Dismissed first inside the try, so every result below, including
                                // a parse failure, ends with the dialog closed.
                                activity.dialog.dismiss();
                                JSONObject jsonObject = new JSONObject(response.body());

                                switch (jsonObject.getString("resultCode")) {
                                    case "0":
                                        //获取模拟器信息成功
                                        if (isScan && jsonObject.getJSONObject("record").getString("status").equals("signOut")) {
                                            ToastUtils.showToast(activity, "模拟器学习中，不能扫码练车");
                                        } else {
                                            if (isScan) {
                                                Gson gson = new Gson();
                                                ARouter.getInstance().build("/jslc/TimingMenu1Activity")
                                                        .withParcelable("timing", gson.fromJson(jo.getJSONObject("record").toString(), Timing.class))
                                                        .withParcelable("simulator", null)
                                                        .navigation();
                                            } else {
                                                Gson gson = new Gson();
                                                // This route parses both replies: jo's record
                                                // becomes Timing and the simulator reply's record
                                                // becomes Simulator.
                                                ARouter.getInstance().build("/jslc/TimingMenu1Activity")
                                                        .withParcelable("timing", gson.fromJson(jo.getJSONObject("record").toString(), Timing.class))
                                                        .withParcelable("simulator", gson.fromJson(jsonObject.getJSONObject("record").toString(), Simulator.class))
                                                        .withString("simulationTrain", simulationTrain)
                                                        .navigation();
                                            }
                                        }
                                        break;
                                    default:
                                        // Non-zero resultCode from the simulator query shows its
                                        // msg, and the dialog is already closed by the line above
                                        // the switch.
                                        ToastUtils.showToast(activity, jsonObject.getString("msg"));
                                        break;
                                }
                            } catch (Exception e) {
                                activity.dialog.dismiss();
                                e.printStackTrace();
                                ToastManager.showToast(activity, "学员信息解析异常");
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            activity.dialog.dismiss();
                            // Shows the exception's own message rather than load_fail, unlike the
                            // first-step error handlers.
                            ToastUtils.showToast(activity, response.getException().getLocalizedMessage());
                        }
                    });
        } catch (Exception e) {
            // Only failures before the request is sent reach here, mainly a missing record or
            // stunum in jo.
            activity.dialog.dismiss();
            e.printStackTrace();
            ToastUtils.showToast(activity, "学员信息解析异常");
        }
    }

    public static void enterCyryActivity(Context context) {
        // Uses an explicit Intent rather than ARouter; the Cyry host URL needs no context, while
        // the face-compare address is the same one given to remote teaching.
        Intent intent = new Intent(context, Cyry_MainActivity.class);
        //传递具体信息
        intent.putExtra(Cyry_MainActivity.EXTRA_CYRY_IDCARD, Student.getStudent(context).getStudentNum());
        // The student number comes from the locally stored Student, not from a fetched record, so
        // no request or dialog is involved.
        intent.putExtra(Cyry_MainActivity.EXTRA_CYRY_HOSTURL, AddressManager.cyryHostUrl());
        intent.putExtra(Cyry_MainActivity.EXTRA_CYRY_HOSTFACECOMPAREURL, AddressManager.remoteHostFaceCompareUrl(context));
        intent.putExtra(Cyry_MainActivity.EXTRA_CYRY_AUTHORITY, "holdtime.xlxc_bb.fileprovider");
        context.startActivity(intent);
    }

    /**
     * 进入计时版菜单页面
     */
    public static void enterTimingMenuClassActivity(final BaseActivity activity) {
        // Same first request as the other timing entries; on success the dialog is left open and
        // handed to checkClass.
        activity.dialog.show();
        activity.dialog.setCancelable(true);
        OkGo.<String>get(new AddressManager(activity).trainingStuInfo(activity, Student.getStudent(activity).getStudentNum()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jo = new JSONObject(response.body());
                            switch (jo.getString("resultCode")) {
                                case "0":
                                    // checkClass reads both stunum for its signed URL and the full
                                    // record for Timing and QR content.
                                    checkClass(jo, activity);
                                    break;
                                default:
                                    // Dismissed only on failure codes, because the "0" branch
                                    // passes the dialog on to checkClass.
                                    activity.dialog.dismiss();
                                    ToastUtils.showToast(activity, jo.getString("msg"));
                                    break;
                            }
                        } catch (Exception e) {
                            activity.dialog.dismiss();
                            e.printStackTrace();
                            ToastManager.showToast(activity, "学员信息解析异常");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        activity.dialog.dismiss();
                        ToastManager.showToast(activity, activity.getResources().getString(R.string.load_fail));
                    }
                });
    }

    /**
     * Second step of enterTimingMenuClassActivity: it queries the classroom training record with a
     * signed URL. It then opens TimingMenuClassActivity or shows a QR code built from the student
     * record.
     */
    private static void checkClass(final JSONObject jo, final BaseActivity activity) {
        try {
            // One timestamp string is used both in the signed text and in the query, so the two
            // must come from this single read.
            String ts = String.valueOf(System.currentTimeMillis());
            // The signed text concatenates timestamp, stunum and a fixed suffix in that order; for
            // ts "1000" and stunum "S1" it is "1000S1" followed by the suffix, and its MD5 becomes
            // sign.
            String signText = ts + jo.getJSONObject("record").getString("stunum") + "YOUR_SIGN_SECRET";
            String sign = StringUtil.md5(signText);
            // stunum is appended straight after the classroomTrain base with no separator, so the
            // base must already end where that path segment starts; the query carries ts, sign and
            // a fixed user value.
            String url = new AddressManager(activity).classroomTrain(activity) + jo.getJSONObject("record").getString("stunum") + "?ts=" + ts + "&sign=" + sign + "&user=XLXC-STU-APP";

            OkGo.<String>get(url)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                // Closed before parsing so that every outcome of this reply,
                                // including a parse error, ends with no dialog.
                                activity.dialog.dismiss();
                                JSONObject jsonObject = new JSONObject(response.body());
                                switch (jsonObject.getString("resultCode")) {
                                    case "0":
                                        // Read before the mode check because only the timing route
                                        // uses these values, and a record lacking any of them
                                        // throws into the catch even on the QR route.
                                        String canExam = jsonObject.getJSONObject("record").getString("canExam");
                                        String isTrainCy = jsonObject.getJSONObject("record").getString("isTrainCy");
                                        String hasSubject2Lesson = jsonObject.getJSONObject("record").getString("hasSubject2Lesson");
                                        // examSubject is read only when canExam is "1", so the
                                        // record need not carry it otherwise and the extra is
                                        // passed as an empty string.
                                        String examSubject = canExam.equals("1") ? jsonObject.getJSONObject("record").getString("examSubject") : "";
                                        // classroomTrianModel "0" opens the timing screen with
                                        // both records as parcelables; any other value takes the
                                        // QR branch.
                                        if (jsonObject.getJSONObject("record").getString("classroomTrianModel").equals("0")) {
                                            //计时培训
                                            Gson gson = new Gson();
                                            ARouter.getInstance().build("/jslc/TimingMenuClassActivity")
                                                    .withParcelable("timing", gson.fromJson(jo.getJSONObject("record").toString(), Timing.class))
                                                    .withParcelable("simulator", gson.fromJson(jsonObject.getJSONObject("record").toString(), Simulator.class))
                                                    .withString("isTrainCy", isTrainCy)
                                                    .withString("canExam", canExam)
                                                    .withString("examSubject", examSubject)
                                                    .withString("hasSubject2Lesson", hasSubject2Lesson)
                                                    .navigation();
                                        } else {
                                            // Status "signIn" builds an A2 payload with four
                                            // fields (stunum, name, personNum, car type code) and
                                            // type "0"; any other status builds an A1 payload with
                                            // personNum and stunum in swapped order and type "1".
                                            if (jsonObject.getJSONObject("record").getString("status").equals("signIn")) {
                                                //状态为signIn时生成A2类型二维码
                                                JSONObject studentInfo = new JSONObject();
                                                studentInfo.put("mt", "A2");
                                                studentInfo.put("p1", jo.getJSONObject("record").getString("stunum"));
                                                studentInfo.put("p2", jo.getJSONObject("record").getString("name"));
                                                studentInfo.put("p3", jo.getJSONObject("record").getString("personNum"));
                                                // The car class is converted to its two-digit code;
                                                // an unrecognised class becomes an empty string
                                                // rather than an error.
                                                studentInfo.put("p4", queryCarTypeCode(jo.getJSONObject("record").getString("cartype")));
                                                Intent intent = new Intent(activity, QRCodeActivity.class);
                                                // The payload is sent as a JSON string, which
                                                // QRCodeActivity receives together with the type
                                                // flag.
                                                intent.putExtra("studentInfo", studentInfo.toString());
                                                intent.putExtra("type", "0");
                                                activity.startActivity(intent);
                                            } else {
                                                //其他状态生成A1类型二维码
                                                JSONObject studentInfo = new JSONObject();
                                                studentInfo.put("mt", "A1");
                                                studentInfo.put("p1", jo.getJSONObject("record").getString("personNum"));
                                                studentInfo.put("p2", jo.getJSONObject("record").getString("stunum"));
                                                Intent intent = new Intent(activity, QRCodeActivity.class);
                                                intent.putExtra("studentInfo", studentInfo.toString());
                                                intent.putExtra("type", "1");
                                                activity.startActivity(intent);
                                            }
                                        }
                                        break;
                                    default:
                                        // Classroom failures use a long toast, unlike the short
                                        // toasts elsewhere in this file.
                                        ToastUtils.showLongToast(activity, jsonObject.getString("msg"));
                                        break;
                                }
                            } catch (Exception e) {
                                activity.dialog.dismiss();
                                e.printStackTrace();
                                ToastManager.showToast(activity, "解析异常");
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            activity.dialog.dismiss();
                            // As in checkSimulator, the error shows the exception's own message
                            // rather than load_fail.
                            ToastUtils.showToast(activity, response.getException().getLocalizedMessage());
                        }
                    });
        } catch (Exception e) {
            // Reached when jo lacks record or stunum, or when the MD5 step fails, before any
            // request is sent.
            activity.dialog.dismiss();
            e.printStackTrace();
            ToastUtils.showToast(activity, "解析异常");
        }
    }

    /**
     * 根据其种类查询代码
     *
     * @param carType
     */
    private static String queryCarTypeCode(String carType) {
        // Starts empty and only the listed cases assign, so any other text, including lower case
        // such as "c1", returns "". For example, "C1" gives "21", "B2" gives "12" and "无" gives
        // "00".
        String carTypeCode = "";
        switch (carType) {
            case "无":
                carTypeCode = "00";
                break;
            case "A1":
                carTypeCode = "01";
                break;
            case "A2":
                carTypeCode = "02";
                break;
            case "A3":
                carTypeCode = "03";
                break;
            case "B1":
                carTypeCode = "11";
                break;
            case "B2":
                carTypeCode = "12";
                break;
            case "C1":
                carTypeCode = "21";
                break;
            case "C2":
                carTypeCode = "22";
                break;
            case "C3":
                carTypeCode = "23";
                break;
            case "C4":
                carTypeCode = "24";
                break;
            case "C5":
                carTypeCode = "25";
                break;
            case "C6":
                carTypeCode = "26";
                break;
            case "D":
                carTypeCode = "31";
                break;
            case "E":
                carTypeCode = "32";
                break;
            case "F":
                carTypeCode = "33";
                break;
            case "M":
                carTypeCode = "41";
                break;
            case "N":
                carTypeCode = "42";
                break;
            case "P":
                carTypeCode = "43";
                break;
        }
        /*
			00：无 01：A1 02：A2 03：A3 11：B1 12：B2 21：C1 22：C2 23：C3 24：C4 25：C5 26：C6 31：D 32：E 33：F 41：M 42：N 43：P
		*/
        return carTypeCode;
    }

}
