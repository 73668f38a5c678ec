/*
 * Base for app tests under Robolectric: each test gets a fresh PaymentGateway, and the system
 * property that BaseParamBuilder reads points the app at it until the test ends. Helpers drive
 * screens the way a user would: type into fields, click while respecting the xUtils debounce, then
 * run the main looper until the request's progress dialog closes. Flows that span screens, such as
 * login, scanning a code or answering the master password, pass started intents and results
 * between activities by hand, because Robolectric does not start the next activity itself.
 */
package com.td.slkdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.td.slkdb.net.BaseParamBuilder;
import com.td.slkdb.ui.activity.LoginActivity;
import com.td.slkdb.ui.activity.PasswordCheckActivity;
import com.td.slkdb.ui.activity.TradeInfoActivity;
import com.td.slkdb.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import gateway.PaymentGateway;

/** The app in Robolectric with the gateway stand-in that each test starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected PaymentGateway gateway;

    /**
     * Runs before each test, so no gateway state carries over from one test to the next.
     */
    @Before
    public void startGateway() throws Exception {
        app = RuntimeEnvironment.getApplication();
        gateway = new PaymentGateway();
        System.setProperty(BaseParamBuilder.GATEWAY, gateway.baseUrl());
    }

    @After
    public void stopGateway() {
        gateway.stop();
        // Clearing the property returns later code to unchanged request URLs.
        System.clearProperty(BaseParamBuilder.GATEWAY);
    }

    /** Points the app at a port where nothing answers, so its next requests fail on the network. */
    protected static void cutOffTheGateway() {
        System.setProperty(BaseParamBuilder.GATEWAY, "http://127.0.0.1:1");
    }

    /** Runs the main thread, where the gateway's answers arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // A ten-second limit, checked on each pass.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Delivers queued main-thread callbacks, then sleeps 10 ms so the network thread can
            // make progress before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the request's progress dialog is closed. */
    protected static void waitForAnswer() {
        waitFor(() -> {
            // True as soon as no ProgressDialog is showing; if called before one appears it
            // returns at once, which is why click() idles the looper first.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the app started last, which must be of the given type. */
    protected <T extends Activity> T next(Class<T> type) {
        // Takes the intent off Robolectric's queue, so each started activity can be fetched only
        // once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Logs in on the login screen as the stand-in's merchant and leaves the main menu unopened. */
    protected void login(String password) {
        logIn(start(LoginActivity.class, new Intent()), password);
        // Consumes the MainActivity intent without starting it.
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Types the stand-in's merchant and the password on the login screen and logs in. */
    protected static void logIn(LoginActivity login, String password) {
        type(login, R.id.et_mer_id, PaymentGateway.MER_ID);
        type(login, R.id.et_mer_user, PaymentGateway.MER_USER);
        type(login, R.id.et_user_pwd, password);
        click(login, R.id.btn_login);
        waitForAnswer();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks as a person would: xUtils drops a click that comes within 300 ms of the last one. */
    protected static void click(Activity activity, int id) {
        try {
            // 310 ms keeps each click just past the 300 ms window.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the scanner from the cash-in screen, types the customer's code and hands it back. */
    protected void scan(Activity cashIn, String code) {
        click(cashIn, R.id.btn_scaner);
        Intent scan = shadowOf(app).getNextStartedActivity();
        CaptureActivity scanner = start(CaptureActivity.class, scan);
        // The scanner's form is its content's first child, with the code field at index 0 and the
        // confirm control at index 1.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        // Hands the scanner's result code and data to the cash-in screen as if the scanner had
        // closed; any request that result triggers is then awaited.
        shadowOf(cashIn).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitForAnswer();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String paidOrder(String channel, String amount) {
        // Creates the order on the gateway with a fixed type and an empty last argument, marks it
        // paid and returns its id for detail().
        String id = gateway.createOrder(channel, amount, "QR_CODE_OFFLINE", "");
        gateway.markPaid(id);
        return id;
    }

    protected TradeInfoActivity detail(String orderId) {
        // Uses the same extra keys that TradeListAdapter puts on a tapped row, with the channel
        // fixed.
        TradeInfoActivity info = start(TradeInfoActivity.class,
                new Intent().putExtra("orderID", orderId).putExtra("channel", "支付宝"));
        waitForAnswer();
        return info;
    }

    /** Answers the master password screen that the detail opened, first wrongly, then rightly. */
    protected void masterPassword(TradeInfoActivity info, int button) {
        click(info, button);
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        PasswordCheckActivity check = start(PasswordCheckActivity.class, asked.intent);
        // 000000 must be rejected with a toast, and 123123 must then finish the screen.
        type(check, R.id.et_pwd, "000000");
        click(check, R.id.sure);
        assertEquals("密码错误", toast());
        type(check, R.id.et_pwd, "123123");
        click(check, R.id.sure);
        assertTrue(check.isFinishing());
        // Passes back only the result code, with no data, then waits for whatever request the
        // detail screen sends in response.
        shadowOf(info).receiveResult(asked.intent, shadowOf(check).getResultCode(), null);
        waitForAnswer();
    }
}
