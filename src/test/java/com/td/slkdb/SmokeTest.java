package com.td.slkdb;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.td.slkdb.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("登录", ((TextView) a.findViewById(R.id.mid_tv)).getText().toString());
    }
}
