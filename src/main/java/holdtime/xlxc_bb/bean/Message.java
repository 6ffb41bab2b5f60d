/*
 * Holds one message: send time, theme and details as strings, each with a getter and a setter. The
 * field names keep their underscore so they match the record's keys when filled by field name.
 */
package holdtime.xlxc_bb.bean;

import com.lannonor.common.bean.BaseObject;

/**
 * One steward or school message, filled by Gson from a message record.
 */
public class Message extends BaseObject {
    private String send_ontime;
    private String theme;
    private String details;

    public String getSend_ontime() {
        return send_ontime;
    }

    public void setSend_ontime(String send_ontime) {
        this.send_ontime = send_ontime;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
