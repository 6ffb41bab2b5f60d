/*
 * Holds one strategy record. The activity's Gson call fills its three fields from record keys of
 * the same names, and the same type carries the Page used for paged list requests.
 */
package holdtime.xlxc.data.model;

import com.lannonor.common.bean.BaseObject;

public class Strategy extends BaseObject {

    private String strategyBh;
    private String strategyName;
    private String coverImage;

    public String getStrategyBh() {
        return strategyBh;
    }

    public void setStrategyBh(String strategyBh) {
        this.strategyBh = strategyBh;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }
}
