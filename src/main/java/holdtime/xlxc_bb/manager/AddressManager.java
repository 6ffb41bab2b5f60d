/*
 * Builds the request URLs the app sends to its several backends: manager, booking, training,
 * query, remote and main-menu services. Most endpoints start from a base chosen by a private
 * helper. That helper prefers an address saved in shared settings under a Constants key and falls
 * back to a built-in constant when the saved value is empty. The method then appends a fixed path,
 * path segments and query parameters. Many methods pass person numbers through
 * EncryptUtil.encryptStr before placing them in the URL. A few methods ignore saved overrides and
 * return built-in or fully fixed addresses; managerUrlNew reads the Context stored by the
 * constructor that getInstance calls.
 */
package holdtime.xlxc_bb.manager;

import android.content.Context;
import android.text.TextUtils;

import com.lannonor.common.Constants;
import com.veltanix.remotelearning.manager.SPManager;
import com.veltanix.remotelearning.util.EncryptUtil;

import holdtime.xlxc.data.model.Strategy;
import holdtime.xlxc_bb.bean.Message;
import holdtime.xlxc_bb.bean.StrategyOld;
import lannonor.com.jslc.util.StringUtil;

import java.net.URLEncoder;

/**
 * 地址管理类
 */

public class AddressManager {

    public static String linkPhone="000";//联系客服的时候拨打的号码，默认为000。
    /**
     * 主页数据服务器的地址
     */
    private static final String baseMainMenuUrl = "http://tjh.drivingschool.example/";

    /**
     * 学考预约的地址
     */
    private static final String baseBookingUrl = "http://www.drivingschool.example/xlyc/";

    /**
     * 培训服务的地址
     */
    private static final String baseTrainingUrl = "https://jpms.drivingschool.example/jpms2/";
    /**
     * 管家服务器的地址
     */
    private static final String baseManagerUrl ="https://www.drivingschool.example/xlgj/";
    /**
     * Static, so all instances share it; each constructor call replaces it, and only managerUrlNew
     * reads it.
     */
    private static Context mContext;

    /**
     * 远程预约的地址
     */
    private static final String baseRemoteUrl = "http://remote.drivingschool.example";



