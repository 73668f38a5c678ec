/*
 * Drives the cash-in keypad by clicking its buttons and checks the formatted text in edt_amount
 * after each sequence. Each test gets a new CashInActivity from the @Before method. Presses within
 * one test build on each other, so every assertion depends on all the keys pressed before it.
 */
package com.td.slkdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.td.slkdb.ui.activity.CashInActivity;

import org.junit.Before;
import org.junit.Test;

public class CashInKeypadTest extends AppTest {
    private CashInActivity cashIn;

    @Before
    public void openKeypad() {
        cashIn = start(CashInActivity.class, new Intent());
    }

    /**
     * Clicks the given view ids in order, then returns the amount text. Any earlier key state is
     * kept.
     */
    private String press(int... keys) {
        for (int key : keys) {
            cashIn.findViewById(key).performClick();
        }
        return text(cashIn, R.id.edt_amount);
    }

    @Test
    public void digitsOnePointAndTwoDecimals() {
        assertEquals("0.00", text(cashIn, R.id.edt_amount));
        // The text always shows two decimals, so the digits 1 and 2 show as "12.00".
        assertEquals("12.00", press(R.id.btn_1, R.id.btn_2));
        assertEquals("12.30", press(R.id.btn_point, R.id.btn_3));
        // A second point press leaves the amount unchanged, and 4 fills the second decimal place.
        assertEquals("12.34", press(R.id.btn_point, R.id.btn_4));
        // A third decimal digit is dropped, so the amount stays at 12.34.
        assertEquals("12.34", press(R.id.btn_5));
        press(R.id.iv_delete);
        // iv_delete clears the whole amount. A point pressed first then gives a zero integer part,
        // so "." then 5 shows "0.50".
        assertEquals("0.50", press(R.id.btn_point, R.id.btn_5));
        press(R.id.iv_delete);
        // The double-zero key appends two zeros: 7 then 00 shows "700.00".
        assertEquals("700.00", press(R.id.btn_7, R.id.btn_double_zero));
    }

    @Test
    public void backspaceAndClear() {
        press(R.id.btn_8, R.id.btn_9, R.id.btn_point, R.id.btn_1, R.id.btn_2);
        assertEquals("89.10", press(R.id.ib_delete));
        assertEquals("89.00", press(R.id.ib_delete));
        // Three backspaces take 89.12 down to 8, so a point left with no digits after it does not
        // cost a press of its own.
        assertEquals("8.00", press(R.id.ib_delete));
        assertEquals("0.00", press(R.id.ib_delete));
        // A backspace on an empty amount keeps showing "0.00".
        assertEquals("0.00", press(R.id.ib_delete));
        press(R.id.btn_6, R.id.btn_point, R.id.btn_6);
        // Unlike ib_delete, iv_delete drops all of 6.6 at once, and the next digit starts a new
        // amount.
        assertEquals("0.00", press(R.id.iv_delete));
        assertEquals("4.00", press(R.id.btn_4));
    }

    @Test
    public void atMostElevenCharacters() {
        // The thirteen presses keep only eleven nines, so the extra presses are ignored once the
        // integer part is full.
        for (int i = 0; i < 13; i++) {
            press(R.id.btn_9);
        }
        assertEquals("99999999999.00", text(cashIn, R.id.edt_amount));
    }

    @Test
    public void zeroAmountIsRefused() {
        // With a zero amount, neither payment button gets past the refusal toast, and no activity
        // is started.
        press(R.id.ewm);
        assertEquals("输入金额不正确", toast());
        press(R.id.btn_scaner);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
