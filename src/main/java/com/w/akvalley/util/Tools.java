/*
 * Builds the list of 15-minute booking slots between a start and an end time, and marks each slot
 * already covered by an existing order. Orders are first turned into a set of booked minute-of-day
 * keys. The requested range is then walked hour by hour, and each slot is checked against that
 * set. getApp separately reaches the application object through reflection.
 */
package com.w.akvalley.util;

import android.app.Application;
import android.util.Log;

import com.w.akvalley.model.AppointmentModel;
import com.w.akvalley.model.OrderDataModel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tools {

    /**
     * Loads the application class by name and calls its static getInstance through reflection. Any
     * failure, such as a missing class or method or a thrown call, is printed and turns into a
     * null return, so callers must handle null.
     */
    public static Application getApp() {
        try {
            Class applicationClass = Class.forName("com.w.akvalley.AkApplication");
            Method method = applicationClass.getMethod("getInstance");
            // The receiver is null because getInstance is static.
            return (Application) method.invoke(null, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Returns slots with timeStr, date in minutes since midnight, and isReserve. If endHour is
     * below startHour the hour loop never runs and the list is empty. A null or malformed
     * startTime or endTime escapes as an exception.
     */
    public static ArrayList<AppointmentModel> getAppointments(
            String startTime,
            String endTime,
            List<OrderDataModel> mReserveDatas) {
        ArrayList<AppointmentModel> mAppointmentDatas = new ArrayList<>();
        // Keys are minute counts written as strings, for example "600", so the lookups below must
        // build keys the same way.
        Map<String, Integer> reserveMap = new HashMap<>();
        if (mReserveDatas != null) {
            if (mReserveDatas.size() > 0) {
                for (OrderDataModel orderData : mReserveDatas) {
                    if (orderData != null) {
                        // Any parse failure drops only that order, because the empty catch
                        // swallows it.
                        try {
                            String startDate = DateUtil.getHHmmDate(orderData.startTime);
                            String endDate = DateUtil.getHHmmDate(orderData.endTime);
                            String[] startArray = startDate.split(":");
                            String[] endArray = endDate.split(":");
                            int start = Integer.parseInt(startArray[0]) * 60
                                    + Integer.parseInt(startArray[1]);
                            int end = Integer.parseInt(endArray[0]) * 60
                                    + Integer.parseInt(endArray[1]);
                            Log.e("time", start + "--->" + end);
                            // The end is exclusive: an order from 10:00 to 11:00 gives 600 to 660
                            // and marks 600, 615, 630 and 645. Keys step from the order's own
                            // start minute.
                            while (start < end) {
                                reserveMap.put(start + "", start);
                                start += 15;
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
        int startHour = 0;
        int startMinute = 0;
        // A bare hour such as "9" parses directly. "9:30" makes parseInt throw, so the fallback
        // splits it into 9 and 30.
        try {
            startHour = (Integer.parseInt(startTime));
        } catch (Exception e) {
            String[] startArray = startTime.split(":");
            startHour = (Integer.parseInt(startArray[0]));
            startMinute = (Integer.parseInt(startArray[1]));
        }
        int endHour = 0;
        int endMinute = 0;
        try {
            endHour = (Integer.parseInt(endTime));
        } catch (Exception e) {
            String[] endArray = endTime.split(":");
            endHour = (Integer.parseInt(endArray[0]));
            endMinute = (Integer.parseInt(endArray[1]));
        }
        // Both end hours are included. For "9:30" to "11:15" the slots run 09:30, 09:45, 10:00 …
        // 11:15, with dates 570 to 675. If both times fall in the same hour, only the first branch
        // runs, and it stops at the end minute.
        for (int i = startHour; i <= endHour; i++) {
            // Only the first hour starts at startMinute. Later hours start at minute 0.
            if (i == startHour) {
                //开始
                for (int j = startMinute; j <= (i == endHour ? endMinute : 45); j += 15) {
                    AppointmentModel model = new AppointmentModel();
                    // Hours below 10 get a leading zero and minute 0 prints as "00", so 9:00
                    // becomes "09:00" and 10:15 becomes "10:15".
                    model.timeStr = i >= 10 ? (i + ":" + (j != 0 ? j : "00")) : ("0" + i + ":" + (j != 0 ? j : "00"));
                    int time = i * 60 + j;
                    model.isReserve = reserveMap.containsKey(time + "");
                    // date holds the minute-of-day value, for example 9:45 gives 585.
                    model.date = time;
                    mAppointmentDatas.add(model);
                }
            } else if (i == endHour) {
                //结束
                for (int j = 0; j <= endMinute; j += 15) {
                    AppointmentModel model = new AppointmentModel();
                    model.timeStr = i >= 10 ? (i + ":" + (j != 0 ? j : "00")) : ("0" + i + ":" + (j != 0 ? j : "00"));
                    int time = i * 60 + j;
                    model.isReserve = reserveMap.containsKey(time + "");
                    model.date = time;
                    mAppointmentDatas.add(model);
                }
            } else {
                // Hours strictly between the first and last always give four slots: :00, :15, :30
                // and :45.
                for (int j = 0; j <= 45; j += 15) {
                    AppointmentModel model = new AppointmentModel();
                    model.timeStr = i >= 10 ? (i + ":" + (j != 0 ? j : "00")) : ("0" + i + ":" + (j != 0 ? j : "00"));
                    int time = i * 60 + j;
                    model.isReserve = reserveMap.containsKey(time + "");
                    model.date = time;
                    mAppointmentDatas.add(model);
                }
            }
        }
        return mAppointmentDatas;
    }
}
