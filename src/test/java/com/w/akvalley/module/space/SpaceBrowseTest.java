/*
 * Robolectric tests for the space list, a space's detail screen and the list's picker mode, each
 * run against a backend started before and stopped after the test. The static helpers spaces, row
 * and pickSpace are also used by the station tests: pickSpace takes the intent the caller last
 * started for a result, builds the list from it, taps a row and feeds the list's result back to
 * the caller, so it must follow a tap that opened the picker. detail and next drive the detail
 * screen, struck reads the strike-through flag of an amenity label, and loaded tells a loaded
 * picture from its placeholder by resource id. The tests cover navigation extras, station types a
 * space lacks, a detail opened without an id, carousel shutdown and views reused for other data.
 */
package com.w.akvalley.module.space;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.base.LoadHtmlContentActivity;
import com.w.akvalley.model.OperationModel;
import com.w.akvalley.model.SpaceModel;
import com.w.akvalley.module.me.BuyMemberCardActivity;
import com.w.akvalley.module.space.adapter.OperationRecyclerAdapter;
import com.w.akvalley.module.space.help.ContactUsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpaceBrowseTest {
    /**
     * Started fresh in setUp for every test and kept so tearDown can stop it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Every screen built by the tests in this class runs under this one sign-in.
        SignIn.as("13800000001");
    }

    @After
    public void tearDown() {
        // Running in @After stops the server even when an assertion in the test has failed.
        server.stop();
    }

    /** SpaceActivity as the app starts it, laid out once its list has come. */
    public static SpaceActivity spaces(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume before the wait below
        // begins.
        final SpaceActivity list = Robolectric.buildActivity(SpaceActivity.class, intent).setup().get();
        // The wait ends once the list has an adapter; until then it has no rows to count or tap.
        TestBackend.waitFor(() -> ((ListView) list.findViewById(R.id.spaceLV)).getAdapter() != null);
        // Without a layout pass the ListView has no child views, and row() would return null.
        Ui.layout(list);
        return list;
    }

    /**
     * getChildAt counts laid-out child views, not adapter positions, so i only matches position i
     * while the list is unscrolled; it is null for a row that is not laid out.
     */
    static View row(SpaceActivity list, int i) {
        return ((ListView) list.findViewById(R.id.spaceLV)).getChildAt(i);
    }

    /** Works the space picker the caller started last: taps that row's image, hands the result back. */
    public static void pickSpace(android.app.Activity caller, int i) throws Exception {
        // getNextStartedActivityForResult consumes the recorded start, so the caller's latest
        // start for a result must be the picker; a second call would see the start after it.
        Intent picker = shadowOf(caller).getNextStartedActivityForResult().intent;
        SpaceActivity list = spaces(picker);
        row(list, i).findViewById(R.id.img_space).performClick();
        // Hands the list's result code and intent to the caller as the system would on return, so
        // the caller's onActivityResult runs with the picked space.
        shadowOf(caller).receiveResult(picker, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /**
     * A non-empty name label is taken as the sign that the space has loaded; the callers then read
     * the rest of the screen at once.
     */
    private static SpaceDetailActivity detail(Intent intent) throws Exception {
        final SpaceDetailActivity detail = Robolectric.buildActivity(SpaceDetailActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> ((TextView) detail.findViewById(R.id.spaceNameTV)).length() > 0);
        return detail;
    }

    /**
     * Masks the label's paint flags with the strike-through bit: flags holding ANTI_ALIAS and
     * STRIKE_THRU give true, ANTI_ALIAS alone gives false.
     */
    private static boolean struck(SpaceDetailActivity detail, int id) {
        return (((TextView) detail.findViewById(id)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    /**
     * Clicks, then consumes the next started intent; this returns null when the click started
     * nothing.
     */
    private static Intent next(SpaceDetailActivity detail, int id) {
        detail.findViewById(id).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void browsesSpacesAndReadsOnesDetail() throws Exception {
        // An intent without isSelectSpace leaves the list in browse mode, so a row tap opens the
        // detail rather than returning a result.
        SpaceActivity list = spaces(new Intent());
        assertEquals(2, ((ListView) list.findViewById(R.id.spaceLV)).getAdapter().getCount());
        assertEquals("创客空间·张江店", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());
        // Row 0 is the space with id "1"; its image tap carries that id as a string extra.
        row(list, 0).findViewById(R.id.img_space).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("1", open.getStringExtra("spaceId"));

        SpaceDetailActivity detail = detail(open);
        assertEquals("北京市海淀区中关村大街1号3层", ((TextView) detail.findViewById(R.id.spaceAddressTV)).getText().toString());
        // The amenities this space has are left plain, the ones it lacks are struck through.
        assertFalse(struck(detail, R.id.tv_24hour));
        assertFalse(struck(detail, R.id.tv_locker));
        assertTrue(struck(detail, R.id.microwaveTV));
        assertTrue(struck(detail, R.id.tv_phone));
        // striking through keeps the label's other paint flags
        assertTrue((((TextView) detail.findViewById(R.id.tv_phone)).getPaintFlags() & Paint.ANTI_ALIAS_FLAG) != 0);
        // One member-card entry and one operator for space 1.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.memberCustomRecyclerView)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.operationCustomRecyclerView)).getAdapter().getItemCount());
        // Space 1 offers both station types, so the second tile is shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.openStationRL2).getVisibility());

        // A station-type tile opens the HTML page with that type's title and HTML body as extras.
        Intent html = next(detail, R.id.openStationRL1);
        assertEquals(LoadHtmlContentActivity.class.getName(), html.getComponent().getClassName());
        assertEquals("固定工位", html.getStringExtra("html_content_title"));
        assertEquals("<p>专属座位与储物柜，按月计费。</p>", html.getStringExtra("html_content"));
        // Reservation and contact screens both get the space id, reservation also its name; buying
        // a membership needs neither.
        Intent visit = next(detail, R.id.reservationVisitTV);
        assertEquals(ReserveSpaceActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals("创客空间·中关村店", visit.getStringExtra("name"));
        assertEquals("1", visit.getStringExtra("spaceId"));
        Intent contact = next(detail, R.id.contactUsTV);
        assertEquals(ContactUsActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("1", contact.getStringExtra("spaceId"));
        assertEquals(BuyMemberCardActivity.class.getName(), next(detail, R.id.buyMemberTV).getComponent().getClassName());
    }

    @Test
    public void leavingASpacesDetailStopsItsCarousel() throws Exception {
        // The controller is kept so the detail's lifecycle can be driven to destroy by hand.
        ActivityController<SpaceDetailActivity> controller = Robolectric.buildActivity(SpaceDetailActivity.class,
                new Intent().putExtra("name", "创客空间·中关村店").putExtra("spaceId", "1")).setup();
        final ViewPager photos = (ViewPager) controller.get().findViewById(R.id.vp);
        TestBackend.waitFor(() -> photos.getAdapter() != null);
        assertEquals(2, photos.getAdapter().getCount());
        // The listener is added only after destroy, so only turns that happen after leaving the
        // screen are counted.
        controller.pause().stop().destroy();
        int[] turns = SpaceHomeTest.turns(photos);
        // the carousel would turn a page every 3 s
        Thread.sleep(3500);
        // Idling the main looper runs the tasks now due; a carousel still running would have
        // turned once in the 3.5 s slept.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, turns[0]);
    }

    @Test
    public void theSpacePickerHandsBackTheSpaceItsPrice() throws Exception {
        // isSelectSpace true switches the list into picker mode.
        SpaceActivity list = spaces(new Intent().putExtra("isSelectSpace", true));
        row(list, 1).findViewById(R.id.img_space).performClick();
        // In picker mode the tap finishes the list straight away with RESULT_OK.
        assertTrue(list.isFinishing());
        assertEquals(SpaceActivity.RESULT_OK, shadowOf(list).getResultCode());
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals("2", picked.getStringExtra("spaceId"));
        assertEquals("创客空间·张江店", picked.getStringExtra("name"));
        // Delta 0 requires exactly 90.0; the default 0 would only come back if the extra were
        // missing.
        assertEquals(90.0, picked.getDoubleExtra("stationPrice", 0), 0);
    }

    @Test
    public void aDetailHidesStationTypesItLacksAndLoadsNothingWithoutAnId() throws Exception {
        // Space 2 offers only the first station type and has the microwave that space 1 lacks.
        SpaceDetailActivity detail = detail(new Intent().putExtra("name", "创客空间·张江店").putExtra("spaceId", "2"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.openStationRL1).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.openStationRL2).getVisibility());
        assertFalse(struck(detail, R.id.microwaveTV));

        // Built without a spaceId extra, so the screen refuses to load and toasts instead.
        SpaceDetailActivity none = Robolectric.buildActivity(SpaceDetailActivity.class,
                new Intent().putExtra("name", "无")).setup().get();
        assertEquals("空间编号为空，无法加载", ShadowToast.getTextOfLatestToast());
        none.findViewById(R.id.reservationVisitTV).performClick();
        // With no id, the reservation tap starts nothing.
        assertEquals(null, shadowOf(none).getNextStartedActivity());
    }

    /** Whether Glide has put a loaded picture in, not the placeholder it shows meanwhile. */
    static boolean loaded(ImageView image, int placeholder) {
        // A null drawable means nothing is shown; otherwise the shadow's source resource id
        // matches the placeholder while the real picture has not arrived.
        return image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() != placeholder;
    }

    @Test
    public void aRecycledRowShowsNoPhotoNameOrAvatarOfTheOneBefore() throws Exception {
        SpaceActivity list = spaces(new Intent());
        ListView spaces = (ListView) list.findViewById(R.id.spaceLV);
        final ImageView photo = (ImageView) row(list, 0).findViewById(R.id.img_space);
        // Waits for row 0's real photo, so the reuse below has an old picture to clear.
        TestBackend.waitFor(() -> loaded(photo, R.drawable.load_space_default));
        // the first row's view is reused for a space without photos
        ((SpaceModel) spaces.getAdapter().getItem(1)).photos = null;
        // Passing row 0's view as convertView forces the adapter to rebind that same view to space
        // 2.
        spaces.getAdapter().getView(1, row(list, 0), spaces);
        // After binding a space with no photos the image must not still hold space 1's photo:
        // empty or the placeholder both pass.
        assertFalse(loaded(photo, R.drawable.load_space_default));

        SpaceDetailActivity detail = detail(new Intent().putExtra("name", "创客空间·中关村店").putExtra("spaceId", "1"));
        RecyclerView operators = (RecyclerView) detail.findViewById(R.id.operationCustomRecyclerView);
        // The layout pass makes the RecyclerView create and bind its holders, so position 0 has
        // one.
        Ui.layout(detail);
        final OperationRecyclerAdapter.ViewHolder holder = (OperationRecyclerAdapter.ViewHolder) operators.findViewHolderForAdapterPosition(0);
        TestBackend.waitFor(() -> loaded(holder.iv_operation, R.drawable.load_team_default));
        assertEquals("社区经理小周", holder.tv_name.getText().toString());
        // the holder is bound again to an entry whose user is gone
        OperationModel entry = new OperationModel();
        entry.job = "前台";
        OperationRecyclerAdapter adapter = (OperationRecyclerAdapter) operators.getAdapter();
        // setItems swaps the data and onBindViewHolder rebinds the old holder directly, with no
        // layout in between.
        adapter.setItems(Collections.singletonList(entry));
        adapter.onBindViewHolder(holder, 0);
        // An entry with a job but no user leaves the name empty, not the previous operator's name.
        assertEquals("", holder.tv_name.getText().toString());
        assertFalse(loaded(holder.iv_operation, R.drawable.load_team_default));
    }
}
