package com.w.akvalley.module.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.R;
import com.w.akvalley.TestBackend;
import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.module.account.login.LoginActivity;
import com.w.akvalley.network.NetWorkManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import backend.BackendServer;
import cn.jpush.im.android.api.model.LocalStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the tests share: signing in, typing, and the screens an activity starts. */
public class Steps {
    /** Signs a seeded user in through LoginActivity with tel, pwd and auto. */
    public static void signIn(String tel) throws Exception {
        SharedPrefHelper.getInstance().setToken("");
        Robolectric.buildActivity(LoginActivity.class, new Intent()
                .putExtra("tel", tel).putExtra("pwd", "123456").putExtra("auto", true)).setup();
        TestBackend.waitFor(() -> !SharedPrefHelper.getInstance().getToken().isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Gives the avatar download 2 s and checks that the chat account never got that file. */
    public static void avatarNotSent(File file) throws Exception {
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            assertNotEquals(file.getAbsolutePath(), LocalStore.me().getAvatar());
            Thread.sleep(10);
        }
    }

    /** Saves the signed-in user's avatar or team code as the profile screens do, and waits for the answer. */
    public static void completeInfo(String avatar, String code) throws Exception {
        boolean[] saved = new boolean[1];
        NetWorkManager.completeBasicUserInfo(avatar, null, code, new RequestHttpCallback<UserInfoModel>(
                new TypeToken<IResponse<UserInfoModel>>() {
                }.getType()) {
            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void responseSuccess(IResponse<UserInfoModel> response) {
                saved[0] = true;
            }
        });
        TestBackend.waitFor(() -> saved[0]);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The screen the activity started last, skipping the system's permission request. */
    public static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** Waits until the activity starts a screen for a result, skipping the permission request. */
    public static ShadowActivity.IntentForResult nextForResult(Activity activity) throws Exception {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        TestBackend.waitFor(() -> {
            ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
            if (r != null && r.intent.getComponent() != null) found[0] = r;
            return found[0] != null;
        });
        return found[0];
    }

    public static String started(Activity activity) {
        Intent intent = next(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Waits until a screen of that class is started (the started list is the application's). */
    public static Intent opened(Class<? extends Activity> screen) throws Exception {
        Intent[] found = new Intent[1];
        TestBackend.waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The signed-in user as the backend keeps it (GET /user/detail). */
    public static JsonObject me(BackendServer server) throws Exception {
        URL url = new URL(server.getBaseUrl() + "/user/detail?token=" + SharedPrefHelper.getInstance().getToken());
        try (InputStream in = url.openStream()) {
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** The signed-in user's avatar as the backend serves it. */
    public static byte[] avatar(BackendServer server) throws Exception {
        try (InputStream in = new URL(me(server).get("avatar").getAsString()).openStream()) {
            ByteArrayOutputStream stored = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) stored.write(b);
            return stored.toByteArray();
        }
    }

    /**
     * On a profile screen: takes a photo while the screen is re-created behind the camera and crops
     * it, then picks another image and cancels its crop. Returns the photo crop's bytes.
     */
    public static byte[] photoCropThenACancelledCrop(ActivityController<? extends Activity> controller, int avatar) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent camera = avatarFrom(controller.get(), avatar, R.id.captureBtn);
        Activity screen = controller.recreate().get();
        writePng(camera);
        Intent crop = cropAfter(screen, 2, null);
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        byte[] png = writePng(crop);
        shadowOf(screen).callOnActivityResult(3, Activity.RESULT_OK, new Intent());

        Thread.sleep(1000); // crop files are named by the second
        avatarFrom(screen, avatar, R.id.pickBtn);
        cropAfter(screen, 1, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shadowOf(screen).callOnActivityResult(3, Activity.RESULT_CANCELED, null);
        return png;
    }

    private static Intent avatarFrom(Activity screen, int avatar, int button) {
        screen.findViewById(avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** Hands the screen a picked image or a photo, and waits for the crop it then starts. */
    private static Intent cropAfter(Activity screen, int requestCode, Intent data) throws Exception {
        shadowOf(screen).callOnActivityResult(requestCode, Activity.RESULT_OK, data);
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        TestBackend.waitFor(() -> (crop[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        return crop[0].intent;
    }

    /** Writes a small PNG where the request asks for its output; returns its bytes. */
    private static byte[] writePng(Intent request) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            png.writeTo(out);
        }
        return png.toByteArray();
    }
}
