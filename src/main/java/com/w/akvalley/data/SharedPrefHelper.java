/*
 * Wraps one private SharedPreferences file, AK_SP, behind a lazily created singleton, with paired
 * setters and getters for a token, space id, user id, role, membership flag, city name and notify
 * request time. Setters write through commit, and getters return a fixed default (empty string, 0
 * or false) for keys never stored. The first getInstance call needs Tools.getApp() to return a
 * Context.
 */
package com.w.akvalley.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.w.akvalley.util.Tools;

public class SharedPrefHelper {

    private static SharedPrefHelper sharedPrefHelper;
    /**
     * Static, but assigned in the private constructor, so it is null until getInstance has run
     * once.
     */
    private static SharedPreferences    sharedPreferences;
    private static final String         SP_FILE_NAME = "AK_SP";

    /**
     * synchronized stops two threads from both seeing null and each building an instance that
     * reassigns sharedPreferences.
     */
    public static synchronized SharedPrefHelper getInstance() {
        if (sharedPrefHelper == null) {
            sharedPrefHelper = new SharedPrefHelper();
        }
        return sharedPrefHelper;
    }

    private SharedPrefHelper(){
        sharedPreferences = Tools.getApp().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    //Token
    public void setToken(String token){
        sharedPreferences.edit().putString("token", token).commit();
    }

    public String getToken(){
        return sharedPreferences.getString("token", "");
    }

    //SpaceId
    public void setSpaceId(String spaceId){
        sharedPreferences.edit().putString("spaceId", spaceId).commit();
    }

    public String getSpaceId(){
        return sharedPreferences.getString("spaceId", "");
    }

    // UserId
    public void setUserId(String userId) {sharedPreferences.edit().putString("userId", userId).commit();}

    public String getUserId() {return sharedPreferences.getString("userId", "");}

    // User role
    public void setUserRole(int role) {sharedPreferences.edit().putInt("userRole", role).commit();}

    /**
     * Returns 0 when no role was stored, which matches none of the type_role codes 1 to 4 in
     * Constants.
     */
    public int getUserRole() {return sharedPreferences.getInt("userRole", 0);}

    // User membership
    public void setIsMember(boolean isMember) {sharedPreferences.edit().putBoolean("isMember", isMember).commit();}

    public boolean getIsMember() {return sharedPreferences.getBoolean("isMember", false);}

    // Current city
    public void setCurrentCityName(String cityName) {sharedPreferences.edit().putString("cityName", cityName).commit();}

    public String getCurrentCityName() {return sharedPreferences.getString("cityName", "");}

    // requestNotifyTime
    public void setRequestNotifyTime(String requestNotifyTime) {sharedPreferences.edit().putString("requestNotifyTime", requestNotifyTime).commit();}

    public String getRequestNotifyTime() {return sharedPreferences.getString("requestNotifyTime", "");}

}
