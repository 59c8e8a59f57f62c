package app.model;

/**
 * Info Item class
 *
 */
public final class ItemInfo {
    /**
     * Fields are stored as given; any of them may be null.
     */
    public String title, subtitle;
    public Boolean visible;
    public String url;

    public ItemInfo(String title, String subtitle, Boolean visible, String url) {
        this.title = title;
        this.subtitle = subtitle;
        this.visible = visible;
        this.url = url;
    }
}
