/*
 * Carries one course's id, name, subject code, last study time and last learned source as plain
 * strings with getters and setters. Unlike the other beans here, it does not extend BaseObject.
 */
package com.veltanix.remotelearning.bean;

/**
 * 课程
 */
public class Course {
    private String courseid;
    private String curriculum;
    private String subjectcode;
    /**
     * 最近学习时间，DateUtils 的日期格式
     */
    private String updatedate;
    /**
     * Kept exactly as received, with no interpretation in this class.
     */
    private String lastlearnsource;

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getCurriculum() {
        return curriculum;
    }

    public void setCurriculum(String curriculum) {
        this.curriculum = curriculum;
    }

    public String getSubjectcode() {
        return subjectcode;
    }

    public void setSubjectcode(String subjectcode) {
        this.subjectcode = subjectcode;
    }

    public String getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(String updatedate) {
        this.updatedate = updatedate;
    }

    public String getLastlearnsource() {
        return lastlearnsource;
    }

    public void setLastlearnsource(String lastlearnsource) {
        this.lastlearnsource = lastlearnsource;
    }
}
