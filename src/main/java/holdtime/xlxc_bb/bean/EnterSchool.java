package holdtime.xlxc_bb.bean;

/**
 * One strategy category in the grid: cover image, title and number.
 */
public class EnterSchool {
    /**
     * All three fields stay null until set. The setters store whatever they are given, null
     * included.
     */
    private String image;
    private String title;
    private String bh;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }
}
