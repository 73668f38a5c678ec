/*
 * Checks that screens open with their titles from MainActivity, settings and cash-in. It also
 * checks login prefill, the web screen, and the title size and bottom title of HeadView. opens
 * clicks a view, takes the next started activity of the expected type and reads its center_text
 * title.
 */
package com.td.slkdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.td.slkdb.ui.activity.AboutUsActivity;
import com.td.slkdb.ui.activity.CardManagementActivity;
import com.td.slkdb.ui.activity.CashInActivity;
import com.td.slkdb.ui.activity.CashPassActivity;
import com.td.slkdb.ui.activity.ChangeMasterPwdActivity;
import com.td.slkdb.ui.activity.ChangePwdActivity;
import com.td.slkdb.ui.activity.HelpCenterActivity;
import com.td.slkdb.ui.activity.LoginActivity;
import com.td.slkdb.ui.activity.MainActivity;
import com.td.slkdb.ui.activity.MemberCardActivity;
import com.td.slkdb.ui.activity.QueueActivity;
import com.td.slkdb.ui.activity.SettingActivity;
import com.td.slkdb.ui.activity.TakeOutActivity;
import com.td.slkdb.ui.activity.TradeListActivity;
import com.td.slkdb.ui.activity.web.WebBrowserActivity;
import com.td.slkdb.ui.view.headview.HeadView;
import com.td.slkdb.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class ScreensTest extends AppTest {

    private void opens(Activity from, int id, Class<? extends Activity> type, String title) {
        click(from, id);
        assertEquals(title, text(next(type), R.id.center_text));
    }

    @Test
    public void everyScreenOpensWithItsTitle() {
        MainActivity main = start(MainActivity.class, new Intent());
        opens(main, R.id.memberCard, MemberCardActivity.class, "会员卡");
        opens(main, R.id.queue, QueueActivity.class, "排队叫号");
        opens(main, R.id.take_out, TakeOutActivity.class, "外卖叫单");
        opens(main, R.id.manage_card, CardManagementActivity.class, "卡券管理");
        // The help screen is opened by hand because it is needed to reach settings through
        // right_linear.
        click(main, R.id.help);
        HelpCenterActivity help = next(HelpCenterActivity.class);
        assertEquals("帮助中心", text(help, R.id.center_text));
        click(help, R.id.right_linear);
        SettingActivity setting = next(SettingActivity.class);
        assertEquals("设置", text(setting, R.id.center_text));
        opens(setting, R.id.modify_word, ChangePwdActivity.class, "修改密码");
        opens(setting, R.id.modify_master, ChangeMasterPwdActivity.class, "修改主密码");
        opens(setting, R.id.about_us, AboutUsActivity.class, "关于我们");

        click(main, R.id.cashin);
        CashInActivity cashIn = next(CashInActivity.class);
        // left_text on cash-in leads to the trade records.
        opens(cashIn, R.id.left_text, TradeListActivity.class, "交易记录");
        click(cashIn, R.id.btn_5);
        // Five then ewm starts the channel choice with PAY_AMT "5.00". The intent is read rather
        // than the screen started, since only the passed amount is checked.
        click(cashIn, R.id.ewm);
        Intent channels = shadowOf(app).getNextStartedActivity();
        assertEquals(CashPassActivity.class.getName(), channels.getComponent().getClassName());
        assertEquals("5.00", channels.getStringExtra("PAY_AMT"));
    }

    @Test
    public void loginPrefillsSavedFields() {
        // The three saved login values come back in the login form's edit texts.
        SPUtils.put(app, "login_mer_id", "100001");
        SPUtils.put(app, "login_mer_user", "admin");
        SPUtils.put(app, "login_user_pwd", "secret");
        LoginActivity login = start(LoginActivity.class, new Intent());
        assertEquals("100001", text(login, R.id.et_mer_id));
        assertEquals("admin", text(login, R.id.et_mer_user));
        assertEquals("secret", text(login, R.id.et_user_pwd));
    }

    @Test
    public void webScreenLoadsItsUrlWithItsTitleAndClosesWithoutOne() {
        WebBrowserActivity web = start(WebBrowserActivity.class, new Intent()
                .putExtra("URL", "http://127.0.0.1/help.html").putExtra("TITLE", "使用帮助"));
        // The URL extra is the one the WebView last loaded, and the TITLE extra shows in mid_tv.
        assertEquals("http://127.0.0.1/help.html", shadowOf((WebView) web.getWebView()).getLastLoadedUrl());
        assertEquals("使用帮助", text(web, R.id.mid_tv));
        // Without a URL extra, the web screen finishes at once.
        assertTrue(start(WebBrowserActivity.class, new Intent()).isFinishing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void titleBarTakesItsTitleSizeAndBottomTitle() {
        HeadView head = new HeadView(app, Robolectric.buildAttributeSet().addAttribute(R.attr.title, "登录")
                .addAttribute(R.attr.titleSize, "20dp").addAttribute(R.attr.bottomTitle, "商户").build());
        assertEquals(40f, ((TextView) head.findViewById(R.id.mid_tv)).getTextSize(), 0.01f);
        TextView bottom = head.findViewById(R.id.bottom_title);
        assertEquals("商户", bottom.getText().toString());
        assertEquals(View.VISIBLE, bottom.getVisibility());
    }
}
