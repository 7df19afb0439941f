/*
 * Drives the visit-booking form against a backend started for each test, with a user signed in
 * first. open() builds the activity and waits until the station-type row can be clicked, so the
 * type picker is ready. fill() types into an EditText, and book() presses reserve and returns the
 * latest toast. One test books a visit to a space passed in the Intent; the other picks the space
 * on screen, then submits with one more field filled each time and checks the message for the
 * first field still missing or wrong.
 */
package com.w.akvalley.module.space;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.w.akvalley.R;
import com.w.akvalley.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class VisitTest {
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

    private static ReserveSpaceActivity open(Intent intent) throws Exception {
        final ReserveSpaceActivity visit = Robolectric.buildActivity(ReserveSpaceActivity.class, intent).setup().get();
        // the station types are filled in off the main thread, then the row turns clickable
        TestBackend.waitFor(() -> visit.findViewById(R.id.stationTypeRL).isClickable());
        return visit;
    }

    private static void fill(ReserveSpaceActivity visit, int id, String text) {
        ((EditText) visit.findViewById(id)).setText(text);
    }

    /**
     * Returns the latest toast, which may be one shown by an earlier step if this click shows
     * none.
     */
    private static String book(ReserveSpaceActivity visit) {
        visit.findViewById(R.id.reserveBtn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void booksAVisitToTheSpaceItWasOpenedFor() throws Exception {
        final ReserveSpaceActivity visit = open(new Intent()
                .putExtra("name", "创客空间·张江店").putExtra("spaceId", "2"));
        assertEquals("创客空间·张江店", ((TextView) visit.findViewById(R.id.reserveSpaceTV)).getText().toString());
        fill(visit, R.id.contactsEdt, "李雷");
        fill(visit, R.id.phoneEdt, "13900001111");
        fill(visit, R.id.stationCountEdt, "3");
        visit.findViewById(R.id.stationTypeRL).performClick();
        // Index 1 of the station-type wheel is the type checked on the next line.
        Ui.options(1);
        assertEquals("封闭", ((TextView) visit.findViewById(R.id.stationTypeTV)).getText().toString());

        visit.findViewById(R.id.reserveBtn).performClick();
        // The activity finishing is the sign that the booking went through; only then is the toast
        // checked.
        TestBackend.waitFor(visit::isFinishing);
        assertEquals("预订成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fromTheHomeTabTheSpaceIsPickedAndEachMissingFieldIsNamed() throws Exception {
        // The Intent names no space, so the space row has to be picked on screen.
        ReserveSpaceActivity visit = open(new Intent());
        visit.findViewById(R.id.reserveSpaceRL).performClick();
        SpaceBrowseTest.pickSpace(visit, 0);
        assertEquals("创客空间·中关村店", ((TextView) visit.findViewById(R.id.reserveSpaceTV)).getText().toString());

        assertEquals("请输入联系人", book(visit));
        fill(visit, R.id.contactsEdt, "韩梅梅");
        assertEquals("请输入手机号", book(visit));
        fill(visit, R.id.phoneEdt, "13900002222");
        assertEquals("请输入工位数量", book(visit));
        // A count with a non-digit passes the empty check, but once a type is picked it is refused
        // as not a proper count.
        fill(visit, R.id.stationCountEdt, "2个");
        assertEquals("请选择工位类型", book(visit));
        visit.findViewById(R.id.stationTypeRL).performClick();
        Ui.options(0);
        assertEquals("请输入正确的工位数量", book(visit));
        // nor is a count of none: it is named again, and nothing is sent
        fill(visit, R.id.stationCountEdt, "0");
        // The toast count must rise by exactly one, which proves this click showed its own message
        // and the test is not reading the earlier toast with the same text.
        int shown = ShadowToast.shownToastCount();
        assertEquals("请输入正确的工位数量", book(visit));
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        // isFinishing stays false, so the success path that finishes the activity in the first
        // test was not taken.
        assertFalse(visit.isFinishing());
    }
}
