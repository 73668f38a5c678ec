/*
 * Base screen: sets the shared context, lets xUtils inject layout, views and click handlers, and
 * keeps the screen in ActivityManager's list from create until destroy.
 */
package com.td.slkdb.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.td.slkdb.utils.ActivityManager;

import org.xutils.x;

public class BaseActivity extends Activity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Subclasses must call super.onCreate before touching injected fields, which stay null
        // until this runs.
        x.view().inject(this);
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 请求失败时提示
     */
    protected void showException(Throwable ex) {
        Toast.makeText(context, "网络请求失败：" + ex.getMessage(), Toast.LENGTH_LONG).show();
    }
}
