/*
 * Initializes xUtils when the app process starts, before any screen uses it.
 */
package com.td.slkdb;

import android.app.Application;

import org.xutils.x;

public class SlkdbApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
