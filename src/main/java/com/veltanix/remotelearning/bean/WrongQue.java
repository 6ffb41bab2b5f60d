/*
 * Holds one question record as plain String fields with getters and setters, and is marked
 * Serializable so the object can go through Java serialization.
 */
package com.veltanix.remotelearning.bean;

import com.lannonor.common.bean.BaseObject;
import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape.
 * Adding, removing or renaming a field changes that value.
 */
public class WrongQue extends BaseObject implements Serializable {

    /**
     * Every field starts as null, and the setters store whatever they are given with no checks or
     * conversion.
     */
    private String questionBh;
    /**
     * This is stored as a String, so any code that needs it as a number must parse it and handle
     * null or non-digit text.
     */
    private String wrongtimes;
    private String questionTitle;
    private String answerInfo;
    private String questionPic;
    private String answerPick;
    private String answerDescribe;

    public String getQuestionBh() {
        return questionBh;
    }

    public void setQuestionBh(String questionBh) {
        this.questionBh = questionBh;
    }

    public String getWrongtimes() {
        return wrongtimes;
    }

    public void setWrongtimes(String wrongtimes) {
        this.wrongtimes = wrongtimes;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getAnswerInfo() {
        return answerInfo;
    }

    public void setAnswerInfo(String answerInfo) {
        this.answerInfo = answerInfo;
    }

    public String getQuestionPic() {
        return questionPic;
    }

    public void setQuestionPic(String questionPic) {
        this.questionPic = questionPic;
    }

    public String getAnswerDescribe() {
        return answerDescribe;
    }

    public void setAnswerDescribe(String answerDescribe) {
        this.answerDescribe = answerDescribe;
    }

    public String getAnswerPick() {
        return answerPick;
    }

    public void setAnswerPick(String answerPick) {
        this.answerPick = answerPick;
    }
}
