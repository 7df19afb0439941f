package com.w.akvalley.module.dynamic;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.TestBackend;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.module.space.SignIn;

import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers for the community tab: signing in as the app does, and reading list rows.
 */
public final class Community {
    private Community() {
    }

    /** Signs in with a seeded account and saves what LoginActivity.loginSuccess saves; no city or notice time kept. */
    public static UserInfoModel signIn(String tel) throws Exception {
        UserInfoModel user = SignIn.as(tel);
        SharedPrefHelper prefs = SharedPrefHelper.getInstance();
        prefs.setCurrentCityName("");
        prefs.setRequestNotifyTime("");
        return user;
    }

    /** Sends one request whose answer is not read, as the signed-in user, and waits for it. */
    public static void send(Consumer<RequestHttpCallback<Object>> request) throws Exception {
        final boolean[] done = new boolean[1];
        request.accept(new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>() {
        }.getType()) {
            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(msg);
            }

            @Override
            public void responseSuccess(IResponse<Object> response) {
                done[0] = true;
            }
        });
        TestBackend.waitFor(() -> done[0]);
    }

    /** The list's own adapter, without the header and footer rows. */
    public static ListAdapter items(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    public static int count(ListView list) {
        return items(list) == null ? 0 : items(list).getCount();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view of that type in the tree, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The drawable resource that the image view id in root shows: -1 for a loaded picture. */
    public static int shown(View root, int id) {
        Drawable drawable = ((ImageView) root.findViewById(id)).getDrawable();
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /** Row i as the list shows it. */
    public static View row(ListView list, int i) {
        return items(list).getView(i, null, list);
    }
}
