/*
 * Drives the community home fragment inside a Robolectric host activity against a backend started
 * before each test and stopped after it. Each test signs in a seeded account through Community,
 * shows the fragment, then steers it with clicks, dialog pickers and hand-fed activity results.
 * Network answers arrive later, so tests wait for exact row counts rather than assume timing. The
 * private list helper reaches each tab's ListView through the view pager's adapter, so a tab can
 * be read whether or not it is the current page. The last test first points requests away from the
 * backend to check start-up and retry.
 */
package com.w.akvalley.module.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.w.akvalley.AppConfig;
import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.TestHostActivity;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.DynamicNotifyModel;
import com.w.akvalley.module.space.adapter.MyViewPagerAdapter;
import com.w.akvalley.network.NetWorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static com.w.akvalley.module.dynamic.Community.count;
import static com.w.akvalley.module.dynamic.Community.row;
import static com.w.akvalley.module.dynamic.Community.shown;
import static com.w.akvalley.module.dynamic.Community.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicHomeTest {
    /**
     * Kept so tearDown can stop it and the last test can point requests back at its base URL.
     */
    private BackendServer server;
    /**
     * Assigned by openHome, or directly in the last test, which shows the fragment itself.
     */
    private TestHostActivity host;
    private DynamicHomeFragment home;

    @Before
    public void setUp() {
        // Each test gets its own started backend; JUnit runs tearDown even when the test fails, so
        // it is always stopped.
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Callers sign in first. It returns only once the campaigns tab has at least one row, so later
     * steps never read tab lists before the first load.
     */
    private void openHome() throws Exception {
        host = Robolectric.setupActivity(TestHostActivity.class);
        home = new DynamicHomeFragment();
        host.show(home);
        // The first tab's list is null until the pager has built its page, so both checks are
        // needed.
        TestBackend.waitFor(() -> list(0) != null && count(list(0)) > 0);
    }

    /** The list of tab i (0 campaigns, 1 my concern, 2 all dynamics). */
    private ListView list(int tab) {
        // Each step may still be null while the fragment is being built; returning null lets
        // waitFor conditions retry instead of throwing.
        MyViewPagerAdapter tabs = (MyViewPagerAdapter) ((ViewPager) host.findViewById(R.id.dynamicViewPager)).getAdapter();
        View view = tabs == null ? null : tabs.getItem(tab).getView();
        // The campaigns tab uses its own list id, while both dynamics tabs share one; for example,
        // tab 2 looks up dynamicLV.
        return view == null ? null : (ListView) view.findViewById(tab == 0 ? R.id.camplaignLV : R.id.dynamicLV);
    }

    private void waitForRows(int tab, int rows) throws Exception {
        // Requires an exact count, so it also catches a list that must shrink, such as to zero
        // after switching city.
        TestBackend.waitFor(() -> list(tab) != null && count(list(tab)) == rows);
    }

    @Test
    public void opensOnTheFirstCitysCampaignsWithTheNewNoticesBanner() throws Exception {
        // Community.signIn clears the saved city and notice time, so the notice time set next is
        // the only one the fragment sees.
        Community.signIn("13800000003");
        SharedPrefHelper.getInstance().setRequestNotifyTime("2024-04-10 20:59:00");
        openHome();
        View banner = host.findViewById(R.id.dynamicNotifyRL);
        TestBackend.waitFor(() -> banner.getVisibility() == View.VISIBLE);

        // The banner counts the two notices that are newer than the saved time.
        assertEquals("你有2条新消息", text(banner, R.id.dyanmicNotifyTV));
        // After the request, the saved time is replaced by a later one, so the next check starts
        // from there.
        assertEquals("2024-04-10 21:00:01", SharedPrefHelper.getInstance().getRequestNotifyTime());
        // With no saved city, the first city of the server's list is both shown and saved.
        assertEquals("北京", text(host.getWindow().getDecorView(), R.id.cityNameTV));
        assertEquals("北京", SharedPrefHelper.getInstance().getCurrentCityName());
        assertEquals(3, count(list(0)));
        assertEquals("周五桌游夜", text(row(list(0), 0), R.id.campaignNameTV));
        // On the campaigns tab, the city selector shows and the filter button is only invisible,
        // not gone.
        assertEquals(View.VISIBLE, host.findViewById(R.id.selectCityRL).getVisibility());
        assertEquals(View.INVISIBLE, host.findViewById(R.id.screenRL).getVisibility());

        // Tapping the all-dynamics label moves the pager to page 2 and swaps the two header
        // buttons.
        host.findViewById(R.id.allDynamicTV).performClick();
        assertEquals(2, ((ViewPager) host.findViewById(R.id.dynamicViewPager)).getCurrentItem());
        assertEquals(View.VISIBLE, host.findViewById(R.id.screenRL).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.selectCityRL).getVisibility());
        waitForRows(2, 4);
    }

    /**
     * Index 0 is the first city in the dialog's number picker; the dialog is closed with its
     * confirm button.
     */
    private void pickCity(int index) {
        host.findViewById(R.id.selectCityRL).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Community.find returns the first match depth first, so this relies on the dialog holding
        // one NumberPicker and on the confirm button being its first Button.
        Community.find(sheet, NumberPicker.class).setValue(index);
        Community.find(sheet, Button.class).performClick();
    }

    @Test
    public void pickingACityShowsThatCitysCampaigns() throws Exception {
        Community.signIn("13800000002");
        openHome();

        // Index 1 is the second city, which has exactly one campaign.
        pickCity(1);
        assertEquals("上海", text(host.getWindow().getDecorView(), R.id.cityNameTV));
        assertEquals("上海", SharedPrefHelper.getInstance().getCurrentCityName());
        waitForRows(0, 1);
        assertEquals("数据产品工作坊", text(row(list(0), 0), R.id.campaignNameTV));
        // 深圳 has no campaigns: Shanghai's row goes
        pickCity(2);
        waitForRows(0, 0);
    }

    @Test
    public void browsesAllDynamicsPageByPageAndTheFollowedUsersOnes() throws Exception {
        Community.signIn("13800000004");
        // Community.send waits for each answer, so the nine posts are stored in order before the
        // home opens; the i-th post reads as item i.
        for (int i = 1; i <= 9; i++) {
            String content = "第" + i + "条";
            Community.send(cb -> NetWorkManager.publishDynamic(content, "1", null, cb));
        }
        openHome();

        host.findViewById(R.id.myConcernTV).performClick();
        // The my-concern tab holds one dynamic from each of two followed users.
        waitForRows(1, 2);
        assertEquals("青禾负责人", text(row(list(1), 0), R.id.userNameTV));
        assertEquals("星火队长", text(row(list(1), 1), R.id.userNameTV));

        host.findViewById(R.id.allDynamicTV).performClick();
        // The four seeded dynamics plus the nine new ones make 13; the first page shows 10, newest
        // first.
        waitForRows(2, 10);
        assertEquals("第9条", text(row(list(2), 0), R.id.dynamicContentTV));
        ListView all = list(2);
        // The footer belongs to the header-and-footer adapter that wraps the rows, so its last
        // entry is taken from getAdapter(), not from Community.items.
        all.getAdapter().getView(all.getAdapter().getCount() - 1, null, all).performClick(); // "load more"
        // The next page adds the remaining 3 rows: 10 + 3 = 13.
        waitForRows(2, 13);
        // The last row is the oldest seeded dynamic.
        assertEquals("样机终于点亮了，感谢大家这段时间的帮助！", text(row(all, 12), R.id.dynamicContentTV));
    }

    @Test
    public void filtersBothDynamicTabsBySpaceAndTopic() throws Exception {
        Community.signIn("13800000004");
        openHome();
        host.findViewById(R.id.allDynamicTV).performClick();
        waitForRows(2, 4);

        // The filter button starts an activity instead of showing a dialog, so its intent is taken
        // from the host's started activities.
        host.findViewById(R.id.screenRL).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(DynamicFilterActivity.class.getName(), intent.getComponent().getClassName());
        // No space has been chosen yet, so none is passed on.
        assertNull(intent.getStringExtra("spaceId"));
        DynamicFilterActivity filter = Robolectric.buildActivity(DynamicFilterActivity.class, intent).setup().get();
        GridView spaces = (GridView) filter.findViewById(R.id.spaceGV);
        GridView topics = (GridView) filter.findViewById(R.id.topicGV);
        // Both grids get adapters only after their lists arrive from the backend.
        TestBackend.waitFor(() -> spaces.getAdapter() != null && topics.getAdapter() != null);
        // Tapping the first entry of each grid selects space id "1" and topic id "1", as the
        // result shows.
        spaces.getAdapter().getView(0, null, spaces).findViewById(R.id.hobbyNameTV).performClick();
        topics.getAdapter().getView(0, null, topics).findViewById(R.id.hobbyNameTV).performClick();
        filter.findViewById(R.id.sureBtn).performClick();
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("1", result.getStringExtra("spaceId"));
        assertEquals("1", result.getStringExtra("topicId"));

        // The result goes back under the intent the host started, and both dynamics tabs reload
        // with the filter.
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK, result);
        waitForRows(2, 2);
        assertEquals("今天的咖啡拉花是一只猫。", text(row(list(2), 0), R.id.dynamicContentTV));
        // The my-concern tab applies the same filter: its two rows drop to one.
        waitForRows(1, 1);
        assertEquals("星火队长", text(row(list(1), 0), R.id.userNameTV));
    }

    @Test
    public void theBannerOpensTheNewNoticesAndTheFooterLoadsAll() throws Exception {
        Community.signIn("13800000003");
        SharedPrefHelper.getInstance().setRequestNotifyTime("2024-04-10 20:59:00");
        openHome();
        View banner = host.findViewById(R.id.dynamicNotifyRL);
        TestBackend.waitFor(() -> banner.getVisibility() == View.VISIBLE);

        // Tapping the inner banner area hides the banner and hands the two new notices to the
        // notice page as a serializable list.
        host.findViewById(R.id.dynamicNotifyRL1).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(2, ((List<?>) intent.getSerializableExtra("notifyModels")).size());
        DynamicNotifyActivity notices = Robolectric.buildActivity(DynamicNotifyActivity.class, intent).setup().get();
        ListView list = (ListView) notices.findViewById(R.id.dynamicNotifyLV);
        assertEquals(2, count(list));
        assertEquals("阿琳", text(row(list, 0), R.id.nameTV));
        assertEquals("评论了你的动态：熬夜没白熬", text(row(list, 0), R.id.jobTV));

        // The footer loads all notices, so the count grows from the two new ones to four.
        notices.findViewById(R.id.notifyRL).performClick();
        TestBackend.waitFor(() -> count(list) == 4);
        assertEquals("会员老陈", text(row(list, 3), R.id.nameTV));
    }

    @Test
    public void aNoticeRowReusedForOneWithoutAvatarOrSenderKeepsNothingOfTheLast() throws Exception {
        Community.signIn("13800000003");
        // An empty list is passed, so the page opens with no rows and only the footer fetch fills
        // it.
        DynamicNotifyActivity notices = Robolectric.buildActivity(DynamicNotifyActivity.class,
                new Intent().putExtra("notifyModels", new ArrayList<DynamicNotifyModel>())).setup().get();
        ListView list = (ListView) notices.findViewById(R.id.dynamicNotifyLV);
        // The footer's request is the only source of the four rows used below.
        notices.findViewById(R.id.notifyRL).performClick();
        TestBackend.waitFor(() -> count(list) == 4);
        ((DynamicNotifyModel) Community.items(list).getItem(1)).user.avatar = "";
        ((DynamicNotifyModel) Community.items(list).getItem(2)).user = null; // a sender since deleted
        // This one view is passed back as the convert view below, so each rebind must overwrite
        // what the last one set.
        View view = row(list, 0);
        // Community.shown gives -1 once the avatar shows a loaded picture instead of a drawable
        // resource.
        TestBackend.waitFor(() -> shown(view, R.id.avatarIV) == -1);

        // Row 1 has an empty avatar path, so the default avatar resource must replace the loaded
        // picture.
        Community.items(list).getView(1, view, list);
        assertEquals(R.drawable.icon_avatar, shown(view, R.id.avatarIV));
        Community.items(list).getView(0, view, list);
        // Binding row 0 again must load its picture anew.
        TestBackend.waitFor(() -> shown(view, R.id.avatarIV) == -1);
        // Row 2 has no user, so the name is cleared and the default avatar is shown.
        Community.items(list).getView(2, view, list);
        assertEquals("", text(view, R.id.nameTV));
        assertEquals(R.drawable.icon_avatar, shown(view, R.id.avatarIV));
    }

    @Test
    public void theFilterOpensOnTheCurrentChoiceAndClearingItShowsAllAgain() throws Exception {
        Community.signIn("13800000004");
        openHome();
        host.findViewById(R.id.allDynamicTV).performClick();
        waitForRows(2, 4);
        host.findViewById(R.id.screenRL).performClick();
        Intent first = shadowOf(host).getNextStartedActivity();
        // The first result is made by hand, so no filter screen is needed to set the starting
        // choice.
        shadowOf(host).receiveResult(first, Activity.RESULT_OK, new Intent().putExtra("spaceId", "2").putExtra("topicId", "3"));
        // Space 2 with topic 3 leaves one dynamic.
        waitForRows(2, 1);

        host.findViewById(R.id.screenRL).performClick();
        Intent again = shadowOf(host).getNextStartedActivity();
        DynamicFilterActivity filter = Robolectric.buildActivity(DynamicFilterActivity.class, again).setup().get();
        GridView spaces = (GridView) filter.findViewById(R.id.spaceGV);
        GridView topics = (GridView) filter.findViewById(R.id.topicGV);
        TestBackend.waitFor(() -> spaces.getAdapter() != null && topics.getAdapter() != null);
        // In this seeded data an entry's grid position is its id minus one, so space 2 is at
        // position 1 and topic 3 at position 2.
        assertTrue(spaces.getAdapter().getView(1, null, spaces).findViewById(R.id.hobbyNameTV).isSelected());
        assertTrue(topics.getAdapter().getView(2, null, topics).findViewById(R.id.hobbyNameTV).isSelected());
        assertFalse(topics.getAdapter().getView(0, null, topics).findViewById(R.id.hobbyNameTV).isSelected());

        filter.findViewById(R.id.clearBtn).performClick();
        // Clearing deselects the topic at once, before anything is confirmed.
        assertFalse(topics.getAdapter().getView(2, null, topics).findViewById(R.id.hobbyNameTV).isSelected());
        filter.findViewById(R.id.sureBtn).performClick();
        Intent cleared = shadowOf(filter).getResultIntent();
        // With the topic cleared, no topic id is returned at all.
        assertNull(cleared.getStringExtra("topicId"));
        shadowOf(host).receiveResult(again, Activity.RESULT_OK, cleared);
        // Both tabs return to their unfiltered counts of 4 and 2.
        waitForRows(2, 4);
        waitForRows(1, 2);
    }

    /**
     * True only while a fragment tagged "loading" is added; pending transactions run first so a
     * dialog just shown or dismissed is counted correctly.
     */
    private boolean loading() {
        host.getFragmentManager().executePendingTransactions();
        android.app.Fragment dialog = host.getFragmentManager().findFragmentByTag("loading");
        return dialog != null && dialog.isAdded();
    }

    @Test
    public void withoutTheCityListTheTabsStillOpenAndTheCityButtonAsksAgain() throws Exception {
        Community.signIn("13800000002");
        // Set before the host exists, so the first requests of both tabs and the city list go to
        // this address, not to the backend.
        System.setProperty(AppConfig.SERVER_URL_PROPERTY, "http://127.0.0.1:1");
        host = Robolectric.setupActivity(TestHostActivity.class);
        host.show(new DynamicHomeFragment());
        ViewPager pager = (ViewPager) host.findViewById(R.id.dynamicViewPager);
        // A ViewPager builds the current page and its neighbour, so two children mean both of the
        // first two tabs have been built.
        TestBackend.waitFor(() -> pager.getChildCount() == 2 && !loading()); // both tabs tried and failed
        // The pager still holds all three tabs.
        assertEquals(3, pager.getAdapter().getCount());
        // No city list arrived, so no city name is shown.
        assertEquals("", text(host.getWindow().getDecorView(), R.id.cityNameTV));

        View city = host.findViewById(R.id.selectCityRL);
        city.performClick();
        // With no list loaded, a tap shows a toast and opens the loading dialog while the list is
        // asked for again.
        assertEquals("正在加载城市列表，请稍候", ShadowToast.getTextOfLatestToast());
        assertTrue(loading());
        // The button is clickable again only once that retry has ended.
        TestBackend.waitFor(city::isClickable); // the list asked again, and failed again
        assertFalse(loading());

        // Pointing requests back at the backend makes the next tap load the list.
        System.setProperty(AppConfig.SERVER_URL_PROPERTY, server.getBaseUrl());
        city.performClick();
        assertTrue(loading());
        // Success shows the first city and leaves the button clickable with the dialog closed.
        TestBackend.waitFor(() -> "北京".equals(text(host.getWindow().getDecorView(), R.id.cityNameTV)) && city.isClickable());
        assertFalse(loading());
    }
}
