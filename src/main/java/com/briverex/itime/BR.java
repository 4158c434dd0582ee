package com.briverex.itime;

/**
 * Data binding ids of the app's layout variables and bindable properties (generated code in a
 * Gradle build): names in alphabetical order, _all first.
 */
public class BR {
    public static final int _all = 0;

    public static final int config = 30;

    public static final int icon = 32;

    public static final int imageSwatch = 33;

    public static final int isPlaceholder = 34;

    public static final int media = 43;

    public static final int moment = 45;

    public static final int momentId = 46;

    public static final int plan = 47;

    public static final int title = 48;

    public static final int viewModel = 49;

    public static final int widget = 50;
}
