/*
 * Builds the request URLs for the exam service and the face service by joining a host prefix, a
 * fixed path and query parameters. hostUrl, hostFaceCompareUrl and authority are public static
 * fields that start empty, so they must be assigned before any builder is called, or the result is
 * a bare path. The face paths are added with no leading slash, so hostFaceCompareUrl must end in
 * one. The exam paths begin with a slash, so hostUrl should not end in one. Each call reads the
 * fields anew, so a changed host takes effect at once.
 */
package com.veltanix.cyry.manager;

import android.net.Uri;

import com.veltanix.cyry.util.EncryptUtil;

/**
 *
 * 地址
 */

public class CyryAddressManager {


    public  static  String hostFaceCompareUrl = "";  //人脸相关的地址
    public static   String hostUrl = "";

    //统一版本号
    private static final String REQUEST_TAG = "version=1.0";


    /**
     * Used by CameraManager as the FileProvider authority for photo Uris.
     */
    public static   String  authority = "";


    public static   String getFaceCompare(){
        // With a host ending in "/", this returns that host followed by api/v1/faceCompare; with
        // no trailing slash the two parts run together.
        return hostFaceCompareUrl + "api/v1/faceCompare";
    }

    public static   String getFaceDetect(){
        return hostFaceCompareUrl+"api/v1/faceDetection";
    }


    //根据考生证件号查询科目信息
    public static  String getSubjectByExaminee(String certiNumber){

        // Only the certificate number is passed through EncryptUtil; other builders insert
        // parameters raw, without URL encoding, except startTest's testName.
        return  hostUrl + "/api/v1/mobile/examinee/getSubjectByExaminee?examineeCertificateNum="+ EncryptUtil.encryptStr(certiNumber)+"&version=1.0";
    }

    //获取考试信息
    public static  String getTestBySubject(){
        return hostUrl + "/api/v1/mobile/test/getTestBySubject";
    }

    //验证考试信息
    public static  String  startTestVerification(String ruleBh, String batchBh,String testBh, String examineeBh){
        // Values are joined in as they are, so a null argument shows up as the text "null" in the
        // query.
        return  hostUrl + "/api/v1/mobile/test/startTestVerification?ruleBh="+ ruleBh+"&batchBh="+batchBh+"&testBh="+testBh+"&examineeBh="+examineeBh;
    }


    //开始考试
    public static  String  startTest(String batchBh, String examineeBh, String ruleBh, String subjectBh, String testBh, String whetherReExamination, String paperBh,String testName){
        // testName is free text, so it is encoded: spaces or '&' in it would split the query.
        return hostUrl + "/api/v1/mobile/test/startTest?batchBh="+batchBh+"&examineeBh="+examineeBh+"&ruleBh="+ruleBh+"&subjectBh="+subjectBh+"&testBh="+testBh+"&whetherReExamination="+whetherReExamination+"&paperBh="+paperBh+"&testName="+ Uri.encode(testName);
    }

    //获取试题
    public static  String getTestSelectedByTestbh(int currentPage, String examineeBh,String paperBh, String testBh, String pageSize){
        // For example, currentPage 2 and pageSize "10" give
        // "?currentPage=2&pageSize=10&examineeBh=..." ahead of paperBh and testBh.
        return  hostUrl + "/api/v1/mobile/test/getTestSelectedByTestbh?currentPage="+currentPage+"&pageSize="+pageSize+"&examineeBh="+examineeBh+"&paperBh="+paperBh+"&testBh="+testBh;
    }


    //保存答题信息
    public  static  String  saveAnswerInfo(){
        // Takes no query string; all answer data must travel in the request body.
        return  hostUrl + "/api/v1/mobile/test/saveAnswerInfo";
    }

    //交卷前验证
    public  static  String  endTestVerification(String paperBh, String ruleBh, String testBh){
        // The parameter order differs from endTest's, which starts with examineeBh, so callers
        // must match the signatures with care.
        return hostUrl + "/api/v1/mobile/test/endTestVerification?paperBh="+paperBh+"&ruleBh="+ruleBh+"&testBh="+testBh;
    }


    //提交试卷
    public static  String  endTest(String examineeBh, String paperBh, String testBh){
        return  hostUrl + "/api/v1/mobile/test/endTest?examineeBh="+examineeBh+"&paperBh="+paperBh+"&testBh="+testBh;
    }

    //下载图像
    public static  String  getImage(String fileId){
        // fileId becomes the last path segment, so any '/' in it adds path levels.
        return hostUrl + "/sys/file/download4Ftp/"+fileId;
    }

    //上传图像
    public static  String  fileUpload4Str(){
        return  hostUrl + "/sys/file/fileUpload4Str";
    }



    //获取课时
    public static  String classhour(){
        return hostUrl + "/api/v1/mobile/classhour";
    }

    //根据考生编号分页查询试卷信息
    public static  String  papers(int currentPage, String examineeBh){
        // Page size is fixed at 20 here, unlike getTestSelectedByTestbh, where the caller chooses
        // it.
        return  hostUrl + "/api/v1/mobile/papers?currentPage="+currentPage+"&pageSize=20"+"&examineeBh="+examineeBh;
    }

    //批答 保存考生答案信息
    public static  String saveBatchAnswerInfo(){
        return  hostUrl + "/api/v1/mobile/test/saveBatchAnswerInfo";
    }



}
