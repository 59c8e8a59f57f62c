/*
 * Holds one row of the ayat list as public fields that the constructor sets once; there are no
 * getters or setters. The flags are boxed Booleans and are stored as given, so any of them may be
 * null and must be checked before it is used as a condition. Only expanded and selected have
 * defaults, both false, so every new row starts collapsed and unselected.
 */
package app.adapter;

/**
 * One row of the ayat list, parsed from the data file: a header, an ayat, a section title, a
 * message, an info line or a line divider.
 */
public final class Ayat {
    /**
     * One field per text and language; the constructor stores each value unchecked, so any of them
     * may be null.
     */
    public String ayatText, engTranslation, engTransliteration, urduTranslation, hindiTranslation,
            hindiTransliteration, urduHindiRoman;
    /** A section title row; may be null. */
    public Boolean isSection;
    /** Where the recitation reaches this row, in milliseconds. */
    public int start;
    /** The row's position in the list. */
    public int index;
    /** A message row. */
    public Boolean isMessage;
    public Boolean isHeader;
    /**
     * Stored as given, with no checks.
     */
    public String heading, body, language;
    public Boolean showDivider;
    public Boolean isInfo;
    public String info;
    public Boolean primary;
    /**
     * The only fields the constructor does not set; they change only when code assigns them
     * directly.
     */
    public Boolean expanded = false;
    public Boolean selected = false;

    /**
     * Copies each argument into the field of the same name, with no checks or conversion, so the
     * caller alone decides which flags are set.
     */
    public Ayat(String ayatText, String engTranslation, String engTransliteration, String urduTranslation,
                String hindiTranslation, String hindiTransliteration, String urduHindiRoman, Boolean isSection,
                int start, int index, Boolean isMessage, Boolean isHeader, String heading, String body,
                String language, Boolean showDivider, Boolean isInfo, String info, Boolean primary) {
        this.ayatText = ayatText;
        this.engTranslation = engTranslation;
        this.engTransliteration = engTransliteration;
        this.urduTranslation = urduTranslation;
        this.hindiTranslation = hindiTranslation;
        this.hindiTransliteration = hindiTransliteration;
        this.urduHindiRoman = urduHindiRoman;
        this.isSection = isSection;
        this.start = start;
        this.index = index;
        this.isMessage = isMessage;
        this.isHeader = isHeader;
        this.heading = heading;
        this.body = body;
        this.language = language;
        this.showDivider = showDivider;
        this.isInfo = isInfo;
        this.info = info;
        this.primary = primary;
    }
}
