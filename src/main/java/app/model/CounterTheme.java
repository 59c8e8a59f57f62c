package app.model;

/**
 * Info Item class
 *
 */
public final class CounterTheme {
    /**
     * Fields are stored as given; any of them may be null.
     */
    public String color, subtitle;
    public Boolean locked;
    public String textColor;

    public CounterTheme(String color, String subtitle, Boolean locked, String textColor) {
        this.color = color;
        this.subtitle = subtitle;
        this.locked = locked;
        this.textColor = textColor;
    }
}
