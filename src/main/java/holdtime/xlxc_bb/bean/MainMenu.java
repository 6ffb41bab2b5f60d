/*
 * Describes one menu icon as a BaseObject bean: its name and description, image addresses, an
 * icon-font number, a jump target with its jump type, an enabled flag, a type and an order value.
 * Each setter stores its argument unchanged and each getter returns it. Any rule about which flag
 * values are valid is left to the code that reads them.
 */
package holdtime.xlxc_bb.bean;

import com.lannonor.common.bean.BaseObject;

public class MainMenu extends BaseObject {
    /**
     * The reference fields stay null until their setters run; only imgSequence, being a primitive,
     * starts at 0.
     */
    private String bh;
    /**地区编号*/
    private String areaCode;
    /**图标名称*/
    private String name;
    /**图标地址*/
    private String iconUrl;
    /**抽象图标数字字体*/
    private Integer iconNumber;
    /**图标跳转路径*/
    private String jumpUrl;
    /**图标占位图*/
    private String imgUrl;
    /**名称描述*/
    private String description;
    /**基层图标*/
    private String basic;
    /**0启用1禁用*/
    private String canUse;
    /**顺序*/
    private int imgSequence;
    /**图标类型*/
    private String type;
    /**0应用内跳转1外部跳转*/
    private String jumpType;




    public void setBh(String bh) {
        this.bh = bh;
    }
    public String getBh() {
        return bh;
    }
    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
    public String getAreaCode() {
        return areaCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Accepts null because the field is a boxed Integer; unboxing getIconNumber into an int throws
     * NullPointerException when nothing was set.
     */
    public void setIconNumber(Integer iconNumber) {
        this.iconNumber = iconNumber;
    }

    public Integer getIconNumber() {
        return iconNumber;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setBasic(String basic) {
        this.basic = basic;
    }

    public String getBasic() {
        return basic;
    }

    /**
     * The flag is held as a String, so the 0/1 values in its field comment must be compared as
     * text, for example "0".equals(getCanUse()), not as numbers.
     */
    public void setCanUse(String canUse) {
        this.canUse = canUse;
    }

    public String getCanUse() {
        return canUse;
    }

    /**
     * Takes a primitive int, so an object that was never given a sequence reports 0 rather than
     * null.
     */
    public void setImgSequence(int imgSequence) {
        this.imgSequence = imgSequence;
    }

    public int getImgSequence() {
        return imgSequence;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Like canUse, the 0/1 jump type is text, so a null here means neither in-app nor external was
     * set.
     */
    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpType() {
        return jumpType;
    }
}
