package app.model;

/**
 * A counter colour theme: its colour, its name, its lock and its text colour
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
