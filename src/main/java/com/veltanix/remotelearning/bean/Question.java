package com.veltanix.remotelearning.bean;

import com.lannonor.common.bean.BaseObject;

/**
 * 习题；answerInfo 为逗号分隔的选项，answerPick 为逗号分隔的正确选项（1~4），type 1 单选、2 判断、3 多选
 */
public class Question extends BaseObject {
    private String questionBh;
    private String questionTitle;
    private String questionPic;
    private String answerInfo;
    private String answerPick;
    private String answerDescribe;
    private String type;

    public String getQuestionBh() {
        return questionBh;
    }

    public void setQuestionBh(String questionBh) {
        this.questionBh = questionBh;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getQuestionPic() {
        return questionPic;
    }

    public void setQuestionPic(String questionPic) {
        this.questionPic = questionPic;
    }

    public String getAnswerInfo() {
        return answerInfo;
    }

    public void setAnswerInfo(String answerInfo) {
        this.answerInfo = answerInfo;
    }

    public String getAnswerPick() {
        return answerPick;
    }

    public void setAnswerPick(String answerPick) {
        this.answerPick = answerPick;
    }

    public String getAnswerDescribe() {
        return answerDescribe;
    }

    public void setAnswerDescribe(String answerDescribe) {
        this.answerDescribe = answerDescribe;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
