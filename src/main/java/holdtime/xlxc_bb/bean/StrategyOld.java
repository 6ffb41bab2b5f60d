/*
 * Holds one strategy entry as a BaseObject bean with a number, a name and a cover image address;
 * each getter returns the value its setter stored, unchanged.
 */
package holdtime.xlxc_bb.bean;

import com.lannonor.common.bean.BaseObject;

public class StrategyOld extends BaseObject {

    /**
     * 攻略编号
     */
    private String strategyBh;
    /**
     * 攻略名称
     */
    private String strategyName;
    /**
     * Stays null until setCoverImage is called; no default image is supplied here.
     */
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
