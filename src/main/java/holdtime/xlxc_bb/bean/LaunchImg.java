/*
 * Holds the launch advert list: a record array whose items carry image path, URL, name and
 * hasHead, all as strings. Record has only getters, so its values come from deserialization
 * setting the fields directly. record stays null when the key is absent.
 */
package holdtime.xlxc_bb.bean;

import java.util.List;

/**
 * Launch advert response, filled by Gson: {record:[{imgPath,imgUrl,imgName,hasHead}]}.
 */
public class LaunchImg {
    private List<Record> record;

    public List<Record> getRecord() {
        return record;
    }

    public void setRecord(List<Record> record) {
        this.record = record;
    }

    public static class Record {
        private String imgPath;
        private String imgUrl;
        private String imgName;
        private String hasHead;

        public String getImgPath() {
            return imgPath;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getImgName() {
            return imgName;
        }

        public String getHasHead() {
            return hasHead;
        }
    }
}
