/*
 * Builds its layout in code: a text field above a button. The click listener reads the field only
 * when the button is pressed, then finishes.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the camera scanner (a device): the customer's payment code is typed instead of
 * scanned, and 确定 returns it as RESULT_OK with the code in the extra "RESULT".
 */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("付款码");
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("RESULT", code.getText().toString()));
                finish();
            }
        });
        layout.addView(code);
        layout.addView(ok);
        setContentView(layout);
    }
}