    /**
     * Created lazily by getInstance and never reset in this class.
     */
    private static AddressManager mInstance;
    /**
     * Public, so building an instance directly also overwrites the shared mContext that
     * managerUrlNew uses.
     */
    public AddressManager(Context context){
        AddressManager.mContext=context;
    }
    /**
     * Double-checked creation under the class lock: the first call's Context is stored, and the
     * context passed on any later call is ignored once the instance exists.
     */
    public static AddressManager getInstance(Context context){
        if (mInstance==null){
            synchronized (AddressManager.class){
                if (mInstance==null){
                    mInstance=new AddressManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 预约服务地址，优先使用本地保存的地址
     *
     * @param context
     * @return
     */
    private String bookingUrl(Context context) {
        // An empty saved value counts as unset, so the built-in booking base is used; the setting
        // is read twice, once to test it and once to return it.
        if (!TextUtils.isEmpty(SPManager.getString(context, Constants.SP_KEY_BOOKING_URL, ""))) {
            return SPManager.getString(context, Constants.SP_KEY_BOOKING_URL, "");
        }
        return baseBookingUrl;
    }

    /**
     * The built-in fallback has no trailing slash because the remoteHost methods append a colon
     * and port such as :40010/ straight onto the result.
     */
    private static String remoteUrl(Context context) {
        if (!TextUtils.isEmpty(SPManager.getString(context, Constants.SP_KEY_REMOTE_URL, ""))) {
            return SPManager.getString(context, Constants.SP_KEY_REMOTE_URL, "");
        }
        return baseRemoteUrl;
    }

    /**
     * Static manager base used by most account, message and content URLs; with nothing saved it
     * falls back through baseAddress(), which returns the built-in manager address, so it ends in
     * the same value as managerUrlNew.
     */
    private static String managerUrl(Context context) {
        if (!TextUtils.isEmpty(SPManager.getString(context, Constants.SP_KEY_MANAGER_URL, ""))) {
            return SPManager.getString(context, Constants.SP_KEY_MANAGER_URL, "");
        }
        return baseAddress();
    }
    /**
     * Same lookup as managerUrl, but it reads the Context held in mContext, so getInstance or the
     * constructor must have run first.
     */
    public String managerUrlNew() {
        if (!TextUtils.isEmpty(SPManager.getString(mContext, Constants.SP_KEY_MANAGER_URL, ""))) {
            return SPManager.getString(mContext, Constants.SP_KEY_MANAGER_URL, "");
        }
        return baseManagerUrl;
    }
    private static String trainingUrl(Context context) {
        if (!TextUtils.isEmpty(SPManager.getString(context, Constants.SP_KEY_TRAINING_URL, ""))) {
            return SPManager.getString(context, Constants.SP_KEY_TRAINING_URL, "");
        }
        return baseTrainingUrl;
    }

    /**
     * 主页数据的地址
     * @param appId
     * @return
     */
    public String mainMenu(String appId,String appVersion) {
        // A null or empty appId selects the shorter path: appId 42 with version 3.0 gives
        // .../tjhXlxc/api/v1/appInfos/1/42?terminalType=android&appVersion=3.0, while no appId
        // gives .../appInfos/1?terminalType=android&appVersion=3.0.
        if (TextUtils.isEmpty(appId)) {
            return baseMainMenuUrl + "tjhXlxc/api/v1/appInfos/1?terminalType=android&appVersion=" + appVersion;
        } else {
            return baseMainMenuUrl + "tjhXlxc/api/v1/appInfos/1/" + appId + "?terminalType=android&appVersion=" + appVersion;
        }
    }
    /**
     * 用于选择使用时长地址
     * @param productId
     * @return
     */
    public String productPackage(String productId,String findType) {
        // Always uses the built-in main-menu host; productId and findType become two path segments
        // without encoding.
        return baseMainMenuUrl + "tjhXlxc/api/productPackage/" + productId+"/"+findType;
    }
    private String queryUrl(Context context) {
        if (!TextUtils.isEmpty(SPManager.getString(context, Constants.SP_KEY_QUERY_URL, ""))) {
            return SPManager.getString(context, Constants.SP_KEY_QUERY_URL, "");
        }
        // With no saved query address this falls back to the training base, not to a separate
        // query constant.
        return baseTrainingUrl;
    }

    /**
     * 根据城市名称获取地址
     *
     * @param context
     * @param cityCode
     * @return
     */
    public String baseAddress(Context context, String cityCode) {
        // The context argument is not used: the base is always the built-in manager address, never
        // a saved override.
        return baseAddress() + "app/appBaseUrl/" + cityCode;
    }


    /*********************************************************************

     远程服务器地址

     *********************************************************************/
    /**
     * 远程服务器地址
     *
     * @param context
     * @return
     */
    public static String remoteHostUrl(Context context) {
        // With nothing saved, the result is the built-in remote host followed by :40010/; the
        // contract and face-compare variants below differ only in port (40015 and 40012).
        return remoteUrl(context) + ":40010/";
    }

    /**
     * 获取签名合同服务器地址（下载合同）
     *
     * @param context
     * @return
     */
    public static String remoteHostContractUrl(Context context) {
        return remoteUrl(context) + ":40015/";
    }

    /**
     * 人脸识别服务器地址
     *
     * @param context
     * @return
     */
    public static String remoteHostFaceCompareUrl(Context context) {
        return remoteUrl(context) + ":40012/";
    }


    /**
     * 注册服务器地址
     *
     * @param context
     * @return
     */
    public String signUp(Context context) {
        return managerUrl(context) + "app/register?version=1.0";
    }
    /**
     * 初始化设置密码
     *
     * @param context
     * @return
     */
    public String initPassword(Context context) {
        return managerUrl(context) + "app/initpassword?version=1.0";
    }

    /**
     * 找回密码接口地址
     *
     * @param context
     * @return
     */
    public String findPassword(Context context) {
        return managerUrl(context) + "app/findPassword?version=1.0";
    }

    /**
     * 修改密码接口地址
     *
     * @param context
     * @return
     */
    public String modifyPassword(Context context) {
        return managerUrl(context) + "app/resetPassword?version=1.0";
    }

    /**
     * 首页banner地址
     *
     * @param context
     * @param cityCode
     * @return
     */
    public String indexBanner(Context context, String cityCode) {
        // Uses the built-in manager address directly, so a saved manager URL does not affect this
        // request; the city code is sent as areacode.
        return baseAddress() + "app/appIndexBanner?areacode=" + cityCode;
    }

    /**
     * 获取解绑验证码
     *
     * @param context
     * @param personNum
     * @return
     */
    public String unBindNum(Context context, String personNum) {
        // The person number goes through EncryptUtil.encryptStr before becoming a path segment, as
        // most personNum endpoints here do.
        return managerUrl(context) + "app/unBundPersonNum/" + EncryptUtil.encryptStr(personNum) + "?version=1.0";
    }

    /**
     * 根据城市名称获取城市编码
     *
     * @param context
     * @param cityName
     */
    public String cityCode(Context context, String cityName) {
        try {
            // URLEncoder encodes the city name as UTF-8 form data, so spaces become +; any
            // exception, including one from a null cityName, is printed and the method returns
            // null, which callers must handle.
            return baseAddress() + "app/appCodesByCity/" + URLEncoder.encode(cityName, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /*********************************************************************

     培训服务地址

     *********************************************************************/
    /**
     * 获取培训服务器信息
     *
     * @param context
     * @param personNum
     * @return
     */
    public String trainingStuInfo(Context context, String personNum) {
        return trainingUrl(context) + "api/getStudent/" + EncryptUtil.encryptStr(personNum) + "?version=1.0";
    }

    /**
     * 模拟培训
     *
     * @param context
     * @param studentID
     */
    public String simulationTrain(Context context, String studentID) {
        // studentID is appended as given, without the encryption used for personNum elsewhere.
        return trainingUrl(context) + "api/simulationTrain/" + studentID;
    }
    public String classroomTrain(Context context){
        return trainingUrl(context)+"openapi/classroomTrain/";
    }

    /**
     * 获得服务卡信息
     *
     * @param context
     * @param personNum
     */
    public String studentCard(Context context, String personNum) {
        return trainingUrl(context) + "api/studentCard/" + EncryptUtil.encryptStr(personNum) + "?version=1.0";
    }

    /*************************************************************************

     其它地址

     *************************************************************************/
    /**
     * 建校进驻服务环节扫描二维码进入建校进驻页面
     *
     * @param context
     * @return
     */
    public String enterSchool(Context context) {
        return managerUrl(context) + "app/schoolSpreadPage";
    }

    /**
     * 查询时间
     *
     * @param context
     * @param personNum
     * @return
     */
    public String querytime(Context context, String personNum, String version) {
        // The version is followed directly by the literal android, so version 2.1 yields
        // appVersion=2.1android&version=1.0.
        return queryUrl(context) + "api/queryTimePerson/" + EncryptUtil.encryptStr(personNum) + "?appVersion=" + version + "android&version=1.0";
    }

    /******************************************************
     * 消息
     ******************************************************/

    /**
     * 获取管家消息列表
     *管家消息
     * @param context
     * @return
     */
    public String managerMessage(Context context, String personNum, Message pagination) {
        // personNum is appended here without encryption.
        String url = managerUrl(context) + "message/appGetterMessage/" + personNum;
        // Page 0 leaves the URL without a page parameter, and page 3 adds ?currentPage=3;
        // getPage() is used without a null check, so pagination and its page must be non-null.
        if (pagination.getPage().getCurrentPage() != 0) {
            url += "?currentPage=" + pagination.getPage().getCurrentPage();
        }
        return url;
    }

    /**
     * 获取学校消息列表
     *  学校消息
     * @param context
     * @param studentNum
     * @return
     */
    public String schoolMessage(Context context, String studentNum, Message pagination) {
        String url = bookingUrl(context) + "noticeMessage/getStudentMessage.action?studentNum=" + studentNum;
        if (pagination.getPage().getCurrentPage() != 0) {
            // The base already carries ?studentNum=, so extra parameters join with &; pageSize=20
            // is sent only with a non-zero page, so page 2 gives &currentPage=2&pageSize=20.
            url += "&currentPage=" + pagination.getPage().getCurrentPage()+ "&pageSize=20";
        }
        return url;
    }

    /**
     * 获取未读管家消息数量
     *
     * @param context
     * @return
     */
    public String unreadManagerMsg(Context context) {
        return managerUrl(context) + "app/sysInfo/stewardMsgCount";
    }

    /**
     * 获取未读学校消息数量
     *
     * @param context
     * @param studentNum
     * @return
     */
    public String unreadSchoolMsg(Context context, String studentNum) {
        return bookingUrl(context) + "noticeMessage/getUnreadMsgCount.action?studentNum=" + studentNum;
    }

    /**
     * 用管家消息Url标记已读
     */
    public String readManagerMsg(Context context, String pushMsgId) {
        // pushMsgId is appended as a raw path segment.
        return managerUrl(context) + "message/dealAppMessage/" + pushMsgId;
    }

    /**
     * 用学校消息Url标记已读
     *
     * @param context
     * @param studentNum
     * @return
     */
    public String readSchoolMsg(Context context, String studentNum) {
        return bookingUrl(context) + "noticeMessage/dealStudentMessage.action?studentNum=" + studentNum;
    }

    /**
     * 获取培训标准
     *
     * @param context
     * @return
     */
    public String standardService(Context context) {
        return managerUrl(context) + "cmsInterface/standardService";
    }

    /**
     * @param context
     * @return
     */
    public String version(Context context) {
        return managerUrl(context) + "app/appVersion";
    }

    /**
     * 检查是否已经填写过体验服务计划信息
     *
     * @param context
     * @return
     */
    public String experiencePlan(Context context) {
        return managerUrl(context) + "app/saveMessageLeaveProblem";
    }

    /**
     * 获取该学员填写体验服务计划的信息修改老师和教练车是否可见
     *
     * @param context
     * @param personNum
     * @return
     */
    public String messageList(Context context, String personNum) {
        return managerUrl(context) + "app/messageLeave/" + EncryptUtil.encryptStr(personNum) + "?version=1.0";
    }
    /**
     * 获取该学员填写体验服务计划的信息修改老师和教练车是否可见
     *
     * @param context
     * @param personNum
     * @return
     */
    public String onlineMessage(Context context, String personNum) {
        // Builds exactly the same URL as messageList.
        return managerUrl(context) + "app/messageLeave/" + EncryptUtil.encryptStr(personNum) + "?version=1.0";
    }
    /**
     * 获取预约记录
     *
     * @param context
     * @param personNum
     * @return
     */
    public String bookingCarRecords(Context context, String personNum) {
        // Built on the training base, not the booking base.
        return trainingUrl(context) + "app/loginLcjl/" + EncryptUtil.encryptStr(personNum) + "?version=1.0";
    }

    /**
     * 评论
     *
     * @param context
     * @param personNum
     * @return
     */
    public String myComment(Context context, String personNum) {
        return trainingUrl(context) + "app/loginComment/" + EncryptUtil.encryptStr(personNum) + "?version=1.0";
    }

    /**
     * 科目二类型
     * @param context
     * @return
     */
    public String subjectTwoType(Context context) {
        return managerUrl(context) + "cmsInterface/subjectTwoType";
    }
    /**
     * 根据科目二类型获取对应精彩攻略列表
     *
     * @param context
     * @param style
     * @param strategy
     * @return
     */
    public String strategyList(Context context, String style, StrategyOld strategy) {
        // strategyListNew below builds the same URL from a Strategy instead of a StrategyOld; both
        // add currentPage only when it is non-zero.
        String url = managerUrl(context) + "cmsInterface/strategies/" + style;
        if (strategy.getPage().getCurrentPage() != 0) {
            url += "?currentPage=" + strategy.getPage().getCurrentPage();
        }
        return url;
    }

    /**
     * 根据科目二类型获取对应精彩攻略列表(新的)
     *
     * @param context
     * @param style
     * @param strategy
     * @return
     */
    public String strategyListNew(Context context, String style, Strategy strategy) {
        String url = managerUrl(context) + "cmsInterface/strategies/" + style;
        if (strategy.getPage().getCurrentPage() != 0) {
            url += "?currentPage=" + strategy.getPage().getCurrentPage();
        }
        return url;
    }
    /**
     * 越玩越精彩-攻略详情
     *
     * @param context
     * @param cmsContentId
     * @return
     */
    public String strategyDetail(Context context, String cmsContentId) {
        return managerUrl(context) + "cmsInterface/contentInfo/" + cmsContentId;
    }

    /**
     * 精彩攻略推荐
     *
     * @param context
     * @param style
     * @return
     */
    public String recommendStrategy(Context context, String style) {
        // The style is followed by a fixed /3 segment.
        return managerUrl(context) + "cmsInterface/interestingStrategies/" + style+"/3";
    }

    /**
     * 获取验证码
     *
     * @param context
     * @param personNum
     * @return
     */
    public static String validCode(Context context, String personNum) {
        long time = System.currentTimeMillis();
        // The same millisecond timestamp goes into both the signature input and the time
        // parameter, so the receiver can rebuild the MD5 of time, the fixed salt string and the
        // plain personNum; the signature uses the unencrypted number, while the path uses the
        // encrypted one.
        String sign = StringUtil.md5(time + "YOUR_SIGN_SALT" + personNum);
        return managerUrl(context) +
                "app/smsValidateCode/" + EncryptUtil.encryptStr(personNum) +
                "?time=" + time +
                "&sign=" + sign + "&version=1.0";
    }

    /**
     * 获取学员登录后的用户信息
     *
     * @param context
     * @param personNum
     * @param token
     * @return
     */
    public static String getUserInfo(Context context, String personNum, String token) {
        // token is appended as a raw path segment after the encrypted person number.
        return managerUrl(context) +
                "app/member/" + EncryptUtil.encryptStr(personNum) + "/" + token + "?version=1.0";
    }

    /**
     * 添加学员基本信息
     *
     * @param context
     * @param token
     * @return
     */
    public static String addPersonalInfo(Context context, String token) {
        // Unlike getUserInfo, this carries no person number and no version parameter.
        return managerUrl(context) + "app/member/" + token ;
    }

    /**
     * 登出登陆
     *
     * @param context
     * @param token
     * @return
     */
    public static String memberLogout(Context context, String token) {
        return managerUrl(context) + "app/memberLogout/" + token;
    }

    /**
     * 登录时验证身份证号码
     *
     * @param context
     * @param areaCode
     * @return
     */
    public static String addIDCard(Context context, String areaCode) {
        return managerUrl(context) +
                "app/memberNumber?areacode=" + areaCode + "&version=1.0";
    }

    /**
     * 查询学员签署协议状态
     *
     * @param context
     * @param personNum
     * @return
     */
    public static String studentAgreementStatus(Context context, String personNum) {
        return trainingUrl(context) +
                "api/studentAgreementStatus/" + EncryptUtil.encryptStr(personNum) + "?version=1.0";
    }

    /**
     * 上传学员照片
     *
     * @param context
     * @return
     */
    public static String uploadStudentPhoto(Context context) {
        // The current time in milliseconds is a path segment, so each call yields a different URL.
        return trainingUrl(context) +
                "api/uploadStudentPhoto/" + System.currentTimeMillis() + "?version=1.0";
    }

    /**
     * 决定是否显示广告
     *
     * @param context
     * @return
     */
    public static String decideIfShowAD(Context context) {
        return managerUrl(context) + "app/appStartParam";
    }

    /**
     * 应用升级
     *
     * @param context
     * @param version
     * @return
     */
    public static String update(Context context, String version) {
        // UpdateManager passes the installed version name here, and the path ends with a slash.
        return managerUrl(context) + "app/sysInfo/appUpdateVersion/android/" + version + "/";
    }


    /****************************************************************************************
     *
     * 远程服务地址
     *
     ****************************************************************************************/

    /**
     * 远程预约校验学员是否有缴费信息
     *
     * @param context
     * @param picAreaCode
     * @param personNum
     * @param trainMode
     * @return
     */
    public static String checkPayInfo(Context context, String picAreaCode, String personNum, String trainMode) {
        // Remote endpoints use port 40010 through remoteHostUrl; picAreaCode and the encrypted
        // person number are two path segments, and trainMode is a query value.
        return remoteHostUrl(context) +
                "api/v1/getStudentByAreaCode/" + picAreaCode + "/" + EncryptUtil.encryptStr(personNum) + "?trainMode=" + trainMode + "&version=1.0";
    }

    /**
     * 微信支付获取pre订单
     *
     * @param context
     * @param trainMode
     * @return
     */
    public static String getWechatPayInfo(Context context, String trainMode) {
        return remoteHostUrl(context) + "api/v1/submitWxPayOrder?trainMode=" + trainMode + "&version=1.0";
    }

    /**
     * 支付宝支付获取pre订单
     *
     * @param context
     * @param trainMode
     * @return
     */
    public static String geAliPayInfo(Context context, String trainMode) {
        return remoteHostUrl(context) + "api/v1/submitAliPayOrder?trainMode=" + trainMode + "&version=1.0";
    }
    public String geAliPayInfo1(Context context) {
        // Fixed absolute address; the context is ignored and no saved override applies, as with
        // getWechatPayInfo1, alertAd, appPay, cyryHostUrl and stuMnks.
        return "http://tjh.drivingschool.example/tjhXlxc/api/productPackage/submitAliPayOrder?version=1.0";
    }
    public String getWechatPayInfo1(Context context) {
        return "http://tjh.drivingschool.example/tjhXlxc/api/productPackage/submitWxPayOrder?version=1.0";
    }
    /**
     * 获取识别人脸后的paramToken
     *
     * @param context
     * @param personNum
     * @param trainMode
     * @return
     */
    public static String getTryToken(Context context, String personNum, String trainMode) {
        return remoteHostUrl(context) + "api/v1/tryToken/" + EncryptUtil.encryptStr(personNum) + "?trainMode=" + trainMode + "&version=1.0";
    }

    /**
     * 获取token
     *
     * @param context
     * @param personNum
     * @param areaCode
     * @param trainMode
     * @return
     */
    public static String getToken(Context context, String personNum, String areaCode, String trainMode) {
        return remoteHostUrl(context) + "api/v1/hdtmToken/" + EncryptUtil.encryptStr(personNum) + "?areaCode=" + areaCode + "&trainMode=" + trainMode + "&version=1.0";
    }

    /**
     * 登录成功后发送token给服务器，返回科目
     *
     * @param context
     * @return
     */
    public static String getStudentKm(Context context) {
        return remoteHostUrl(context) + "api/v1/getStudentKm";
    }

    /**
     * 完全未安排时添加订单
     *
     * @param context
     * @param trainMode
     * @return
     */
    public static String submitTryOrder(Context context, String trainMode) {
        return remoteHostUrl(context) + "api/v1/submitTryOrder?trainMode=" + trainMode + "&version=1.0";
    }
    /**
     *
     * 新获取学员预约班车自动推荐
     *
     * @param context
     * @param km
     * @param personNum
     * @param trainMode
     * @return
     */
    public static String remoteProductList(Context context, String km, String personNum, String trainMode) {
        return remoteHostUrl(context) + "api/v1/product/" + km + "?personNum=" + EncryptUtil.encryptStr(personNum) + "&trainMode=" + trainMode + "&version=1.0"; // 加密后的personNum
    }

    /**
     * 广告页
     *
     * @param context
     * @return
     */
    public static String appIndexAdvert(Context context) {
        return managerUrl(context) + "app/appIndexAdvert";
    }

    /**
     * 弹窗广告接口
     *
     * @return
     */
    public static String alertAd( ) {
        return "http://www.drivingschool.example/xlgj/app/appAlertAdvert" + "/1";
    }


    /**
     * 支付接口
     *
     * @return
     */
    public static String appPay( ) {
        // The port is written into the fixed address instead of coming from a base helper.
        return "http://jpms.drivingschool.example:8183/api/v1/order/payApp" ;
    }


    /**
     * Single source for the built-in manager base, shared by managerUrl, baseAddress(Context,
     * String), indexBanner and cityCode.
     */
    private static String baseAddress() {
        return baseManagerUrl ;
    }

    /**
     * 仿真考试二维码
     *
     * @return
     */
    public static String cyryHostUrl() {
        return "https://examine.drivingschool.example/examMobile" ;
    }

    /**
     * 模拟考试
     *
     * @return
     */
    public static String stuMnks() {
        return "https://tjh.drivingschool.example/stuMnks/" ;
    }


}
