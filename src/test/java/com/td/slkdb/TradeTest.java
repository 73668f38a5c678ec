/*
 * Exercises trade search, paging, order detail, refund and revoke against the test gateway, using
 * orders made through paidOrder and gateway.createOrder. @Before logs in and clears the
 * started-activity queue, so only activities a test starts are seen. The helpers drive the list
 * screen: select sets a spinner, search fills the dates and clicks search, settle runs posted UI
 * work, and pullUp fakes the drag that asks for the next page.
 */
package com.td.slkdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.td.slkdb.model.reponse.TradeInfoResponse;
import com.td.slkdb.net.BaseParamBuilder;
import com.td.slkdb.ui.activity.ApplyRefundActivity;
import com.td.slkdb.ui.activity.ApplyRevokeActivity;
import com.td.slkdb.ui.activity.TradeInfoActivity;
import com.td.slkdb.ui.activity.TradeListActivity;
import com.td.slkdb.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import gateway.PaymentGateway;

public class TradeTest extends AppTest {

    @Before
    public void loggedIn() {
        login(PaymentGateway.PASSWORD);
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * idleFor also moves the looper clock 100 ms forward, so delayed UI tasks run as well as tasks
     * due now.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The cast shows the list has header or footer views around the data, so the wrapped adapter's
     * count is the number of data rows only.
     */
    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * settle lets the spinner's selection reach the screen before the next step.
     */
    private static void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        settle();
    }

    /**
     * Dates go straight into the text views as yyyyMMdd strings, the format today() gives.
     */
    private void search(TradeListActivity trades, String start, String end) {
        ((TextView) trades.findViewById(R.id.startText)).setText(start);
        ((TextView) trades.findViewById(R.id.endText)).setText(end);
        click(trades, R.id.search);
        waitForAnswer();
        settle();
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
    }

    /** Opens the trade list and searches the paid orders of the day. */
    private TradeListActivity paidOrdersOf(String day) {
        TradeListActivity trades = start(TradeListActivity.class, new Intent());
        settle();
        select(trades, R.id.orderState, 2);
        search(trades, day, day);
        return trades;
    }

