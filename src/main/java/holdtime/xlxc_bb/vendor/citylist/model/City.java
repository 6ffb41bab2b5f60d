package holdtime.xlxc_bb.vendor.citylist.model;

/**
 * A city of the picker: its name and its pinyin (lower case), which orders and groups the list.
 */
public class City {
    private String name;
    private String pinyin;

    /**
     * Pinyin is expected in lower case; the list sorts and groups by it, not by name.
     */
    public City(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
