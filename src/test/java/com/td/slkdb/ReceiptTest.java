/*
 * Checks the printed receipts for paid QR and barcode payments, a reprint, and a refund, using the
 * printer bound in @Before; its receipt() returns what has been printed. The merchant copy prints
 * first. The test then presses the dialog's positive button to print the cardholder copy, and only
 * after that does the flow return to CashInActivity. copy waits until enough QR marks are printed,
 * cuts out the wanted copy and checks its fields.
 */
package com.td.slkdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.td.slkdb.ui.activity.BuildQRCodeActivity;
import com.td.slkdb.ui.activity.CashInActivity;
import com.td.slkdb.ui.activity.PayResultActivity;
import com.td.slkdb.ui.activity.TradeInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import gateway.PaymentGateway;
import woyou.aidlservice.jiuiv5.WoyouPrinter;

public class ReceiptTest extends AppTest {
    /**
     * The printed form of the 64x64 image that closes each copy. Splitting on it counts finished
     * copies.
     */
    private static final String QR_MARK = "[图片 64x64]";
    private WoyouPrinter printer;

    @Before
    public void loggedInWithAPrinter() {
        login(PaymentGateway.PASSWORD);
        shadowOf(app).clearNextStartedActivities();
        printer = WoyouPrinter.bindTo(app);
    }

    /** Waits for the copy that ends with the printed QR mark, and checks what it says. */
    private String copy(String header, String orderId, String amount, String type) {
        // The merchant copy needs one mark, and the cardholder copy needs two. With limit -1,
        // split keeps the trailing empty piece, so "A" followed by one mark gives 2 pieces, which
        // is more than 1.
        int copies = header.equals("商户存根") ? 1 : 2;
        waitFor(() -> printer.receipt().split(java.util.regex.Pattern.quote(QR_MARK), -1).length > copies);
        String receipt = printer.receipt();
        // The merchant copy is read from the start of the receipt, and the cardholder copy from
        // just after the first mark. trim lets startsWith see the 96x48 image at the top.
        String copy = receipt.substring(copies == 1 ? 0 : receipt.indexOf(QR_MARK) + QR_MARK.length()).trim();
        assertTrue(copy, copy.startsWith("[图片 96x48]"));
        // The date field is today's date in yyyy/MM/dd, since each order is created during the
        // test.
        for (String field : new String[]{header, "商户名", "测试商户", "000000563", "终端号", "60001215", type,
                "订单号" + orderId, "RMB " + amount, new SimpleDateFormat("yyyy/MM/dd").format(new Date()), "持卡人签名"}) {
            assertTrue(field + " in\n" + copy, copy.contains(field));
        }
        return copy;
    }

    /**
     * The latest dialog is the print confirmation. Its positive button prints the cardholder copy.
     * Idling the main looper runs the print work that was posted.
     */
    private static void printCustomerCopy() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paidQrPaymentPrintsBothCopiesThenReturnsToCashIn() {
        // Starts the QR screen directly with the channel and amount extras, skipping the keypad
        // and the channel choice.
        BuildQRCodeActivity qr = start(BuildQRCodeActivity.class,
                new Intent().putExtra("PAY_CHANNEL", "2").putExtra("PAY_AMT", "12.50"));
        waitForAnswer();
        String order = gateway.lastOrderId();
        gateway.markPaid(order);
        click(qr, R.id.checkResult);
        waitForAnswer();
        // The merchant copy must not include the cardholder header. Nothing is started until the
        // cardholder copy is printed.
        assertFalse(copy("商户存根", order, "12.50", "二维码支付").contains("持卡人存根"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        printCustomerCopy();
        copy("持卡人存根", order, "12.50", "二维码支付");
        next(CashInActivity.class);
    }

    @Test
    public void paidBarcodePaymentPrintsBothCopiesThenReturnsToCashIn() {
        // The order is created and paid on the gateway before the screen opens, so the first
        // submit already finds it paid.
        String order = gateway.createOrder("1", "8.80", "BARCODE_PAY_OFFLINE", "284567890123456789");
        gateway.markPaid(order);
        PayResultActivity result = start(PayResultActivity.class, new Intent().putExtra("mer_id", PaymentGateway.MER_ID)
                .putExtra("mer_copy_no", "000000563").putExtra("terminal_no", "60001215").putExtra("amount", "8.80")
                .putExtra("pay_code", "284567890123456789").putExtra("ordNo", order));
        click(result, R.id.submit);
        waitForAnswer();
        copy("商户存根", order, "8.80", "扫码支付");
        printCustomerCopy();
        copy("持卡人存根", order, "8.80", "扫码支付");
        next(CashInActivity.class);
    }

    @Test
    public void detailReprintsAPaidOrderAndPrintsItsRefund() {
        String order = paidOrder("1", "66.00");
        TradeInfoActivity info = detail(order);
        click(info, R.id.reCheck);
        waitForAnswer();
        // A reprint carries a remark line, and the refund copy below does not.
        assertTrue(copy("商户存根", order, "66.00", "二维码支付").contains("备注\n重打印"));
        printCustomerCopy();
        copy("持卡人存根", order, "66.00", "二维码支付");
        assertTrue(info.isFinishing());

        // The printer is bound again before the refund, whose copies copy() then reads from the
        // start of the receipt.
        printer = WoyouPrinter.bindTo(app);
        TradeInfoActivity refund = detail(order);
        masterPassword(refund, R.id.refund);
        assertFalse(copy("商户存根", order, "66.00", "退款").contains("重打印"));
        printCustomerCopy();
        copy("持卡人存根", order, "66.00", "退款");
        assertTrue(refund.isFinishing());
    }
}
