package lannonor.com.jslc.bean;

/**
 * One title/value row of the practice info list.
 */
public class ChildItem {
    private String title;
    private String value;

    /**
     * Both strings go to a TextView as they are, so format them before constructing.
     */
    public ChildItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
