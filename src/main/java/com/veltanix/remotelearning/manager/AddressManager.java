/*
 * Builds the server endpoint strings the app calls by joining one of four static host prefixes
 * with a fixed API path and, where needed, query parameters. The hosts start empty and are set
 * elsewhere before use. No path here has a leading slash, so each host is expected to end with
 * one. Paged lists put the caller's page number into currentPage with a fixed pageSize of 20; for
 * example, discussList(3) returns hosturl followed by
 * api/v1/getDiscussList?currentPage=3&pageSize=20. Query values are joined as given, without URL
 * encoding.
 */
package com.veltanix.remotelearning.manager;

import com.veltanix.remotelearning.util.EncryptUtil;

/**
 * 地址管理
 */
public class AddressManager {
    private static final String REQUEST_TAG = "version=1.0";//参数的最后一个，前面加上&
    /**
     * CameraManager passes this to FileProvider.getUriForFile on Android 6.0 and later, so it has
     * to match a FileProvider authority declared for the app.
     */
    public static String authority = "holdtime.xlxc_bb.fileprovider"; // the app's FileProvider until remote learning passes its own
    public static String backRoutePath = "";
    // 人脸识别地址头
    public static String hostFaceCompareUrl = "";
    // 网校通+的地址头
    public static String hosturl = "";
    // 网校通+上传学习心跳的地址头
    public static String hosturl_putminute = "";
    /**
     * Prefix only for the FAQ page built by queryCommonQuestions, not for API calls.
     */
    public static String hostContractUrl = "";

    /**
     * 人脸比对地址
     */
    public static String getFaceCompare() {
        // Face comparison and face detection use their own host, hostFaceCompareUrl, rather than
        // hosturl.
        return hostFaceCompareUrl + "api/v1/faceCompare";
    }

    /**
     * 人脸检测地址
     */
    public static String getFaceDetect() {
        return hostFaceCompareUrl + "api/v1/faceDetection";
    }

    /**
     * 获取token
     */
    public static String getToken(String userid, String areaCode, String trainMode) {
        // The user id goes into the path after passing through EncryptUtil.encryptStr; areaCode
        // and trainMode go into the query, followed by the version tag.
        return hosturl + "api/v1/hdtmToken/" + EncryptUtil.encryptStr(userid) + "?areaCode=" + areaCode + "&trainMode=" + trainMode + "&" + REQUEST_TAG;
    }

    /**
     * 无卡通行获取token
     */
    public static String getTryToken(String userid, String trainMode) {
        // Same shape as getToken but without areaCode.
        return hosturl + "api/v1/tryToken/" + EncryptUtil.encryptStr(userid) + "?trainMode=" + trainMode + "&" + REQUEST_TAG;
    }

    /**
     * 获取个人信息
     */
    public static String getStuInfo() {
        return hosturl + "api/v1/getStudentInfo";
    }


    /**
     * 上传换脸图片
     */
    public static String uploadStuChangePic() {
        return hosturl + "api/v1/uploadStuChangePic";
    }

    /**
     * 上传注册图片
     */
    public static String uploadStuApplyPic() {
        return hosturl + "api/v1/uploadStuApplyPic";
    }

    /**
     * 获取课程信息
     */
    public static String courseInfo(String km) {
        return hosturl + "api/v1/getCourseInfo?km=" + km;
    }

    /**
     * 获取源信息地址
     */
    public static String sourceInfo(String km) {
        // Unlike courseInfo, the subject here is a path segment rather than a km query value.
        return hosturl + "api/v1/getSourceInfo/" + km;
    }

    /**
     * 同步学习记录
     */
    public static String syncPeriodRecord() {
        return hosturl + "api/v2/syncPeriodRecord";
    }

    /**
     * 视频学习回调
     */
    public static String updateSourceStatus() {
        return hosturl + "api/v1/updateSourceStatus";
    }

