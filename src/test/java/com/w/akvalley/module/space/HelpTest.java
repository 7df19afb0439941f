/*
 * Tests the help screen for a signed-in user of space 1. It covers the repair form's checks and
 * the chat message it sends to the space's operator, and a question row that stays inert when the
 * settings list no question kinds. It also covers the rules tab reloading both its lists behind a
 * loading dialog, and reading a rule, a question page and the contact form. setUp starts a fresh
 * backend and signs in as 13800000004 through SignIn.as, which stores the token and space id.
 */
package com.w.akvalley.module.space;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.ChatHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.sun.net.httpserver.HttpServer;
import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.base.LoadHtmlContentActivity;
import com.w.akvalley.module.space.help.ContactUsActivity;
import com.w.akvalley.module.space.help.HelpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        SignIn.as("13800000004");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static HelpActivity help() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        Ui.layout(help);
        return help;
    }

    /**
     * Returns the latest toast of the whole test, so a click that shows none returns the toast
     * from an earlier step.
     */
    private static String commit(HelpActivity help) {
        help.findViewById(R.id.commitBtn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aRepairReportReachesTheSpacesOperators() throws Exception {
        final HelpActivity help = help();
        // the question kinds come from the server's settings; then the row takes taps
        TestBackend.waitFor(() -> help.findViewById(R.id.selectRL).isClickable());
        // The checks run in a fixed order: question kind, then station number, then description.
        // Each field is filled only after its own message is seen.
        assertEquals("请选择问题类型", commit(help));
        help.findViewById(R.id.selectRL).performClick();
        Ui.options(1);
        assertEquals("网络", ((TextView) help.findViewById(R.id.selectTV)).getText().toString());
        assertEquals("请输入工位号", commit(help));
        ((EditText) help.findViewById(R.id.stationNumberEdt)).setText("A-12");
        assertEquals("请输入问题描述", commit(help));
        ((EditText) help.findViewById(R.id.problemDespEdt)).setText("连不上无线网");

        help.findViewById(R.id.commitBtn).performClick();
        TestBackend.waitFor(help::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // space 1 has one operator, user 5
        List<EMMessage> sent = EMClient.getInstance().chatManager().getMessages("5");
        // The report joins the three fields as 问题:, 工位号: and 问题描述: parts separated by spaces. It
        // is the newest message in the conversation with user 5.
        assertEquals("问题:网络 工位号:A-12 问题描述:连不上无线网", sent.get(sent.size() - 1).getText());
        assertEquals("社区经理小周", ChatHelper.getInstance().getContact("5").getNickname());
    }

    /** A finger's tap: unlike performClick, it does nothing on a view that takes no clicks. */
    private static void tap(View view) {
        // Down and up 50 ms apart at (1, 1) make a tap. Idling the main looper then runs the click
        // the view posts, if the view is clickable.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theQuestionRowTakesNoTapWithoutQuestionKinds() throws Exception {
        // FakeServer answers /conf, and every other path too, with an empty list, and points the
        // app's server URL at itself. finally stops it even if an assertion fails.
        HttpServer fake = FakeServer.serve("/conf", "[]");
        try {
            HelpActivity help = help();
            // The row is tapped both before and after the settings arrive. Neither tap opens a
            // chooser, so the commit still asks for a question kind.
            tap(help.findViewById(R.id.selectRL));
            // the settings come without question kinds
            TestBackend.waitFor(() -> help.getFragmentManager().findFragmentByTag("loading") == null);
            tap(help.findViewById(R.id.selectRL));
            assertEquals("请选择问题类型", commit(help));
        } finally {
            fake.stop(0);
        }
    }

    @Test
    public void theRulesTabKeepsItsLoadingDialogUntilBothListsComeAgain() throws Exception {
        HelpActivity help = help();
        help.findViewById(R.id.paceRegulationsLL).performClick();
        final ListView rules = (ListView) help.findViewById(R.id.systemLV);
        final ListView questions = (ListView) help.findViewById(R.id.common_questionLV);
        TestBackend.waitFor(() -> rules.getAdapter() != null && questions.getAdapter() != null);
        final ListAdapter oldRules = rules.getAdapter();
        final ListAdapter oldQuestions = questions.getAdapter();
        // back on the tab, both lists are asked for again
        help.findViewById(R.id.repairLL).performClick();
        help.findViewById(R.id.paceRegulationsLL).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        // Main-looper tasks run one at a time, and the loop stops as soon as either list has a new
        // adapter. The dialog is therefore checked while the other list may still be out. The loop
        // fails after 10 seconds.
        while (rules.getAdapter() == oldRules && questions.getAdapter() == oldQuestions) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            looper.runOneTask();
            Thread.sleep(1);
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Only once both adapters are new may the dialog be dismissed.
        TestBackend.waitFor(() -> rules.getAdapter() != oldRules && questions.getAdapter() != oldQuestions);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void readsTheRulesAndQuestionsAndContactsTheSpace() throws Exception {
        HelpActivity help = help();
        help.findViewById(R.id.paceRegulationsLL).performClick();
        final ListView rules = (ListView) help.findViewById(R.id.systemLV);
        final ListView questions = (ListView) help.findViewById(R.id.common_questionLV);
        TestBackend.waitFor(() -> rules.getAdapter() != null && questions.getAdapter() != null);
        Ui.layout(help);
        assertEquals(3, rules.getAdapter().getCount());
        assertEquals(3, questions.getAdapter().getCount());
        // The second rule row opens rule content with id 2, and the first question row passes its
        // question as the page title.
        rules.getChildAt(1).findViewById(R.id.questionRL).performClick();
        Intent rule = shadowOf(help).getNextStartedActivity();
        assertEquals("2", rule.getStringExtra("html_content_id"));
        assertEquals("html_content_type_rule", rule.getStringExtra("html_content_type"));
        questions.getChildAt(0).findViewById(R.id.questionRL).performClick();
        Intent question = shadowOf(help).getNextStartedActivity();
        assertEquals("如何成为会员？", question.getStringExtra("html_content_title"));
        LoadHtmlContentActivity page = Robolectric.buildActivity(LoadHtmlContentActivity.class, question).setup().get();
        final ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
        // The question page loads its HTML through loadDataWithBaseURL after a request, so the
        // test waits for that call before reading the data.
        TestBackend.waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("购买会员卡"));

        help.findViewById(R.id.contactUsBtn).performClick();
        Intent contact = shadowOf(help).getNextStartedActivity();
        // The space id "1" is the one SignIn.as saved for this account.
        assertEquals("1", contact.getStringExtra("spaceId"));
        final ContactUsActivity us = Robolectric.buildActivity(ContactUsActivity.class, contact).setup().get();
        us.findViewById(R.id.commitBtn).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) us.findViewById(R.id.yourProblemEdt)).setText("打印机没纸了");
        us.findViewById(R.id.commitBtn).performClick();
        // the loading dialog covers the button while the request is out
        us.getFragmentManager().executePendingTransactions();
        assertTrue(us.getFragmentManager().findFragmentByTag("loading") != null);
        TestBackend.waitFor(us::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
