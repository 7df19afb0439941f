/*
 * Drives the venue booking screens against a backend started for each test: the venue list with
 * its pager of day pages, a place's detail where a slot range is picked, priced and booked, and
 * the list of my bookings. Helpers build each activity, wait until the parts the assertions need
 * are in, and lay the window out so recycler rows exist. book() clicks pay, waits for the detail
 * to finish and builds my bookings from the Intent the detail started, so detail() followed by
 * book() is the usual path. Some tests also rebind adapters by hand with bare models to check that
 * reused rows are cleared.
 */
package com.w.akvalley.module.space;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pingplusplus.android.PaymentActivity;
import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.model.MyOrder;
import com.w.akvalley.model.OrderDataModel;
import com.w.akvalley.model.PlaceModel;
import com.w.akvalley.module.space.adapter.MyReserveVenueRecyclerAdapter;
import com.w.akvalley.module.space.adapter.VenueRecyclerAdapter;
import com.w.akvalley.module.space.adapter.VenueReserveRecordLVAdapter;
import com.w.akvalley.module.space.venue.MyReserveVenueActivity;
import com.w.akvalley.module.space.venue.VenueDetailActivity;
import com.w.akvalley.module.space.venue.VenueListActivity;
import com.w.akvalley.module.space.venue.VenueListFragment;
import com.w.akvalley.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VenueTest {
    /**
     * Tomorrow in DateUtil's date format. It is computed once when the class loads and serves both
     * as the date extra sent and as the expected text.
     */
    private static final String TOMORROW = DateUtil.getDate(Ui.day(1).getTime());
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads a TextView's text by id. A missing id gives a NullPointerException, and a view of
     * another type gives a ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reaches the page's fragment through the pager adapter's getItem, then that fragment's view.
     * Every caller lays the window out before calling this, so the page it asks for has a view.
     */
    private static RecyclerView page(VenueListActivity venues, int i) {
        ViewPager pager = (ViewPager) venues.findViewById(R.id.venuePager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
        return (RecyclerView) page.findViewById(R.id.venueCustomRecyclerView);
    }

    /** The venue list as the home tab opens it (meeting rooms), with its pages' lists in. */
    private static VenueListActivity venues(Intent intent) throws Exception {
        final VenueListActivity venues = Robolectric.buildActivity(VenueListActivity.class, intent).setup().get();
        Ui.layout(venues);
        // The first layout makes the pager create pages 0 and 1 so page() has views to search, and
        // the second layout, after both lists are set, lays out their rows.
        TestBackend.waitFor(() -> page(venues, 0).getAdapter() != null && page(venues, 1).getAdapter() != null);
        Ui.layout(venues);
        return venues;
    }

    /** The detail of a place for a day, once the place, the discount and the coupons are in. */
    static VenueDetailActivity detail(String placeId, String date) throws Exception {
        final VenueDetailActivity detail = Robolectric.buildActivity(VenueDetailActivity.class,
                new Intent().putExtra("placeId", placeId).putExtra("date", date)).setup().get();
        // Three conditions must hold together: coupon text shown, place name shown, and no
        // fragment tagged loading left. Asserting before all of them hold could read a half-filled
        // screen.
        TestBackend.waitFor(() -> text(detail, R.id.couponTV).length() > 0 && text(detail, R.id.tv_name).length() > 0
                && detail.getFragmentManager().findFragmentByTag("loading") == null);
        return detail;
    }

    /** Picks a slot range: indexes into the day's 15-minute slots from 09:00. */
    private static void time(VenueDetailActivity detail, int from, int to) {
        detail.findViewById(R.id.startEndTV).performClick();
        Ui.options(from, to);
    }

    /** Books the picked range and follows the app to my venue bookings. */
    static MyReserveVenueActivity book(final VenueDetailActivity detail) throws Exception {
        // Clicks pay, waits until the detail is finishing, checks the success toast, then builds
        // my bookings from the Intent the detail started. Callers therefore receive that activity
        // already set up.
        detail.findViewById(R.id.payRL).performClick();
        TestBackend.waitFor(detail::isFinishing);
        assertEquals("预订成功", ShadowToast.getTextOfLatestToast());
        Intent mine = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(MyReserveVenueActivity.class, mine).setup().get();
    }

    @Test
    public void aTeamBooksAMeetingRoomForTomorrow() throws Exception {
        SignIn.as("13800000003");
        VenueListActivity venues = venues(new Intent().putExtra("type_space", 1));
        assertEquals("场地预订", text(venues, R.id.tv_title));
        assertEquals("创客空间·中关村店", text(venues, R.id.spaceNameTV));
        // Tomorrow's rooms are on page 1 of the pager; today's are on page 0.
        venues.findViewById(R.id.tomorrowTV).performClick();
        RecyclerView rooms = page(venues, 1);
        assertEquals(2, rooms.getAdapter().getItemCount());
        View room = rooms.getChildAt(0);
        assertEquals("A101 会议室", ((TextView) room.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("8个座位", ((TextView) room.findViewById(R.id.tv_seat_num)).getText().toString());
        // The room's tag row holds two tag views.
        assertEquals(2, ((ViewGroup) room.findViewById(R.id.tagLL)).getChildCount());
        // 09:00 to 21:00 in quarters
        assertEquals(49, ((RecyclerView) room.findViewById(R.id.timeCustomRecyclerView)).getAdapter().getItemCount());
        room.findViewById(R.id.venue_itemRL).performClick();
        Intent open = shadowOf(venues).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("placeId"));
        // The row passes on the day chosen in the list, so the detail opens for tomorrow.
        assertEquals(TOMORROW, open.getStringExtra("date"));

        VenueDetailActivity detail = detail("1", TOMORROW);
        assertEquals(TOMORROW, text(detail, R.id.dateTV));
        // The count of usable coupons is shown before any coupon is picked.
        assertEquals("1张可用", text(detail, R.id.couponTV));
        time(detail, 0, 4);
        assertEquals("09:00 至 10:00", text(detail, R.id.startEndTV));
        // rooms cost a team nothing: the hour's 100 is struck through
        assertEquals("原价 ￥100.0", text(detail, R.id.originalPriceTV));
        // book() returns my bookings, built from the Intent the detail started after the booking
        // succeeded.
        MyReserveVenueActivity mine = book(detail);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.myVenueCustomRecyclerView);
        TestBackend.waitFor(() -> list.getAdapter() != null);
        // Only the booking just made is listed.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    private static String pay(VenueDetailActivity detail) {
        detail.findViewById(R.id.payRL).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aMembersRoomTakesItsDiscountAndAnHourCouponWithinTheRoomsLimits() throws Exception {
        SignIn.as("13800000002");
        VenueDetailActivity detail = detail("1", TOMORROW);
        // Pressing pay before any time is picked is refused with a prompt.
        assertEquals("请选择预订时间", pay(detail));
        // A range whose end comes before its start is refused.
        time(detail, 4, 0);
        assertEquals("结束时间必须晚于开始时间", ShadowToast.getTextOfLatestToast());
        // A101 takes 4 hours at most: 09:00 to 14:00 is 5
        time(detail, 0, 20);
        assertEquals("您最多能预约4小时", ShadowToast.getTextOfLatestToast());
        // The refused range is not kept, so the start-end text stays empty.
        assertEquals("", text(detail, R.id.startEndTV));

        // Slots 0 to 8 are eight quarters, 09:00 to 11:00.
        time(detail, 0, 8);
        // two hours of 100; a member pays 8/10
        assertEquals("原价 ￥200.0", text(detail, R.id.originalPriceTV));
        assertEquals("需支付 ￥160.0", text(detail, R.id.tv_pay));
        // Picks the first coupon on the coupon screen and returns the request the detail sent,
        // which must ask for coupon_type 2 with num 2. One hour at 100 × 8/10 is 80, so the coupon
        // brings 160 down to 80.
        Intent request = StationTest.useCoupons(detail, 0);
        assertEquals(2, request.getIntExtra("coupon_type", 0));
        assertEquals(2, request.getIntExtra("num", 0));
        assertEquals("已选1张", text(detail, R.id.couponTV));
        assertEquals("需支付 ￥80.0", text(detail, R.id.tv_pay));
    }

    @Test
    public void aPricedBookingOpensThePayDialogAndStaysUnpaidWhenThePaymentIsCancelled() throws Exception {
        SignIn.as("13800000005");
        // Place 2 is priced at 150 an hour, so slots 0 to 8 cost 300.
        VenueDetailActivity detail = detail("2", TOMORROW);
        time(detail, 0, 8);
        // staff get no discount: two hours of 150
        assertEquals(View.GONE, detail.findViewById(R.id.originalPriceTV).getVisibility());
        assertEquals("需支付 ￥300.0", text(detail, R.id.tv_pay));
        // The helpers open the pay dialog, choose the WeChat row and return the charge Intent. The
        // payment activity is built from that Intent, and its result is handed back to the detail
        // through receiveResult.
        Dialog pay = StationTest.payDialog(detail);
        assertEquals("需支付 ￥300.0", ((TextView) pay.findViewById(R.id.tv_pay_tip)).getText().toString());
        Intent charge = StationTest.charge(detail, pay, R.id.wechatPayRL);
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        shadowOf(detail).receiveResult(charge, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        // After a cancelled payment the detail stays open for another try.
        assertFalse(detail.isFinishing());
        // my bookings list paid ones only
        final MyReserveVenueActivity mine = Robolectric.buildActivity(MyReserveVenueActivity.class).setup().get();
        // A visible empty notice shows that the unpaid order is not listed.
        TestBackend.waitFor(() -> mine.findViewById(R.id.noCouponsTV).getVisibility() == View.VISIBLE);
    }

    @Test
    public void roadshowHallsAPickedDayAndAnotherSpace() throws Exception {
        SignIn.as("13800000003");
        VenueListActivity rooms = venues(new Intent().putExtra("type_space", 1));
        rooms.findViewById(R.id.roadshowRL).performClick();
        // The hall list is built from the Intent the rooms list started, so it carries whatever
        // extras the roadshow row sets.
        VenueListActivity halls = venues(shadowOf(rooms).getNextStartedActivity());
        assertEquals("路演厅预订", text(halls, R.id.tv_title));
        // The hall list hides the roadshow, my-bookings and space-picker rows that the room list
        // shows.
        assertEquals(View.GONE, halls.findViewById(R.id.roadshowRL).getVisibility());
        assertEquals(View.GONE, halls.findViewById(R.id.tv_my_resever_venue).getVisibility());
        assertEquals(View.GONE, halls.findViewById(R.id.selectSpaceRL).getVisibility());
        assertEquals(1, page(halls, 0).getAdapter().getItemCount());

        rooms.findViewById(R.id.selectDateTV).performClick();
        Ui.date(Ui.day(-2));
        // A day two days back is refused with a toast and no page is added.
        assertEquals("只能预订今天及以后的日期", ShadowToast.getTextOfLatestToast());
        rooms.findViewById(R.id.selectDateTV).performClick();
        Ui.date(Ui.day(3));
        assertEquals(DateUtil.getMMDddate(Ui.day(3).getTime()), text(rooms, R.id.selectDateTV));
        ViewPager pager = (ViewPager) rooms.findViewById(R.id.venuePager);
        // A picked day adds a third page and the pager moves to it, at index 2.
        assertEquals(2, pager.getCurrentItem());
        // Layout comes before the wait so the new page's fragment has a view for page(rooms, 2) to
        // search.
        Ui.layout(rooms);
        TestBackend.waitFor(() -> page(rooms, 2).getAdapter() != null);
        assertEquals(2, page(rooms, 2).getAdapter().getItemCount());
        rooms.findViewById(R.id.todayTV).performClick();
        // Going back to today drops the picked-day page, leaving two pages, and resets the date
        // label.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("选择日期", text(rooms, R.id.selectDateTV));

        // another space while today shows: the date page, picked again, lists its one room
        rooms.findViewById(R.id.selectSpaceRL).performClick();
        // Picks the second space in the space list.
        SpaceBrowseTest.pickSpace(rooms, 1);
        assertEquals("创客空间·张江店", text(rooms, R.id.spaceNameTV));
        // The new space's list for today has a single room.
        TestBackend.waitFor(() -> page(rooms, 0).getAdapter().getItemCount() == 1);
        rooms.findViewById(R.id.selectDateTV).performClick();
        Ui.date(Ui.day(3));
        Ui.layout(rooms);
        // the page lists one room already, so its new request's answer doesn't show
        TestBackend.waitForAnswers();
        assertEquals(1, page(rooms, 2).getAdapter().getItemCount());
    }

    @Test
    public void myVenueBookingsListCancelAndShowOnTheRoom() throws Exception {
        SignIn.as("13800000003");
        // A first booking, 09:00 to 10:00 in place 1, shows later among that room's records.
        VenueDetailActivity first = detail("1", TOMORROW);
        time(first, 0, 4);
        book(first);
        // a roadshow hall is listed with the meeting rooms
        VenueDetailActivity second = detail("3", TOMORROW);
        // Slots 4 to 8 are 10:00 to 11:00.
        time(second, 4, 8);
        MyReserveVenueActivity mine = book(second);
        final RecyclerView list = (RecyclerView) mine.findViewById(R.id.myVenueCustomRecyclerView);
        TestBackend.waitFor(() -> list.getAdapter() != null);
        Ui.layout(mine);
        assertEquals(2, list.getAdapter().getItemCount());
        // The booking made last is at the top of the list.
        View latest = list.getChildAt(0);
        assertEquals("中关村路演厅", ((TextView) latest.findViewById(R.id.tv_name)).getText().toString());
        // substring(5) drops the first five characters of the date, leaving the part the row shows
        // before each time.
        String day = TOMORROW.substring(5);
        assertEquals(day + " 10:00 至 " + day + " 11:00", ((TextView) latest.findViewById(R.id.tv_time)).getText().toString());
        latest.findViewById(R.id.viewSpaceDetailBtn).performClick();
        Intent room = shadowOf(mine).getNextStartedActivity();
        assertEquals("3", room.getStringExtra("placeId"));
        // The room's detail opens for today, not for the booked day.
        assertEquals(DateUtil.getDate(Ui.day(0).getTime()), room.getStringExtra("date"));

        VenueDetailActivity booked = detail("1", TOMORROW);
        assertEquals(View.VISIBLE, booked.findViewById(R.id.reserveRecordTV).getVisibility());
        ListView records = (ListView) booked.findViewById(R.id.reserveRecordLV);
        // Selecting position 1 scrolls the list past its header; after layout, the last child on
        // screen is the record checked here.
        records.setSelection(1);
        Ui.layout(booked);
        View record = records.getChildAt(records.getChildCount() - 1);
        assertEquals("09:00:00~10:00:00", ((TextView) record.findViewById(R.id.timeTV)).getText().toString());
        assertEquals("星火队长", ((TextView) record.findViewById(R.id.mumberNameTV)).getText().toString());
        // The start-end row stays clickable, so other slots can still be picked on a day that
        // already has a booking.
        assertTrue(booked.findViewById(R.id.startEndTV).isClickable());

        // The row view read before the detail screen opened is still held by mine, so its cancel
        // view can be clicked now.
        TextView cancel = (TextView) latest.findViewById(R.id.cancelReserveTV);
        assertEquals("取消预订", cancel.getText().toString());
        cancel.performClick();
        // Cancelling removes the row, bringing the count from 2 to 1.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // the last one cancelled leaves only the empty notice
        Ui.layout(mine);
        list.getChildAt(0).findViewById(R.id.cancelReserveTV).performClick();
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.noCouponsTV).getVisibility());
    }

    @Test
    public void aRotatedVenueListsPagesFollowAPickedSpaceAndDayAndAnEmptyAnswer() throws Exception {
        SignIn.as("13800000003");
        ActivityController<VenueListActivity> controller = Robolectric.buildActivity(VenueListActivity.class,
                new Intent().putExtra("type_space", 1)).setup();
        final VenueListActivity before = controller.get();
        Ui.layout(before);
        TestBackend.waitFor(() -> page(before, 0).getAdapter() != null && page(before, 1).getAdapter() != null);
        // a picked day, then today again: the day's page stays with the pager
        before.findViewById(R.id.selectDateTV).performClick();
        Ui.date(Ui.day(3));
        Ui.layout(before);
        before.findViewById(R.id.todayTV).performClick();

        // recreate() destroys and rebuilds the activity the way a configuration change does, so
        // controller.get() now returns the new instance.
        controller.recreate();
        final VenueListActivity rooms = controller.get();
        Ui.layout(rooms);
        TestBackend.waitFor(() -> page(rooms, 0).getAdapter() != null && page(rooms, 1).getAdapter() != null);
        // The rebuilt list loads today's two rooms again.
        assertEquals(2, page(rooms, 0).getAdapter().getItemCount());
        rooms.findViewById(R.id.selectSpaceRL).performClick();
        SpaceBrowseTest.pickSpace(rooms, 1);
        TestBackend.waitFor(() -> page(rooms, 0).getAdapter().getItemCount() == 1);
        // the day picked now, for the space picked now
        rooms.findViewById(R.id.selectDateTV).performClick();
        Ui.date(Ui.day(4));
        Ui.layout(rooms);
        // Page 2 is the day picked after the rotation, for the space picked after it, and it holds
        // one room.
        TestBackend.waitFor(() -> page(rooms, 2).getAdapter().getItemCount() == 1);
        page(rooms, 2).getChildAt(0).findViewById(R.id.venue_itemRL).performClick();
        // The row opens the detail for four days ahead.
        assertEquals(DateUtil.getDate(Ui.day(4).getTime()), shadowOf(rooms).getNextStartedActivity().getStringExtra("date"));

        // an answer without rooms empties the page
        ViewPager pager = (ViewPager) rooms.findViewById(R.id.venuePager);
        ((VenueListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0)).getPlacesSuccess(new ArrayList<PlaceModel>());
        // Calling the fragment's getPlacesSuccess with an empty list must leave its adapter with
        // no items.
        assertEquals(0, page(rooms, 0).getAdapter().getItemCount());
    }

    @Test
    public void reusedRowsShowNothingOfTheRoomOrBookingBefore() throws Exception {
        SignIn.as("13800000003");
        VenueDetailActivity room = detail("1", TOMORROW);
        time(room, 0, 4);
        MyReserveVenueActivity mine = book(room);
        final RecyclerView bookings = (RecyclerView) mine.findViewById(R.id.myVenueCustomRecyclerView);
        TestBackend.waitFor(() -> bookings.getAdapter() != null);
        Ui.layout(mine);
        final MyReserveVenueRecyclerAdapter.ViewHolder booking =
                (MyReserveVenueRecyclerAdapter.ViewHolder) bookings.findViewHolderForAdapterPosition(0);
        // The first bind must have put the placeholder in, so that the later false result comes
        // from the rebind.
        TestBackend.waitFor(() -> SpaceBrowseTest.loaded(booking.iv_venue, R.drawable.load_space_default));
        // my bookings: the row is bound again to a booking whose room has no photos
        MyOrder bare = new MyOrder();
        bare.place = new PlaceModel();
        bare.place.name = "B202 会议室";
        ((MyReserveVenueRecyclerAdapter) bookings.getAdapter()).setItems(Collections.singletonList(bare));
        // setItems replaces the adapter's list, and onBindViewHolder binds the same holder again
        // at position 0.
        bookings.getAdapter().onBindViewHolder(booking, 0);
        assertFalse(SpaceBrowseTest.loaded(booking.iv_venue, R.drawable.load_space_default));

        // the room's records: the row's view is reused for a booking without a booker
        VenueDetailActivity booked = detail("1", TOMORROW);
        ListView records = (ListView) booked.findViewById(R.id.reserveRecordLV);
        records.setSelection(1);
        Ui.layout(booked);
        View record = records.getChildAt(records.getChildCount() - 1);
        // Before reuse, the row shows the booker of the first booking.
        assertEquals("星火队长", ((TextView) record.findViewById(R.id.mumberNameTV)).getText().toString());
        OrderDataModel nobody = new OrderDataModel();
        nobody.startTime = TOMORROW + " 10:00:00";
        // This record has times but no booker, so its name and description must be emptied.
        nobody.endTime = TOMORROW + " 11:00:00";
        // The ListView wraps the record adapter because of its header, and getWrappedAdapter
        // reaches the record adapter inside.
        VenueReserveRecordLVAdapter recordAdapter = (VenueReserveRecordLVAdapter) ((HeaderViewListAdapter) records.getAdapter()).getWrappedAdapter();
        recordAdapter.setItems(Collections.singletonList(nobody));
        // getView receives the old row as convertView, which is how a ListView reuses rows.
        recordAdapter.getView(0, record, records);
        assertEquals("", ((TextView) record.findViewById(R.id.mumberNameTV)).getText().toString());
        assertEquals("", ((TextView) record.findViewById(R.id.despTV)).getText().toString());

        // the rooms list: the holder is bound again to a room without photos, open half an hour
        final VenueListActivity rooms = venues(new Intent().putExtra("type_space", 1));
        RecyclerView list = page(rooms, 0);
        final VenueRecyclerAdapter.ViewHolder holder = (VenueRecyclerAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
        TestBackend.waitFor(() -> SpaceBrowseTest.loaded(holder.iv_venue, R.drawable.load_space_default));
        PlaceModel shortOne = new PlaceModel();
        shortOne.name = "B202 会议室";
        shortOne.startAt = "09:00";
        // A room open from 09:00 to 09:30, checked against the row's time list below.
        shortOne.endAt = "09:30";
        ((VenueRecyclerAdapter) list.getAdapter()).setItems(Collections.singletonList(shortOne));
        list.getAdapter().onBindViewHolder(holder, 0);
        assertFalse(SpaceBrowseTest.loaded(holder.iv_venue, R.drawable.load_space_default));
        // 09:00, 09:15 and 09:30
        assertEquals(3, holder.timeCustomRecyclerView.getAdapter().getItemCount());
    }
}