    /** Drags the list up at its end, as a person pulls up for the next page. */
    private static void pullUp(PullToRefreshListView pull) {
        // Presses near the bottom, moves up in steps 10 ms apart to y 10, and releases at 50 ms,
        // as a drag up at the list's end would.
        long now = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        float[] ys = {pull.getHeight() - 10f, pull.getHeight() - 40f, pull.getHeight() - 60f, 10f};
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, ys[3], 0));
    }

    @Test
    @Config(qualifiers = "w480dp-h1600dp")
    public void searchFindsOrdersByChannelStatusAndDateAndOpensOne() {
        // Makes 12 paid orders with amounts "10.00" through "111.00". i = 11 gives "1" + 11 +
        // ".00".
        for (int i = 0; i < 12; i++) {
            paidOrder("1", "1" + i + ".00");
        }
        // An unpaid order on channel "2". The paid filter leaves it out.
        String unpaid = gateway.createOrder("2", "5.00", "BARCODE_PAY_OFFLINE", "134567890123456789");
        String today = today();

        TradeListActivity trades = paidOrdersOf(today);
        PullToRefreshListView pull = trades.findViewById(R.id.pullToRefresh);
        ListView list = pull.getRefreshableView();
        // A page holds 10 rows, and pulling up fetches the remaining two.
        assertEquals(10, rows(list));
        pullUp(pull);
        waitFor(() -> rows(list) == 12);

        // A range in 2000 finds nothing. The list empties and the toast reports that everything
        // has been queried.
        search(trades, "20000101", "20000102");
        assertEquals(0, rows(list));
        assertEquals("全部查询完毕", toast());

        // With the channel spinner at position 1, the same day gives one row, the unpaid order.
        // Its detail intent names the channel 微信.
        select(trades, R.id.payPass, 1);
        search(trades, today, today);
        assertEquals(1, rows(list));
        View row = null;
        // Takes the first child that has an order id, which passes over the list's non-data rows.
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            if (list.getChildAt(i).findViewById(R.id.item_order_id) != null) {
                row = list.getChildAt(i);
            }
        }
        assertEquals(unpaid, ((TextView) row.findViewById(R.id.item_order_id)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("微信", detail.getStringExtra("channel"));
        // The detail screen is started from the captured intent, and waitForAnswer lets its detail
        // request finish.
        TradeInfoActivity info = start(TradeInfoActivity.class, detail);
        waitForAnswer();
        assertEquals(unpaid, text(info, R.id.orderNumber));
        assertEquals("未支付", text(info, R.id.orderState));
        assertEquals("扫码支付", text(info, R.id.orderType));
        // For an unpaid order, reCheck is shown and refund is hidden.
        assertEquals(View.VISIBLE, info.findViewById(R.id.reCheck).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.refund).getVisibility());
    }

    @Test
    @Config(qualifiers = "w480dp-h1600dp")
    public void aNextPageThatFailsSaysWhyStopsRefreshingAndIsAskedForAgain() {
        // Twenty paid orders make two full pages.
        for (int i = 0; i < 20; i++) {
            paidOrder("1", "1.00");
        }
        PullToRefreshListView pull = paidOrdersOf(today()).findViewById(R.id.pullToRefresh);
        ListView list = pull.getRefreshableView();
        assertEquals(10, rows(list));

        // With the gateway cut off, the pull ends its refresh with the network-failure toast.
        cutOffTheGateway();
        pullUp(pull);
        waitFor(() -> !pull.isRefreshing());
        assertTrue(toast(), toast().startsWith("网络请求失败"));
        // The gateway URL is restored through the system property read by BaseParamBuilder. A
        // merchant copy number the gateway does not know then gives its own error toast, so each
        // page request reads mer_copy_no when it is made.
        System.setProperty(BaseParamBuilder.GATEWAY, gateway.baseUrl());
        SPUtils.put(app, "mer_copy_no", "000000999");
        pullUp(pull);
        waitFor(() -> !pull.isRefreshing());
        assertEquals("商户不存在", toast());
        SPUtils.put(app, "mer_copy_no", "000000563");
        pullUp(pull);
        // Neither failed pull lost the second page. With the right number back, the next pull
        // reaches all 20 rows.
        waitFor(() -> rows(list) == 20);
    }

    /** The request fails on the network, and the screen says so in a toast of its own. */
    private static void failsOnTheNetwork(Runnable request) {
        // Reset so a toast from earlier cannot pass the check. String.valueOf turns a missing
        // toast into "null", so the assertion fails instead of throwing.
        ShadowToast.reset();
        cutOffTheGateway();
        request.run();
        waitForAnswer();
        assertTrue(String.valueOf(toast()), String.valueOf(toast()).startsWith("网络请求失败"));
    }

    @Test
    public void refundAndRevokeThatFailOnTheNetworkSaySo() {
        String paid = paidOrder("1", "40.00");
        TradeInfoActivity info = detail(paid);
        failsOnTheNetwork(() -> masterPassword(info, R.id.refund));
        failsOnTheNetwork(() -> masterPassword(info, R.id.reverse));
        // ApplyRefundActivity and ApplyRevokeActivity take the order through their extra rather
        // than the detail screen, and fail the same way on the network.
        failsOnTheNetwork(() -> click(start(ApplyRefundActivity.class, new Intent().putExtra("refund", order(paid))), R.id.refund));
        failsOnTheNetwork(() -> click(start(ApplyRevokeActivity.class, new Intent().putExtra("reverse", order(paid))), R.id.reverse));
    }

    @Test
    public void refundAndRevokeFromTheDetailBehindTheMasterPassword() {
        String refunded = paidOrder("1", "20.00");
        String revoked = paidOrder("1", "30.00");

        TradeInfoActivity info = detail(refunded);
        // A paid order shows refund on its detail. After the master password step, it is refunded
        // in full, 20.00, and reverse is hidden.
        assertEquals(View.VISIBLE, info.findViewById(R.id.refund).getVisibility());
        masterPassword(info, R.id.refund);
        assertEquals("退款成功", toast());
        assertTrue(info.isFinishing());
        TradeInfoActivity after = detail(refunded);
        assertEquals("已退款", text(after, R.id.orderState));
        assertEquals("20.00", text(after, R.id.refundAmount));
        assertEquals(View.GONE, after.findViewById(R.id.reverse).getVisibility());

        masterPassword(detail(revoked), R.id.reverse);
        assertEquals("撤销成功", toast());
        assertEquals("已撤销", text(detail(revoked), R.id.orderState));
    }

    /**
     * Builds the order extra with Gson. Its amount is always "40.00", matching the orders its
     * callers create.
     */
    private TradeInfoResponse.ObjEntity order(String orderId) {
        return new Gson().fromJson("{\"order_id\":\"" + orderId + "\",\"order_amt\":\"40.00\",\"sign\":\"\"}",
                TradeInfoResponse.ObjEntity.class);
    }

    @Test
    public void applyRefundAndApplyRevokeTakeTheOrderInTheirExtra() {
        String refunded = paidOrder("1", "40.00");
        String revoked = paidOrder("1", "40.00");
        ApplyRefundActivity refund = start(ApplyRefundActivity.class, new Intent().putExtra("refund", order(refunded)));
        assertEquals("申请退款", text(refund, R.id.center_text));
        click(refund, R.id.refund);
        waitForAnswer();
        assertEquals("已退款", text(detail(refunded), R.id.orderState));
        // A second refund of the same order is refused with the already-refunded toast.
        click(refund, R.id.refund);
        waitForAnswer();
        assertEquals("订单已退款，不能退款", toast());

        ApplyRevokeActivity revoke = start(ApplyRevokeActivity.class, new Intent().putExtra("reverse", order(revoked)));
        click(revoke, R.id.reverse);
        waitForAnswer();
        assertEquals("已撤销", text(detail(revoked), R.id.orderState));
    }
}
