package com.veltanix.remotelearning.bean;

import java.util.List;

/**
 * 课件及其视频资源
 */
public class SourceInfo {
    private String coursewareid;
    private String coursewarename;
    private List<Source> sourceinfolist;

    public String getCoursewareid() {
        return coursewareid;
    }

    public void setCoursewareid(String coursewareid) {
        this.coursewareid = coursewareid;
    }

    public String getCoursewarename() {
        return coursewarename;
    }

    public void setCoursewarename(String coursewarename) {
        this.coursewarename = coursewarename;
    }

    public List<Source> getSourceinfolist() {
        return sourceinfolist;
    }

    public void setSourceinfolist(List<Source> sourceinfolist) {
        this.sourceinfolist = sourceinfolist;
    }

    /**
     * 视频资源；laststation 为上次播放位置（秒），learnStatus "2" 为已完成
     */
    public static class Source {
        private String sourceid;
        private String sourceurl;
        private String name;
        private String laststation;
        private String learnStatus;

        public String getSourceid() {
            return sourceid;
        }

        public void setSourceid(String sourceid) {
            this.sourceid = sourceid;
        }

        public String getSourceurl() {
            return sourceurl;
        }

        public void setSourceurl(String sourceurl) {
            this.sourceurl = sourceurl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLaststation() {
            return laststation;
        }

        public void setLaststation(String laststation) {
            this.laststation = laststation;
        }

        public String getLearnStatus() {
            return learnStatus;
        }

        public void setLearnStatus(String learnStatus) {
            this.learnStatus = learnStatus;
        }
    }
}
