package com.elnovia.ticket.ui.pay;

import android.app.Activity;
import android.content.Intent;

import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;

import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.BackendStub;

/** What the pay part's screen tests share: a signed-in user, an order to pay, the screens opened. */
public final class PayScreens {

    private PayScreens() {
    }

    /** A user with a bound mobile and a trade password, as the sign-in stores it. */
    public static void signIn() {
        LoginSuccessInfo user = new LoginSuccessInfo();
        user.setUserId("10086");
        user.setAccount("pay_tester");
        user.setBindingMobile("13800000000");
        user.setTradePassword(1);
        user.save();
    }

    /** An order as the confirm screens hand it to the pay screen. */
    public static NormalOrderInfo order(String orderId, int ticketType, long payPrice) {
        NormalOrderInfo order = new NormalOrderInfo();
        order.setOrderId(orderId);
        order.setTicketType(ticketType);
        order.setPayPrice(payPrice);
        order.setBalance(10000);
        order.setIsTradeSet(1);
        order.setLastTime(900);
        order.setBusinessType("电影票");
        return order;
    }

    /** Lets the main looper (delayed tasks too) and the request queue run until done holds. */
    public static boolean idleUntil(BooleanSupplier done) {
        return BackendStub.await(done, ShadowLooper::runUiThreadTasksIncludingDelayedTasks, 10000);
    }

    /** The last intent from this activity that opened the given screen, or null. */
    public static Intent started(Activity from, Class<?> screen) {
        ShadowActivity shadow = Shadows.shadowOf(from);
        Intent found = null;
        for (Intent i = shadow.getNextStartedActivity(); i != null; i = shadow.getNextStartedActivity()) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }
}
