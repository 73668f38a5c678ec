/*
 * About-us screen with an xUtils-injected title bar: it sets its own title text, closes itself
 * when the left bar is tapped and goes to MainActivity from the right bar.
 */
package com.td.slkdb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.td.slkdb.R;
import com.td.slkdb.ui.BaseActivity;
import com.td.slkdb.utils.ActivityManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

    @ViewInject(R.id.left_linear)
    private LinearLayout left_linear;

    @ViewInject(R.id.center_text)
    private TextView center_text;

    @ViewInject(R.id.right_linear)
    private LinearLayout right_linear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        center_text.setText("关于我们");
    }
    @Event(value = R.id.left_linear, type = View.OnClickListener.class )
    private void finish(View view) {
        // Resolves to the no-argument Activity.finish overload, not to this handler, so there is
        // no recursion.
        finish();
    }

    @Event(value = R.id.right_linear, type = View.OnClickListener.class )
    private void home(View view) {
        ActivityManager.getInstance().finishAll();
        startActivity(new Intent(AboutUsActivity.this, MainActivity.class));
    }
}
