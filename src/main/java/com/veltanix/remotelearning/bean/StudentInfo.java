package com.veltanix.remotelearning.bean;

/**
 * 学员信息（getStudentInfo 的 record）
 */
public class StudentInfo {
    private String name;
    private String photo;
    /**
     * 计时类型：含 "1" 视频记学时，含 "2" 习题记学时
     */
    private String timingType;
    private float samerate;
    private int todayVideoCanLearnTime;
    private int todayQuestionCanLearnTime;
    private int hasLearnTime;
    private int needLearnTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTimingType() {
        return timingType;
    }

    public void setTimingType(String timingType) {
        this.timingType = timingType;
    }

    public float getSamerate() {
        return samerate;
    }

    public void setSamerate(float samerate) {
        this.samerate = samerate;
    }

    public int getTodayVideoCanLearnTime() {
        return todayVideoCanLearnTime;
    }

    public void setTodayVideoCanLearnTime(int todayVideoCanLearnTime) {
        this.todayVideoCanLearnTime = todayVideoCanLearnTime;
    }

    public int getTodayQuestionCanLearnTime() {
        return todayQuestionCanLearnTime;
    }

    public void setTodayQuestionCanLearnTime(int todayQuestionCanLearnTime) {
        this.todayQuestionCanLearnTime = todayQuestionCanLearnTime;
    }

    public int getHasLearnTime() {
        return hasLearnTime;
    }

    public void setHasLearnTime(int hasLearnTime) {
        this.hasLearnTime = hasLearnTime;
    }

    public int getNeedLearnTime() {
        return needLearnTime;
    }

    public void setNeedLearnTime(int needLearnTime) {
        this.needLearnTime = needLearnTime;
    }
}
