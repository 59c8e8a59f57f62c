package app.model;

public final class ThemeItem {
    public String title;
    public String titleColor;
    public Integer order;
    public String subtitle;
    public String subtitleColor;
    public Boolean locked;
    public ThemeItem(String _title, Integer  _order, String _subtitle, Boolean _locked){
        title = _title;
        order = _order;
        subtitle = _subtitle;
        locked = _locked;

        // Colors are not constructor parameters; every item starts with these hex colors.
        titleColor = "#222222";
        subtitleColor = "#555555";

    }
}
