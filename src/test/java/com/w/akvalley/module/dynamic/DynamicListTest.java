/*
 * Exercises the rows of one dynamics list, shown alone in a host activity, against a backend
 * started for each test. setUp signs in a seeded account, shows DynamicFragment(0) and waits for
 * its four rows, so every test starts from the same first page. Community.row binds a row with no
 * convert view, so each call reflects the adapter's current data. Rows whose photo or liker strips
 * must hold item views are measured and laid out at a fixed 480-pixel width before those
 * RecyclerViews are read.
 */
package com.w.akvalley.module.dynamic;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.TestHostActivity;
import com.w.akvalley.model.DynamicModel;
import com.w.akvalley.module.me.OtherUserHomePageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import me.iwf.photopicker.PhotoPagerActivity;

import static com.w.akvalley.module.dynamic.Community.count;
import static com.w.akvalley.module.dynamic.Community.row;
import static com.w.akvalley.module.dynamic.Community.shown;
import static com.w.akvalley.module.dynamic.Community.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rows of the dynamics tabs: comment, like, the author's page and the photos. */
@RunWith(RobolectricTestRunner.class)
public class DynamicListTest {
    /**
     * Kept so tearDown can stop it and the photo test can compare URLs with its base URL.
     */
    private BackendServer server;
    private TestHostActivity host;
    /**
     * The fragment is the only one shown, so its list is found directly in the host.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        Community.signIn("13800000002");
        host = Robolectric.setupActivity(TestHostActivity.class);
        host.show(new DynamicFragment(0));
        list = (ListView) host.findViewById(R.id.dynamicLV);
        // Waits for the first page of four dynamics.
        TestBackend.waitFor(() -> count(list) == 4);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the liker strip's adapter count rather than its children, so the row needs no layout.
     */
    private int likers(int position) {
        return ((RecyclerView) row(list, position).findViewById(R.id.likeCustomRecyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void commentsOnADynamic() throws Exception {
        // The comment icon opens an input bar that belongs to the host page, not to the row.
        row(list, 0).findViewById(R.id.commentImgRL).performClick();
        View bar = host.findViewById(R.id.sendBtnRL);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // An empty comment only shows a toast.
        host.findViewById(R.id.sendBtn).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        ((EditText) host.findViewById(R.id.commentEdt)).setText("好可爱<3");
        host.findViewById(R.id.sendBtn).performClick();
        // The bar hides at once, before the server answers.
        assertEquals(View.GONE, bar.getVisibility());
        // A fresh row is bound on each check, so the wait sees the adapter's updated comment list.
        TestBackend.waitFor(() -> ((ListView) row(list, 0).findViewById(R.id.commentLV)).getAdapter().getCount() == 1);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        ListView comments = (ListView) row(list, 0).findViewById(R.id.commentLV);
        assertEquals(View.VISIBLE, comments.getVisibility());
        // The line shows the commenter's name, a colon and the text as typed.
        assertEquals("会员老陈: 好可爱<3", text(comments.getAdapter().getView(0, null, comments), R.id.dynamicCommentTV));
    }

    @Test
    public void likesADynamicOnceAndATapOnALikedOneSendsNothing() throws Exception {
        // Row 0 starts with one liker; a tap adds the user, making two, and turns the icon to the
        // selected drawable.
        assertEquals(1, likers(0));
        row(list, 0).findViewById(R.id.likeImgRL).performClick();
        TestBackend.waitFor(() -> likers(0) == 2);
        ImageView icon = (ImageView) row(list, 0).findViewById(R.id.likeImgIV);
        assertEquals(R.drawable.btn_like_selected, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // A row freshly bound from liked data: tapping it again must not show the loading dialog,
        // so no request was started.
        row(list, 0).findViewById(R.id.likeImgRL).performClick();
        host.getFragmentManager().executePendingTransactions();
        android.app.Fragment loading = host.getFragmentManager().findFragmentByTag("loading");
        assertTrue(loading == null || !loading.isAdded()); // no request started
    }

    @Test
    public void theAuthorsAvatarOpensTheirPage() {
        // Row 1's avatar opens the author's page, with the author's id passed as a string.
        row(list, 1).findViewById(R.id.userImgIV).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(OtherUserHomePageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("userId"));
    }

    @Test
    public void aPhotoOpensTheFullScreenPreviewAtThatPhoto() {
        View dynamic = row(list, 3);
        // RecyclerView adds item views only on layout, so the row is laid out at a fixed width
        // before its two photo tiles are read.
        dynamic.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        dynamic.layout(0, 0, 480, dynamic.getMeasuredHeight());
        RecyclerView photos = (RecyclerView) dynamic.findViewById(R.id.dynamicPicRecyclerView);
        assertEquals(2, photos.getChildCount());
        photos.getChildAt(1).findViewById(R.id.dynamicPicIV).performClick();

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoPagerActivity.class.getName(), intent.getComponent().getClassName());
        List<String> urls = intent.getStringArrayListExtra("PHOTOS");
        // The photo URLs handed over start with the backend's base URL and a slash.
        assertEquals(server.getBaseUrl() + "/", urls.get(1).substring(0, server.getBaseUrl().length() + 1));
        PhotoPagerActivity preview = Robolectric.buildActivity(PhotoPagerActivity.class, intent).setup().get();
        java.util.ArrayList<View> shown = new java.util.ArrayList<>();
        // The pager's position label shows the second of two photos, so the preview opens at the
        // tapped one.
        preview.getWindow().getDecorView().findViewsWithText(shown, "2 / 2", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        // A default of true means a missing extra would fail; delete must be switched off
        // explicitly.
        assertFalse(intent.getBooleanExtra("SHOW_DELETE", true));
    }

    private static View laidOut(View row) {
        // A zero height spec is UNSPECIFIED, so the row takes its full natural height.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        row.layout(0, 0, 480, row.getMeasuredHeight());
        return row;
    }

    @Test
    public void aReusedRowKeepsNoAuthorLikerOrPhotoOfTheLastDynamic() throws Exception {
        // Row 0 is laid out once and its view is reused below as the convert view for row 1.
        View view = laidOut(row(list, 0));
        RecyclerView likers = (RecyclerView) view.findViewById(R.id.likeCustomRecyclerView);
        RecyclerView photos = (RecyclerView) view.findViewById(R.id.dynamicPicRecyclerView);
        TestBackend.waitFor(() -> shown(view, R.id.userImgIV) == -1 && shown(likers.getChildAt(0), R.id.likeUserImgIV) == -1
                && shown(photos.getChildAt(0), R.id.dynamicPicIV) == -1);

        // the next one's author, liker and photo are gone from the server's answer
        DynamicModel next = (DynamicModel) Community.items(list).getItem(1);
        // Clearing the author, the first liker's user and the photo path makes row 1 lack each
        // kind of picture.
        next.user = null;
        next.follower.get(0).user = null;
        next.photos = new String[]{""};
        // Rebinding the same view must replace each loaded picture with its placeholder.
        laidOut(Community.items(list).getView(1, view, list));
        // Runs work queued on the main thread, such as RecyclerView updates, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(view, R.id.userNameTV));
        assertEquals(R.drawable.icon_avatar, shown(view, R.id.userImgIV));
        assertEquals(R.drawable.icon_avatar, shown(likers.getChildAt(0), R.id.likeUserImgIV));
        assertEquals(R.drawable.load_dynamic_default, shown(photos.getChildAt(0), R.id.dynamicPicIV));
        // A placeholder photo with an empty path opens no preview.
        photos.getChildAt(0).findViewById(R.id.dynamicPicIV).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
