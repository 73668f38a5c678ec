/*
 * Runs login, password change and the two payment flows against the PaymentGateway held in
 * gateway. It checks toasts, the values saved through SPUtils, and which activity opens next. Each
 * step starts or clicks a screen and then calls waitForAnswer, so the gateway's reply has arrived
 * before the assertions run. gateway.markPaid marks an order paid, which makes the next status
 * check on a screen succeed where the one before it reported the order as unpaid.
 */
package com.td.slkdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.td.slkdb.ui.activity.BuildQRCodeActivity;
import com.td.slkdb.ui.activity.CashInActivity;
import com.td.slkdb.ui.activity.CashPassActivity;
import com.td.slkdb.ui.activity.ChangePwdActivity;
import com.td.slkdb.ui.activity.LoginActivity;
import com.td.slkdb.ui.activity.MainActivity;
import com.td.slkdb.ui.activity.PayResultActivity;
import com.td.slkdb.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import gateway.PaymentGateway;

public class GatewayJobsTest extends AppTest {

    @Test
    public void loginSavesTheTerminalAndOpensCashIn() {
        LoginActivity wrong = start(LoginActivity.class, new Intent());
        // With a wrong password, the screen stays open, nothing is started, and mer_id is never
        // saved.
        logIn(wrong, "654321");
        assertEquals("商户号、用户名或密码错误", toast());
        assertFalse(wrong.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(SPUtils.contains(app, "mer_id"));

        login(PaymentGateway.PASSWORD);
        // A good login saves the merchant id, the merchant copy number, the terminal number and
        // the user. The receipt tests later expect these same values "000000563" and "60001215".
        assertEquals(PaymentGateway.MER_ID, SPUtils.get(app, "mer_id", ""));
        assertEquals("000000563", SPUtils.get(app, "mer_copy_no", ""));
        assertEquals("60001215", SPUtils.get(app, "terminal_no", ""));
        assertEquals(PaymentGateway.MER_USER, SPUtils.get(app, "login_mer_user", ""));
        // When MainActivity gets a mode extra of 1, it goes straight to CashInActivity.
        start(MainActivity.class, new Intent().putExtra("mode", 1));
        next(CashInActivity.class);
    }

    /**
     * Old, new and repeat fields are filled with one new password, so only the old password or the
     * network can make the change fail. The check happens on the gateway, hence waitForAnswer. The
     * activity finishes only when the change succeeds.
     */
    private ChangePwdActivity changePassword(String old, String newPassword) {
        ChangePwdActivity change = start(ChangePwdActivity.class, new Intent());
        type(change, R.id.oldPwd, old);
        type(change, R.id.newPwd, newPassword);
        type(change, R.id.repeatPwd, newPassword);
        click(change, R.id.submit);
        waitForAnswer();
        return change;
    }

    @Test
    public void changedPasswordLogsInAndAFailedChangeSaysSo() {
        login(PaymentGateway.PASSWORD);
        assertFalse(changePassword("000000", "abc123").isFinishing());
        assertEquals("原密码错误", toast());
        assertTrue(changePassword(PaymentGateway.PASSWORD, "abc123").isFinishing());
        // Logging in with the new password shows the change reached the gateway.
        login("abc123");

        // With the gateway cut off, the screen stays open and the toast carries the
        // network-failure prefix. The toast is also the assertion message, so a failure prints
        // what was shown.
        cutOffTheGateway();
        assertFalse(changePassword("abc123", "abc456").isFinishing());
        assertTrue(toast(), toast().startsWith("网络请求失败"));
    }

    /** Types the amount on a new cash-in screen. */
    private CashInActivity cashIn(int... keys) {
        CashInActivity cashIn = start(CashInActivity.class, new Intent());
        for (int key : keys) {
            cashIn.findViewById(key).performClick();
        }
        return cashIn;
    }

    @Test
    public void qrPaymentWithoutAPrinterShowsTheCodeAndReturnsToCashInOncePaid() {
        login(PaymentGateway.PASSWORD);
        // The keys make 12.5. ewm opens the channel choice, and weixin opens the QR screen, which
        // asks the gateway for an order.
        click(cashIn(R.id.btn_1, R.id.btn_2, R.id.btn_point, R.id.btn_5), R.id.ewm);
        click(next(CashPassActivity.class), R.id.weixin);
        BuildQRCodeActivity qr = next(BuildQRCodeActivity.class);
        waitForAnswer();
        // The QR image view holds a bitmap once the order reply has arrived.
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode)).getDrawable()).getBitmap());

        // Before markPaid, checking the result gives the unpaid toast and starts nothing.
        click(qr, R.id.checkResult);
        waitForAnswer();
        assertEquals("订单未支付", toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // lastOrderId is the order this QR screen just created.
        gateway.markPaid(gateway.lastOrderId());
        click(qr, R.id.checkResult);
        waitForAnswer();
        next(CashInActivity.class);
        assertTrue(qr.isFinishing());
        // No printer is bound in this test, so only progress dialogs appear and no receipt
        // confirmation dialog is shown.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue("no printer, no receipt to confirm", shown instanceof ProgressDialog);
        }
    }

    @Test
    public void barcodePaymentShowsTheOrderAndReturnsToCashInOncePaid() {
        login(PaymentGateway.PASSWORD);
        CashInActivity cashIn = cashIn(R.id.btn_8, R.id.btn_point, R.id.btn_8);
        // Scanning a payment code goes straight to PayResultActivity without the channel choice.
        // It shows the typed 8.8 as "8.80" along with the gateway's order number.
        scan(cashIn, "134567890123456789");

        PayResultActivity result = next(PayResultActivity.class);
        assertEquals("8.80", text(result, R.id.cashinAmount));
        assertEquals(gateway.lastOrderId(), text(result, R.id.orderNumber));
        // submit asks the gateway for the order status. It reports unpaid until markPaid, and then
        // returns to cash-in.
        click(result, R.id.submit);
        waitForAnswer();
        assertEquals("订单未支付", toast());
        gateway.markPaid(gateway.lastOrderId());
        click(result, R.id.submit);
        waitForAnswer();
        next(CashInActivity.class);
    }
}
