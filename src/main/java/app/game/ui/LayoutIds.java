package app.game.ui;

import jp.co.daldaro.android.lib.R;

/**
 * Layout ids of the app's own screens, for setContentView.
 */
public final class LayoutIds {
    public static final int logo = R.layout.logo;
    public static final int unbads_activity_multi = R.layout.unbads_activity_multi;
    public static final int unbads_activity_single = R.layout.unbads_activity_single;
    public static final int web = R.layout.web;
}