    /**
     * 讨论列表
     */
    public static String discussList(int currentPage) {
        return hosturl + "api/v1/getDiscussList?currentPage=" + currentPage + "&pageSize=20";
    }

    /**
     * 答疑列表
     */
    public static String askList(int currentPage) {
        return hosturl + "api/v1/getAskList?currentPage=" + currentPage + "&pageSize=20";
    }

    /**
     * 提交讨论
     */
    public static String submitDiscuss() {
        return hosturl + "api/v1/submitDiscuss";
    }

    /**
     * 提交答疑
     */
    public static String submitAsk() {
        return hosturl + "api/v1/submitAsk";
    }

    /**
     * 期数列表
     */
    public static String periodInfo(int currentPage) {
        return hosturl + "api/v1/getPeriodInfo?currentPage=" + currentPage + "&pageSize=20";
    }

    /**
     * 获取学生回复和家长提问列表
     */
    public static String stuReplyAndParentAskList(int currentPage) {
        return hosturl + "api/v1/getStuReplyAndParentAskList?currentPage=" + currentPage + "&pageSize=20";
    }

    /**
     * 获取学生回复
     */
    public static String stuReply(int currentPage) {
        return hosturl + "api/v1/getStuReply?currentPage=" + currentPage + "&pageSize=20";
    }

    /**
     * 获取重点习题列表
     */
    public static String getSpecialQuestionList(int currentPage, String subject) {
        // Uses pageSize 1200 rather than 20, so one request can cover a large list.
        return hosturl + "api/v1/getSpecialQuestionList?currentPage=" + currentPage + "&pageSize=1200&km=" + subject;
    }

    /**
     * 知识点列表
     */
    public static String knowledgeList(String subject) {
        return hosturl + "api/v1/getKnowledgePointList?km=" + subject;
    }

    /**
     * 根据知识点获取习题列表
     */
    public static String getChapterQuestionList(int knowledgeID, String subject) {
        return hosturl + "api/v1/getChapterQuestionList?currentPage=" + knowledgeID + "&pageSize=20&km=" + subject;
    }

    /**
     * 随机考核列表
     */
    public static String getExamList() {
        return hosturl + "api/v1/getExamList";
    }

    /**
     * 随机考核
     */
    public static String randomExam(String subject) {
        return hosturl + "api/v1/getExaminationInfo?km=" + subject;
    }

    /**
     * 期数考核
     */
    public static String qzExam(String subject) {
        return hosturl + "api/v1/getQzExamInfo?km=" + subject;
    }

    /**
     * 提交考试
     */
    public static String submitExam() {
        return hosturl + "api/v1/submitExam";
    }

    /**
     * 获取错题列表
     */
    public static String wrongList(int currentPage) {
        return hosturl + "api/v1/getStudentWrongQue?currentPage=" + currentPage + "&pageSize=20";
    }

    /**
     * 加入错题本
     */
    public static String putWrongQue() {
        return hosturl + "api/v1/putWrongQue";
    }

    /**
     * 意见反馈
     */
    public static String submitFeedback() {
        return hosturl + "api/v1/submitFeedback";
    }

    /**
     * 获取学生申请考核部门列表
     */
    public static String getStuApplyInfo(int currentPage) {
        return hosturl + "api/v1/getStudentApplyInfo?currentPage=" + currentPage + "&pageSize=20";
    }

    /**
     * 上传学习心跳
     */
    public static String putMinutePeriod() {
        // Uses hosturl_putminute, so heartbeat uploads can go to a different host from the other
        // API calls.
        return hosturl_putminute + "api/v2/putMinutePeriod";
    }

    /**
     * 常见问题的地址
     */
    public static String queryCommonQuestions() {
        // Points to a static HTML page under hostContractUrl rather than an API path.
        return hostContractUrl + "static/zxjy/FAQ.html";
    }

    /**
     * 上传学习状态
     */
    public static String studentLearnStatus() {
        return hosturl + "api/v1/studentLearnStatus";
    }
}
