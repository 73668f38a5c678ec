/*
 * Shows a screen titled 排队叫号 whose left and right header areas both just close it; the activity
 * holds no other state.
 */
package com.td.slkdb.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.td.slkdb.R;
import com.td.slkdb.ui.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_queue)
public class QueueActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.left_linear)
    private LinearLayout left_linear;
    @ViewInject(R.id.right_linear)
    private LinearLayout right_linear;
    private TextView center_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // center_text is looked up by hand rather than injected, so activity_queue must contain
        // that id.
        center_text = (TextView) findViewById(R.id.center_text);
        center_text.setText("排队叫号");
        // Both header areas share this activity as listener, and onClick tells them apart by view
        // id.
        left_linear.setOnClickListener(this);
        right_linear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both ids lead to finish(); a click from any other view falls through with no effect.
        switch (v.getId()){
            case R.id.left_linear:
                finish();
                break;
            case R.id.right_linear:
                finish();
                break;
        }
    }
}
