/*
 * Represents which units a countdown shows as seven flags, read from and written back to a short
 * letter string. fromString sets each flag by whether its letter appears anywhere in the text.
 * toString rebuilds the letters in a fixed order, so "DY" comes back as "YD". equals and hashCode
 * both go through toString, so two formats are equal exactly when they show the same units.
 */
package com.briverex.itime.bean;

/**
 * Which units a countdown shows. Written as the letters of the shown units, in this order:
 * Y 年, M 月, W 周, D 天, H 小时, m 分钟, s 秒 (e.g. "YMD", "Hms"); a moment stores it in that
 * form.
 */
public class CountdownFormat {

    private static final String DEFAULT = "D";

    private boolean showYear;
    private boolean showMonth;
    private boolean showWeek;
    private boolean showDay;
    private boolean showHour;
    private boolean showMinute;
    private boolean showSecond;

    public static CountdownFormat getDefault() {
        return fromString(DEFAULT);
    }

    public static CountdownFormat getDaysOnly() {
        return fromString("D");
    }

    /**
     * A null or empty text, or one naming no unit, gives the default format.
     */
    public static CountdownFormat fromString(String text) {
        // Letters are case-sensitive: M is month and m is minute, H is hour and h means nothing.
        if (text == null || text.isEmpty()) text = DEFAULT;
        CountdownFormat format = new CountdownFormat();
        // Other characters are ignored, and a repeated letter counts once.
        format.showYear = text.indexOf('Y') >= 0;
        format.showMonth = text.indexOf('M') >= 0;
        format.showWeek = text.indexOf('W') >= 0;
        format.showDay = text.indexOf('D') >= 0;
        format.showHour = text.indexOf('H') >= 0;
        format.showMinute = text.indexOf('m') >= 0;
        format.showSecond = text.indexOf('s') >= 0;
        // A text such as "xyz" sets no flag and gives an empty toString, so the days-only default
        // is returned; formats made here always show at least one unit.
        if (format.toString().isEmpty()) return getDefault();
        return format;
    }

    public boolean isShowYear() {
        return showYear;
    }

    public boolean isShowMonth() {
        return showMonth;
    }

    public boolean isShowWeek() {
        return showWeek;
    }

    public boolean isShowDay() {
        return showDay;
    }

    public boolean isShowHour() {
        return showHour;
    }

    public boolean isShowMinute() {
        return showMinute;
    }

    public boolean isShowSecond() {
        return showSecond;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (showYear) builder.append('Y');
        if (showMonth) builder.append('M');
        if (showWeek) builder.append('W');
        if (showDay) builder.append('D');
        if (showHour) builder.append('H');
        if (showMinute) builder.append('m');
        if (showSecond) builder.append('s');
        return builder.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Comparing the letter strings is the same as comparing all seven flags, since each flag
        // maps to exactly one letter.
        return o instanceof CountdownFormat && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
