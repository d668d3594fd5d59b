package com.elnovia.ticket.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/**
 * The money, distance and input rules that prices, order pages and payment forms rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilsTest {

    @Test
    public void amountsInFenShowAsYuan() {
        // fen values from the server: two decimals for money, trailing zeros dropped for prices
        assertEquals("12.50", CommonUtils.formatMoney(1250L));
        assertEquals("12.50", CommonUtils.formatMoney("1250"));
        assertEquals("0.01", CommonUtils.formatMoney(new BigDecimal(1)));
        assertEquals("3.33", CommonUtils.formatMoney(10 / 3d));
        assertEquals("35", CommonUtils.formatPrice(3500L));
        assertEquals("35.5", CommonUtils.formatPrice(3550L));
        assertEquals("0", CommonUtils.formatPrice(0L));
        assertEquals("¥35.5", CommonUtils.formatPrice(3550L, true, true));
        assertEquals("35.50", CommonUtils.formatAmount(3550L, true, true));
        // the reverse: a yuan text becomes fen, empty is zero
        assertEquals(3550L, CommonUtils.parsePrice("35.5"));
        assertEquals(0L, CommonUtils.parsePrice(""));
    }

    @Test
    public void yuanAmountsOnAHalfCentRoundUp() {
        assertEquals("1.01", CommonUtils.formatMoney(1.005));
        assertEquals("2.68", CommonUtils.formatPrice(2.675));
    }

    @Test
    public void distancesAndCountdowns() {
        assertEquals("850m", CommonUtils.formatDistance(850.7));
        assertEquals("1.5km", CommonUtils.formatDistance(1460));
        // one degree of latitude is about 111 km
        double d = CommonUtils.getDistance(32.0, 118.0, 33.0, 118.0);
        assertTrue(d > 110000 && d < 112000);
        assertEquals("02:05", CommonUtils.formatCountdown(125));
        assertEquals("00:00", CommonUtils.formatCountdown(-3));
    }

    @Test
    public void inputChecks() {
        assertTrue(CommonUtils.isPhoneNumber("13812345678"));
        assertFalse(CommonUtils.isPhoneNumber("23812345678"));
        assertFalse(CommonUtils.isMobileNumber("1381234567"));
        assertTrue(CommonUtils.isIdCard("32010219900101123X"));
        assertFalse(CommonUtils.isIdCard("3201021990010112"));
        assertTrue(CommonUtils.isNumeric("8.5"));
        assertFalse(CommonUtils.isNumeric("8.5分"));
        assertTrue(CommonUtils.isLetterAndNumber("abc123"));
        assertFalse(CommonUtils.isLetterAndNumber("abcdef"));
    }

    @Test
    public void tradePasswordIsSixDigitsAndTheUserIsTold() {
        assertTrue(CommonUtils.isValidPassword("123456", true));
        assertFalse(CommonUtils.isValidPassword("12345a", true));
        assertEquals("交易密码为6位数字", ShadowToast.getTextOfLatestToast());
        assertFalse(CommonUtils.isValidPassword("", true));
        assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionComparesNumberByNumber() {
        assertTrue(CommonUtils.isNewerVersion("1.9", "1.10"));
        assertTrue(CommonUtils.isNewerVersion("1.0", "1.0.1"));
        assertFalse(CommonUtils.isNewerVersion("2.0", "1.10"));
        assertFalse(CommonUtils.isNewerVersion("1.0", "1.0"));
        assertFalse(CommonUtils.isNewerVersion("1.0", ""));
    }

    @Test
    public void passwordEncryptionDependsOnTheUser() {
        String a = CommonUtils.encryptPassword("123456", "alice");
        assertEquals(a, CommonUtils.encryptPassword("123456", "alice"));
        assertFalse(a.equals(CommonUtils.encryptPassword("123456", "bob")));
        assertFalse(a.contains("123456"));
    }
}
