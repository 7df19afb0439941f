package cn.sharesdk.framework;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's platform (QQ, Sina Weibo), a sign-in service not rebuilt here: showUser
 * answers at once, on the caller's thread, with a profile for this device: user id = platform name +
 * "-" + the device's ANDROID_ID, a fixed name with the id's first characters, no icon (null).
 */
public class Platform {
    private final Context context;
    private final String name;
    private PlatformActionListener listener;
    private PlatformDb db = new PlatformDb(null, null, null);

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** The account argument is ignored: the profile is always this device's. */
    public void showUser(String account) {
        String device = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (device == null) {
            device = "device";
        }
        db = new PlatformDb(name.toLowerCase() + "-" + device,
                name + " user " + device.substring(0, Math.min(4, device.length())), null);
        if (listener != null) {
            listener.onComplete(this, 0, new HashMap<String, Object>());
        }
    }

    /** Forgets the profile that showUser fetched. */
    public void removeAccount(boolean removeCookie) {
        db = new PlatformDb(null, null, null);
    }

    public PlatformDb getDb() {
        return db;
    }
}
