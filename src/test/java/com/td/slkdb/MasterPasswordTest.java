/*
 * Checks the local master password behind protected actions. PasswordCheckActivity accepts or
 * refuses a typed password, and ChangeMasterPwdActivity validates and stores a new one. Before
 * each test, LoginActivity is started so that the master password the tests expect, 123123, is in
 * place. No gateway calls are made, so nothing here waits for an answer.
 */
package com.td.slkdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.td.slkdb.ui.activity.ChangeMasterPwdActivity;
import com.td.slkdb.ui.activity.LoginActivity;
import com.td.slkdb.ui.activity.PasswordCheckActivity;

import org.junit.Before;
import org.junit.Test;

public class MasterPasswordTest extends AppTest {

    @Before
    public void defaultMasterPassword() {
        start(LoginActivity.class, new Intent());
    }

    /**
     * Types and submits a password and returns the screen. The screen finishes with RESULT_OK only
     * for the right password and stays open otherwise.
     */
    private PasswordCheckActivity check(String password) {
        PasswordCheckActivity check = start(PasswordCheckActivity.class, new Intent());
        type(check, R.id.et_pwd, password);
        click(check, R.id.sure);
        return check;
    }

    @Test
    public void checkRefusesAWrongPasswordAndPassesTheRightOne() {
        PasswordCheckActivity wrong = check("111111");
        assertEquals("密码错误", toast());
        assertFalse(wrong.isFinishing());
        PasswordCheckActivity right = check("123123");
        assertTrue(right.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());
    }

    private ChangeMasterPwdActivity change(String old, String newPassword, String repeat) {
        ChangeMasterPwdActivity change = start(ChangeMasterPwdActivity.class, new Intent());
        type(change, R.id.oldPwd, old);
        type(change, R.id.newPwd, newPassword);
        type(change, R.id.repeatPwd, repeat);
        click(change, R.id.submit);
        return change;
    }

    @Test
    public void changeNeedsTheOldPasswordAndTwoEqualNewOnes() {
        // The rules apply in this order: wrong old password, then mismatched new passwords, then
        // the six-digit rule. Each refusal keeps the screen open with its own toast.
        assertFalse(change("111111", "654321", "654321").isFinishing());
        assertEquals("原密码错误", toast());
        assertFalse(change("123123", "654321", "654322").isFinishing());
        assertEquals("两次输入的新密码不一致", toast());
        // "6543" has only four digits, so it is refused even though both new fields match.
        assertFalse(change("123123", "6543", "6543").isFinishing());
        assertEquals("新密码须为六位数字", toast());
        assertTrue(change("123123", "654321", "654321").isFinishing());
        // After the change, the old 123123 no longer passes and 654321 does, so check reads the
        // stored password.
        assertFalse(check("123123").isFinishing());
        assertTrue(check("654321").isFinishing());
    }
}
