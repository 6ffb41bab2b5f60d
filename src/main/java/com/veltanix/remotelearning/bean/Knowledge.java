package com.veltanix.remotelearning.bean;

/**
 * 知识点（章节）；accuracy 为 0~1 的正确率
 */
public class Knowledge {
    private String chapterbh;
    private String chaptername;
    private float accuracy;

    public String getChapterbh() {
        return chapterbh;
    }

    public void setChapterbh(String chapterbh) {
        this.chapterbh = chapterbh;
    }

    public String getChaptername() {
        return chaptername;
    }

    public void setChaptername(String chaptername) {
        this.chaptername = chaptername;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }
}
