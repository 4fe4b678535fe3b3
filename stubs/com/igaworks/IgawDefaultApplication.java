// Stand-in for IGAW's com.igaworks.IgawDefaultApplication: a plain Application (no tracking service behind it).
package com.igaworks;

import android.app.Application;

public class IgawDefaultApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
