/*
 * Asks for a six-character password and reports back to the starting activity whether it matched.
 * The typed text is hashed with MD5Utils and compared with the value SPUtils holds under
 * master_password. A match sets RESULT_OK, and the cancel button sets RESULT_CANCELED.
 */
package com.td.slkdb.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.td.slkdb.R;
import com.td.slkdb.ui.BaseActivity;
import com.td.slkdb.utils.MD5Utils;
import com.td.slkdb.utils.SPUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_password_check)
public class PasswordCheckActivity extends BaseActivity {
	@ViewInject(R.id.et_pwd)
	private EditText et_pwd;
	@ViewInject(R.id.sure)
	private Button sure;
	@ViewInject(R.id.cancel)
	private Button cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Event(value = R.id.sure, type = View.OnClickListener.class)
	private void toSure(View v) {
		
		String pwd = et_pwd.getText().toString();
		// Input of any other length is ignored silently: no message is shown and the screen stays
		// open.
		if (pwd.length() == 6) {
			if (!MD5Utils.MD5(pwd).equals(
					SPUtils.get(context, "master_password", "").toString())) {
				Toast.makeText(context, "密码错误", Toast.LENGTH_LONG).show();
			} else {
				// The result is set before finish so that it is delivered to the caller's
				// onActivityResult.
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Event(value = R.id.cancel, type = View.OnClickListener.class)
	private void toCancel(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	private void init() {

	}

}
