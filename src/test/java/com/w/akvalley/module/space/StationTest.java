/*
 * Robolectric tests for booking stations: how a member or team discount and coupons shape the
 * price, the payment-channel dialog and the charge handed to the payment screen, free orders that
 * book straight away, form validation, coupon limits and dates, and a screen rebuilt after a
 * booking elsewhere. open signs in, builds StationActivity and waits until the coupon label is
 * filled and no "loading" fragment remains. The helpers run in the order a user does: open, pick a
 * space with SpaceBrowseTest.pickSpace, optionally useCoupons, then payDialog and charge, or a
 * direct submit when nothing is due. useCoupons and payDialog are also used by the venue tests.
 */
package com.w.akvalley.module.space;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pingplusplus.android.PaymentActivity;
import com.w.akvalley.AppConfig;
import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.model.MyOrder;
import com.w.akvalley.module.space.adapter.MyStationRecyclerAdapter;
import com.w.akvalley.module.space.station.CouponActivity;
import com.w.akvalley.module.space.station.StationActivity;
import com.w.akvalley.module.space.venue.VenueDetailActivity;
import com.w.akvalley.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StationTest {
    private BackendServer server;

    @Before
    public void setUp() {
        // A fresh backend for each test, so coupons and bookings spent in one test are back for
        // the next.
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** StationActivity as the home tab opens it, once its discount and coupons are in. */
    static StationActivity open(String tel) throws Exception {
        SignIn.as(tel);
        final StationActivity station = Robolectric.buildActivity(StationActivity.class).setup().get();
        Ui.layout(station);
        // Both must hold: the coupon count has come and the loading fragment has gone, so later
        // taps are not swallowed by it.
        TestBackend.waitFor(() -> text(station, R.id.couponTV).length() > 0
                && station.getFragmentManager().findFragmentByTag("loading") == null);
        return station;
    }

    /** Opens the coupon screen the way the form does, ticks the given rows and uses them. */
    static Intent useCoupons(Activity caller, int... rows) throws Exception {
        // The form's coupon tile starts CouponActivity for a result; its intent is captured so the
        // same request can be answered.
        caller.findViewById(R.id.couponRL).performClick();
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        // a finger taps: the list is in touch mode, so no row of it is selected on its own
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Built from the form's request, so the screen sees the type, count and unavailable
        // coupons the form sent.
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, request).setup().get();
        Ui.layout(coupons);
        ListView available = (ListView) coupons.findViewById(R.id.availableCouponsLV);
        // Row numbers are visible child indexes of the available list; each is tapped once, in the
        // order given.
        for (int row : rows) {
            available.getChildAt(row).findViewById(R.id.couponRL).performClick();
        }
        // The use button sets the result; receiveResult then hands it to the caller as if the
        // screen had closed.
        coupons.findViewById(R.id.useBtn).performClick();
        shadowOf(caller).receiveResult(request, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // Returned so tests can check what the form sent to the coupon screen.
        return request;
    }

    @Test
    public void aMemberSeesTheDiscountAndACouponInThePriceThenPaysNothing() throws Exception {
        // A member with one station coupon available.
        StationActivity station = open("13800000002");
        assertEquals("1张可用", text(station, R.id.couponTV));
        station.findViewById(R.id.reserveSpaceRL).performClick();
        // Row 0 is the space priced at 80 per station-day.
        SpaceBrowseTest.pickSpace(station, 0);
        ((EditText) station.findViewById(R.id.stationMumberEdt)).setText("2");
        // 80 a station-day, 2 stations, tomorrow only: 160, 8/10 for a member
        assertEquals(View.VISIBLE, station.findViewById(R.id.originalPriceTV).getVisibility());
        assertEquals("原价 ￥160.0", text(station, R.id.originalPriceTV));
        assertEquals("需支付 ￥128.0", text(station, R.id.payTV));

        Intent request = useCoupons(station, 0);
        // num carries the 2 stations entered, and one coupon is passed as unavailable.
        assertEquals(3, request.getIntExtra("coupon_type", 0));
        assertEquals(2, request.getIntExtra("num", 0));
        assertEquals(1, ((ArrayList<?>) request.getSerializableExtra("unavailable_coupon")).size());
        assertEquals("已选1张", text(station, R.id.couponTV));
        // 160 less one coupon of 80 is 80, and 8/10 of that is 64.
        assertEquals("需支付 ￥64.0", text(station, R.id.payTV));

        Dialog pay = payDialog(station);
        // (160 - one coupon of 80) * 8 / 10
        assertEquals("需支付 ￥64.0", ((TextView) pay.findViewById(R.id.tv_pay_tip)).getText().toString());
        // Choosing WeChat Pay creates the charge and starts the payment screen for a result.
        Intent charge = charge(station, pay, R.id.wechatPayRL);
        // The payment screen is built from the charge but nothing is paid, so the result it
        // returns is reported as cancelled and the form stays on page 0.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        shadowOf(station).receiveResult(charge, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewPager) station.findViewById(R.id.stationPager)).getCurrentItem());
        // the unpaid order holds no coupon, so a second try may use it again
        pay = payDialog(station);
        assertEquals("需支付 ￥64.0", ((TextView) pay.findViewById(R.id.tv_pay_tip)).getText().toString());
    }

    @Test
    public void aTeamMembersPaidOrderClearsTheFormAndShowsMyBookings() throws Exception {
        // A team member, who pays half price.
        StationActivity station = open("13800000004");
        station.findViewById(R.id.reserveSpaceRL).performClick();
        // Row 1 is the space priced at 90 per station-day.
        SpaceBrowseTest.pickSpace(station, 1);
        // 90 a station-day at half price for a team
        assertEquals("原价 ￥90.0", text(station, R.id.originalPriceTV));
        Dialog pay = payDialog(station);
        assertEquals("需支付 ￥45.0", ((TextView) pay.findViewById(R.id.tv_pay_tip)).getText().toString());
        // nothing is ever paid here, so the paid answer is handed in
        Intent charge = charge(station, pay, R.id.aliPayRL);
        // RESULT_OK with pay_result "success" is read as paid: the pager turns to my bookings and
        // the form is cleared.
        shadowOf(station).receiveResult(charge, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ViewPager) station.findViewById(R.id.stationPager)).getCurrentItem());
        assertEquals("", text(station, R.id.reserveSpaceNameTV));
        assertEquals(View.GONE, station.findViewById(R.id.originalPriceTV).getVisibility());
        // my bookings and the coupons are asked for again; nothing is paid, so no answer shows
        TestBackend.waitForAnswers();
    }

    /** Submits the form; the order waits for payment, so the channel dialog opens. */
    static Dialog payDialog(Activity station) throws Exception {
        // Remembering the latest dialog lets the wait tell a new one from one left over by an
        // earlier call.
        final Dialog before = ShadowDialog.getLatestDialog();
        station.findViewById(R.id.payRL).performClick();
        // The new dialog must also hold tv_pay_tip, which sets the channel dialog apart from any
        // other dialog shown meanwhile.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_tip) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Picks a channel; the app hands the server's charge to Ping++, whose screen it starts. */
    static Intent charge(final Activity station, Dialog pay, int channel) throws Exception {
        pay.findViewById(channel).performClick();
        // peek waits without consuming the start, so the get below still finds it.
        TestBackend.waitFor(() -> shadowOf(station).peekNextStartedActivityForResult() != null);
        Intent charge = shadowOf(station).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), charge.getComponent().getClassName());
        return charge;
    }

    @Test
    public void aFreeOrderIsConfirmedListedAndCancelled() throws Exception {
        // A team member whose single coupon covers a whole station-day.
        final StationActivity station = open("13800000003");
        station.findViewById(R.id.reserveSpaceRL).performClick();
        SpaceBrowseTest.pickSpace(station, 0);
        useCoupons(station, 0);
        // one station-day of 80 less a coupon of 80: nothing to pay
        station.findViewById(R.id.payRL).performClick();
        final RecyclerView mine = (RecyclerView) station.findViewById(R.id.myStationRecyclerView);
        // My bookings gets an adapter once the new order is listed.
        TestBackend.waitFor(() -> mine.getAdapter() != null);
        assertEquals("预订成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ViewPager) station.findViewById(R.id.stationPager)).getCurrentItem());
        // Lays out so the list's first row view exists.
        Ui.layout(station);
        View row = mine.getChildAt(0);
        assertEquals("预订空间：创客空间·中关村店", ((TextView) row.findViewById(R.id.spaceTV)).getText().toString());
        TextView status = (TextView) row.findViewById(R.id.statusTV);
        assertEquals("取消预订", status.getText().toString());

        // Tapping the status cancels the booking; the wait ends when the list is empty.
        status.performClick();
        TestBackend.waitFor(() -> mine.getAdapter().getItemCount() == 0);
    }

    private static String pay(Activity station) {
        // Validation toasts show within the click, so reading the latest toast right away sees
        // them.
        station.findViewById(R.id.payRL).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void count(Activity station, String n) {
        ((EditText) station.findViewById(R.id.stationMumberEdt)).setText(n);
    }

    @Test
    public void theFormNamesWhatIsMissingOrWrongBeforeAnyOrder() throws Exception {
        StationActivity station = open("13800000001");
        // A user without membership is offered the membership tile.
        assertEquals(View.VISIBLE, station.findViewById(R.id.buyMemberRL).getVisibility());
        assertEquals("请选择空间", pay(station));
        station.findViewById(R.id.reserveSpaceRL).performClick();
        SpaceBrowseTest.pickSpace(station, 0);
        // no discount and no coupon: nothing is struck through, the whole 80 is due
        assertEquals(View.GONE, station.findViewById(R.id.originalPriceTV).getVisibility());
        assertEquals("需支付 ￥80.0", text(station, R.id.payTV));
        // An empty count and a zero count are refused with different messages.
        count(station, "");
        assertEquals("请输入工位数量", pay(station));
        count(station, "0");
        assertEquals("请输入正确的工位数量", pay(station));
        count(station, "1");

        // The start date shown by default is kept to compare against after the refused pick.
        String tomorrow = text(station, R.id.startDateTV);
        station.findViewById(R.id.startDateRL).performClick();
        // Picking today is refused and the start date stays as it was.
        Ui.date(Ui.day(0));
        assertEquals("最早只能从明天开始预订", ShadowToast.getTextOfLatestToast());
        assertEquals(tomorrow, text(station, R.id.startDateTV));
        station.findViewById(R.id.startDateRL).performClick();
        // A start three days out without moving the end is only refused on submit.
        Ui.date(Ui.day(3));
        assertEquals("结束时间必须晚于开始时间", pay(station));
    }

    @Test
    public void couponsAreCappedByStationDaysAndDroppedWhenTheyEndBeforeTheStart() throws Exception {
        StationActivity station = open("13800000002");
        station.findViewById(R.id.reserveSpaceRL).performClick();
        SpaceBrowseTest.pickSpace(station, 0);
        // Empty count means zero station-days, so no coupon can be used.
        count(station, "");
        useCoupons(station, 0);
        // no station-days, so the tap is refused and nothing is used
        assertTrue(ShadowToast.showedToast("最多只能使用0张"));
        // With nothing ticked, the use button asks for a coupon and the form keeps its count.
        assertEquals("请选择优惠券", ShadowToast.getTextOfLatestToast());
        assertEquals("1张可用", text(station, R.id.couponTV));

        count(station, "1");
        useCoupons(station, 0);
        assertEquals("已选1张", text(station, R.id.couponTV));
        // A selected coupon more than the zero stations now entered is refused on submit.
        count(station, "0");
        assertEquals("所选优惠券张数超过了可用张数", pay(station));
        count(station, "1");
        // opened again, the screen starts with nothing ticked, so the tap ticks the coupon and 使用 returns it
        ShadowToast.reset();
        useCoupons(station, 0);
        assertFalse(ShadowToast.showedToast("请选择优惠券"));
        assertEquals("已选1张", text(station, R.id.couponTV));

        // the coupon ends 2030-12-31, so it can't serve a booking that starts in 2031
        Calendar later = Calendar.getInstance();
        // Both dates are moved to the same day in 2031, the end first and then the start.
        later.set(2031, Calendar.JANUARY, 2);
        station.findViewById(R.id.endDateRL).performClick();
        Ui.date(later);
        station.findViewById(R.id.startDateRL).performClick();
        Ui.date(later);
        // The selected coupon is dropped once the start passes its end date.
        assertEquals("已选0张", text(station, R.id.couponTV));
        // The original price stays at one station-day, 80.
        assertEquals("原价 ￥80.0", text(station, R.id.originalPriceTV));
    }

    @Test
    public void afterARotationAFreeOrderReachesMyBookingsAndLeavesNoCouponAvailable() throws Exception {
        SignIn.as("13800000003");
        // the team's room coupon goes on a free room booking
        VenueDetailActivity room = VenueTest.detail("1", DateUtil.getDate(Ui.day(1).getTime()));
        room.findViewById(R.id.startEndTV).performClick();
        Ui.options(0, 4);
        useCoupons(room, 0);
        VenueTest.book(room);

        // a socket that never answers keeps the first screen's requests out while it is re-created
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // The property is pointed at the silent socket only while the first screen is built, then
        // restored, so only the rebuilt screen's requests reach the backend.
        System.setProperty(AppConfig.SERVER_URL_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
        ActivityController<StationActivity> controller = Robolectric.buildActivity(StationActivity.class).setup();
        System.setProperty(AppConfig.SERVER_URL_PROPERTY, server.getBaseUrl());
        controller.recreate();
        // Closed only after recreate, so the first screen's requests never got an answer in time.
        silent.close();
        final StationActivity station = controller.get();
        Ui.layout(station);
        // One coupon available: the room booking above has used the room coupon.
        TestBackend.waitFor(() -> "1张可用".equals(text(station, R.id.couponTV))
                && station.getFragmentManager().findFragmentByTag("loading") == null);
        station.findViewById(R.id.reserveSpaceRL).performClick();
        SpaceBrowseTest.pickSpace(station, 0);
        useCoupons(station, 0);
        station.findViewById(R.id.payRL).performClick();
        final RecyclerView mine = (RecyclerView) station.findViewById(R.id.myStationRecyclerView);
        TestBackend.waitFor(() -> mine.getAdapter() != null);
        // The free order reached my bookings as its only row.
        assertEquals(1, mine.getAdapter().getItemCount());
        // the station coupon was the last one: the answer is empty
        TestBackend.waitFor(() -> "0张可用".equals(text(station, R.id.couponTV)));

        // the row is bound again to an order that can't be cancelled and is neither unpaid, paid nor void
        Ui.layout(station);
        MyStationRecyclerAdapter.ViewHolder row = (MyStationRecyclerAdapter.ViewHolder) mine.findViewHolderForAdapterPosition(0);
        assertEquals("取消预订", row.statusTV.getText().toString());
        MyOrder cancelled = new MyOrder();
        // Binding straight onto the existing holder checks the label is reset rather than left
        // showing the cancel text.
        cancelled.status = 4;
        MyStationRecyclerAdapter adapter = (MyStationRecyclerAdapter) mine.getAdapter();
        adapter.setItems(Collections.singletonList(cancelled));
        adapter.onBindViewHolder(row, 0);
        assertEquals("", row.statusTV.getText().toString());
    }
}
