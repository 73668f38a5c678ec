/*
 * Covers payment started by another app. CashInActivityFromThird takes an amount extra from a
 * calling package, locks the keypad, and answers that caller with a JSON result. call builds the
 * activity through an ActivityController so the calling package is set before setup. The tests
 * then follow the amount through channel choice, a QR payment, a refusal, or a login that must
 * happen first.
 */
package com.td.slkdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.td.slkdb.ui.activity.BuildQRCodeActivity;
import com.td.slkdb.ui.activity.CashInActivity;
import com.td.slkdb.ui.activity.CashInActivityFromThird;
import com.td.slkdb.ui.activity.CashPassActivity;
import com.td.slkdb.ui.activity.LoginActivity;
import com.td.slkdb.ui.activity.PayResultActivity;
import com.td.slkdb.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import gateway.PaymentGateway;

public class ThirdPartyTest extends AppTest {
    /**
     * The calling package. The result activity is started in this package, and its name is saved
     * under package_name.
     */
    private static final String CALLER = "com.example.shop";

    private CashInActivityFromThird call(String amount) {
        ActivityController<CashInActivityFromThird> called =
                Robolectric.buildActivity(CashInActivityFromThird.class, new Intent().putExtra("amount", amount));
        // Set before setup() so the calling package is already there when the activity is created
        // and started.
        shadowOf(called.get()).setCallingPackage(CALLER);
        return called.setup().get();
    }

    /**
     * ewm starts the channel choice with the caller's amount. The third-party screen stays open so
     * it can answer the caller later.
     */
    private void channelChoiceGets(CashInActivityFromThird pay, String amount) {
        click(pay, R.id.ewm);
        Intent channels = shadowOf(app).getNextStartedActivity();
        assertEquals(CashPassActivity.class.getName(), channels.getComponent().getClassName());
        assertEquals(amount, channels.getStringExtra("PAY_AMT"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void validAmountLocksTheKeypadAndReachesTheChannelChoice() {
        login(PaymentGateway.PASSWORD);
        shadowOf(app).clearNextStartedActivities();
        CashInActivityFromThird pay = call("12.50");
        assertEquals("12.50", text(pay, R.id.edt_amount));
        // Digit and backspace keys are disabled, so the caller's amount cannot be changed.
        assertFalse(pay.findViewById(R.id.btn_1).isEnabled());
        assertFalse(pay.findViewById(R.id.ib_delete).isEnabled());
        // Saves pay_mode 1 and the caller's package for use later in the flow.
        assertEquals(1, SPUtils.get(app, "pay_mode", 0));
        assertEquals(CALLER, SPUtils.get(app, "package_name", ""));
        channelChoiceGets(pay, "12.50");
    }

    @Test
    public void malformedAmountIsAnsweredWithTheRefusal() {
        // The refusal the caller gets, with rspcod 201.
        String refusal = "{\"rspcod\":\"201\",\"rspmsg\":\"金额不符合要求，请重新输入\"}";
        // "12.3.4" has two points, so it is malformed. Idling the main looper lets the refusal be
        // sent.
        CashInActivityFromThird pay = call("12.3.4");
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal goes out twice: as a SLKDBPAYRESULT broadcast with payResult, and as the
        // RESULT_OK result intent under response. The screen then finishes.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("SLKDBPAYRESULT", broadcast.getAction());
        assertEquals(refusal, broadcast.getStringExtra("payResult"));
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(refusal, shadowOf(pay).getResultIntent().getStringExtra("response"));
    }

    @Test
    public void paidQrPaymentStartsTheCallersActivityWithTheResult() {
        login(PaymentGateway.PASSWORD);
        shadowOf(app).clearNextStartedActivities();
        CashInActivityFromThird pay = call("12.50");
        click(pay, R.id.ewm);
        click(next(CashPassActivity.class), R.id.alipay);
        BuildQRCodeActivity qr = next(BuildQRCodeActivity.class);
        waitForAnswer();
        String order = gateway.lastOrderId();
        gateway.markPaid(order);
        click(qr, R.id.checkResult);
        waitForAnswer();

        // Once the order is paid, the activity started is CALLER + ".BActivity" in the caller's
        // package, carrying the JSON under payResult.
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(CALLER + ".BActivity", result.getComponent().getClassName());
        assertEquals(CALLER, result.getComponent().getPackageName());
        String json = result.getStringExtra("payResult");
        // The JSON starts with rows null and total 0, then code 200. It holds the order id, the
        // amount "12.50" and order_type "1".
        assertTrue(json, json.startsWith("{\"rows\":null,\"total\":0,\"rspcod\":\"200\",\"rspmsg\":\"用户支付状态成功\","));
        assertTrue(json, json.contains(",\"ord\":\"" + order + "\",\"order_amt\":\"12.50\","));
        assertTrue(json, json.contains(",\"order_type\":\"1\","));
        assertTrue(pay.isFinishing());
        assertTrue(qr.isFinishing());
    }

    @Test
    public void barcodePaymentOnTheCallersAmountKeepsCashInOpenForTheResult() {
        login(PaymentGateway.PASSWORD);
        // CashInActivity with an amount extra can pay by scanning without typing. It stays open
        // while the result screen shows the amount.
        CashInActivity cashIn = start(CashInActivity.class, new Intent().putExtra("amount", "8.80"));
        scan(cashIn, "134567890123456789");
        assertEquals("8.80", text(next(PayResultActivity.class), R.id.cashinAmount));
        assertFalse(cashIn.isFinishing());
    }

    @Test
    public void withoutASavedLoginTheLoginComesFirstThenThePaymentGoesOn() {
        // With no saved login, the call opens LoginActivity first. After logging in, the login
        // screen finishes, mer_id is saved, and the same pay screen goes on to the channel choice.
        CashInActivityFromThird pay = call("12.50");
        LoginActivity login = next(LoginActivity.class);
        logIn(login, PaymentGateway.PASSWORD);
        assertTrue(login.isFinishing());
        assertEquals(PaymentGateway.MER_ID, SPUtils.get(app, "mer_id", ""));
        channelChoiceGets(pay, "12.50");
    }
}
