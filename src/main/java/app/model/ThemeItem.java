/*
 * Holds a theme entry's title, subtitle, display order and visibility, with text colors that start
 * at fixed grays.
 */
package app.model;

public final class ThemeItem {
    public String title;
    public String titleColor;
    public Integer order;
    public String subtitle;
    public String subtitleColor;
    public Boolean visible;
    public ThemeItem(String _title, Integer  _order, String _subtitle, Boolean _visible){
        title = _title;
        order = _order;
        subtitle = _subtitle;
        visible = _visible;

        // Colors are not constructor parameters; callers change them by assigning the public
        // fields.
        titleColor = "#222222";
        subtitleColor = "#555555";

    }
}
