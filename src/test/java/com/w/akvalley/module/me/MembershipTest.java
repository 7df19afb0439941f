/*
 * Exercises the membership-card purchase screen for a visitor signed in during setUp: loading
 * cards, choosing a card type through the card list, choosing a space, and paying up to the point
 * where the charge intent goes to Ping++'s PaymentActivity. buy() waits until the first card fills
 * the type field. charge() then taps pay, waits for the payment dialog, picks the WeChat row and
 * returns the intent started for result. Results are relayed with receiveResult, and each outcome
 * is read from toasts, the finishing state and the role stored in SharedPrefHelper.
 */
package com.w.akvalley.module.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingplusplus.android.PaymentActivity;
import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.module.space.SignIn;
import com.w.akvalley.module.space.SpaceBrowseTest;
import com.w.akvalley.module.space.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        SignIn.as("13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The card screen as a space's detail opens it, once the cards are in. */
    private static BuyMemberCardActivity buy() throws Exception {
        final BuyMemberCardActivity buy = Robolectric.buildActivity(BuyMemberCardActivity.class).setup().get();
        // Cards load asynchronously. A non-empty type field means the first card, and with it the
        // period and the pay button's price, has been applied.
        TestBackend.waitFor(() -> text(buy, R.id.typeTV).length() > 0);
        return buy;
    }

    /** Pays the card chosen: the order waits for payment, a channel hands the charge to Ping++. */
    private static Intent charge(final BuyMemberCardActivity buy, String tip) throws Exception {
        buy.findViewById(R.id.payBtn).performClick();
        // The dialog comes up only after a round trip, so the wait requires both a latest dialog
        // and the tip view that marks it as the pay dialog rather than an earlier one.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_tip) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        // The tip shows the price as a double, while the pay button shows a whole number: for
        // example "支付 ￥1499" on the button gives "需支付 ￥1499.0" in the tip.
        assertEquals(tip, ((TextView) pay.findViewById(R.id.tv_pay_tip)).getText().toString());
        pay.findViewById(R.id.wechatPayRL).performClick();
        // peek leaves the intent in the queue, so the get call on the next line still returns it.
        TestBackend.waitFor(() -> shadowOf(buy).peekNextStartedActivityForResult() != null);
        Intent charge = shadowOf(buy).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), charge.getComponent().getClassName());
        return charge;
    }

    @Test
    public void picksACardTypeAndASpaceThenPaysNothing() throws Exception {
        BuyMemberCardActivity buy = buy();
        assertEquals("月卡", text(buy, R.id.typeTV));
        assertEquals("有效期30天", text(buy, R.id.timeTV));
        assertEquals("支付 ￥299", text(buy, R.id.payBtn));

        buy.findViewById(R.id.typeRL).performClick();
        Intent request = shadowOf(buy).getNextStartedActivityForResult().intent;
        // The card list is built from the exact intent the purchase screen started, so any extras
        // it passed reach the list.
        CardListActivity cards = Robolectric.buildActivity(CardListActivity.class, request).setup().get();
        // ListView creates its child views only during layout, so getChildAt below would find
        // nothing without this call.
        Ui.layout(cards);
        ListView list = (ListView) cards.findViewById(R.id.cardLV);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("￥2699", ((TextView) list.getChildAt(2).findViewById(R.id.priceTV)).getText().toString());
        // Tapping a card row sets a result and finishes the list. That result is then relayed by
        // hand to the purchase screen, which updates the type, period and price from it.
        list.getChildAt(1).findViewById(R.id.cardRL).performClick();
        assertTrue(cards.isFinishing());
        shadowOf(buy).receiveResult(request, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        assertEquals("半年卡", text(buy, R.id.typeTV));
        assertEquals("有效期180天", text(buy, R.id.timeTV));
        assertEquals("支付 ￥1499", text(buy, R.id.payBtn));

        buy.findViewById(R.id.spaceRL).performClick();
        // Completes the space chooser that the row click started, picking position 1.
        SpaceBrowseTest.pickSpace(buy, 1);
        assertEquals("创客空间·张江店", text(buy, R.id.spaceTV));

        Intent charge = charge(buy, "需支付 ￥1499.0");
        // the order is for the space picked
        URL orders = new URL(server.getBaseUrl() + "/order?token=" + SharedPrefHelper.getInstance().getToken());
        try (InputStream in = orders.openStream()) {
            // The \A delimiter makes Scanner return the whole body as one token, and the first
            // entry of "data" is the one checked.
            JsonObject order = JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
            assertEquals("创客空间·张江店", order.getAsJsonObject("space").get("name").getAsString());
        }
        // PaymentActivity is built from the charge intent with no user action, and its result is
        // relayed as it stands. The screen must then show the cancelled toast, stay open and leave
        // the stored role at 1.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        shadowOf(buy).receiveResult(charge, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        assertFalse(buy.isFinishing());
        assertEquals(1, SharedPrefHelper.getInstance().getUserRole());
    }

    @Test
    public void withNoCardsOnSaleTheLoadingDialogStillGoes() throws Exception {
        // the stand-in's card table is emptied, as a backend with no cards on sale answers
        Field state = BackendServer.class.getDeclaredField("state");
        // Reflection reaches the server's private state and empties its "cards" table, so the card
        // request gets an empty list.
        state.setAccessible(true);
        Object tables = state.get(server);
        Method table = tables.getClass().getDeclaredMethod("table", String.class);
        table.setAccessible(true);
        ((List<?>) table.invoke(tables, "cards")).clear();
        final BuyMemberCardActivity buy = Robolectric.buildActivity(BuyMemberCardActivity.class).setup().get();
        // The wait ends only once the fragment tagged "loading" is gone; if an empty answer left
        // it up, the wait would not end.
        TestBackend.waitFor(() -> buy.getFragmentManager().findFragmentByTag("loading") == null);
        // With no card to show, the type field stays empty.
        assertEquals("", text(buy, R.id.typeTV));
    }

    @Test
    public void aPaidCardMakesAMember() throws Exception {
        BuyMemberCardActivity buy = buy();
        // nothing is ever paid here, so the paid answer is handed in
        shadowOf(buy).receiveResult(charge(buy, "需支付 ￥299.0"), Activity.RESULT_OK,
                new Intent().putExtra("pay_result", "success"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // On success the screen finishes with RESULT_OK, which the caller can act on. The stored
        // role becomes 2 and the member flag is set.
        assertTrue(buy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        assertEquals(2, SharedPrefHelper.getInstance().getUserRole());
        assertTrue(SharedPrefHelper.getInstance().getIsMember());
    }
}
