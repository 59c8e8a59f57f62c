/*
 * Holds one counter colour theme in public fields that the constructor sets once. The colours are
 * hex strings, such as the "#750000" that CounterTest expects for the first light theme.
 */
package app.model;

/**
 * A counter colour theme: its colour, its name, whether it is locked and its text colour
 *
 */
public final class CounterTheme {
    /**
     * Fields are stored as given; any of them may be null.
     */
    public String color, subtitle;
    public Boolean visible;
    public String textColor;

    public CounterTheme(String color, String subtitle, Boolean visible, String textColor) {
        this.color = color;
        this.subtitle = subtitle;
        this.visible = visible;
        this.textColor = textColor;
    }
}
