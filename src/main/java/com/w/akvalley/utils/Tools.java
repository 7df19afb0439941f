/*
 * Static helpers for hourly booking slots, user-role checks, pricing with two-decimal rounding and
 * the app's version name. The role checks read the role code kept by SharedPrefHelper, which
 * MemberDialog sets to 2 after a successful team-code submission. For the pay price, a rounded
 * total has a rounded coupon value taken off, is scaled by a discount out of 10, and is rounded
 * again.
 */
package com.w.akvalley.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.w.akvalley.data.SharedPrefHelper;
import com.w.akvalley.model.AppointmentModel;
import com.w.akvalley.model.OrderDataModel;
import com.w.akvalley.util.DateUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 工具类
 */
public class Tools {

    /**
     * Builds one slot per whole hour from startTime to endTime inclusive and marks a slot reserved
     * when any order covers that hour; the list is empty when startTime is greater than endTime.
     */
    public static ArrayList<AppointmentModel> getAppointments(int startTime, int endTime, List<OrderDataModel> model) {
        ArrayList<AppointmentModel> appointmentModels = new ArrayList<>();
        Map<String, Integer> map = new HashMap<String, Integer>();
        if (model != null && model.size() > 0) {
            for (OrderDataModel orderDataModel : model) {
                if (orderDataModel != null) {
                    try {
                        // Each order covers its start hour up to but not including its end hour,
                        // so an order from 9 to 11 reserves 9 and 10 only; an order whose times
                        // fail to parse is skipped.
                        int start = Integer.parseInt(DateUtil.getHHDate(orderDataModel.startTime));
                        int end = Integer.parseInt(DateUtil.getHHDate(orderDataModel.endTime));
                        for (int i = start; i < end; i++) {
                            map.put(i + "", i);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        for (int i = startTime; i <= endTime; i++) {
            AppointmentModel appointmentModel = new AppointmentModel();
            // Pads single-digit hours, so 9 gives "09:00" and 14 gives "14:00".
            appointmentModel.timeStr = i >= 10 ? (i + ":00") : ("0" + i + ":00");
            appointmentModel.isReserve = map.containsKey(i + "");
            appointmentModel.date = i;
            appointmentModels.add(appointmentModel);
        }
        return appointmentModels;
    }

    /**
     * 游客
     *
     * @return
     */
    public static boolean isVisitors() {
        return SharedPrefHelper.getInstance().getUserRole() == 1;
    }

    /**
     * 会员
     *
     * @return
     */
    public static boolean isMember() {
        return SharedPrefHelper.getInstance().getUserRole() == 2;
    }

    public static boolean isExpiredMember() {
        // True for role 2 when the stored member flag is false.
        return SharedPrefHelper.getInstance().getUserRole() == 2 && !SharedPrefHelper.getInstance().getIsMember();
    }

    /**
     * 团队
     *
     * @return
     */
    public static boolean isTeam() {
        return SharedPrefHelper.getInstance().getUserRole() == 3;
    }

    public static boolean isStaff() {
        return SharedPrefHelper.getInstance().getUserRole() == 4;
    }

    // 价格 = (报价 * 商品个数 * 小时 – 优惠券面值) * 折扣 / 10
    public static double getStationPayPrice(double price, int productCount, int hour, int couponCount, int discount) {
        // Worked example: price 20, two products and three hours give a total of 120; one coupon
        // is valued at the price, 20, so with discount 8 the result is (120 - 20) * 8 / 10 = 80. A
        // discount of 10 leaves the amount unchanged.
        return getTwoDecimal((getStationTotalPrice(price, productCount, hour) - getCouponDiscount(price, couponCount)) * discount / 10.0);
    }

    // 价格 = (报价 * 商品个数 – 优惠券面值) * 折扣 / 10
    public static double getPlacePayPrice(double price, int productCount, int couponCount, int discount) {
        return getTwoDecimal((getPlaceTotalPrice(price, productCount) - getCouponDiscount(price, couponCount)) * discount / 10.0);
    }

    /**
     * 站点总价格 = 报价 * 商品个数 * 小时
     *
     * @param price
     * @param productCount
     * @param hour
     * @return
     */
    public static double getStationTotalPrice(double price, int productCount, int hour) {
        return getTwoDecimal(price * productCount * hour);
    }

    /**
     * 场地总价格 = 报价 * 商品个数
     *
     * @param price
     * @param productCount
     * @return
     */
    public static double getPlaceTotalPrice(double price, int productCount) {
        return getTwoDecimal(price * productCount);
    }


    /**
     * 优惠券面值 = 优惠券 * 对应面值
     *
     * @param money
     * @param couponCount
     * @return
     */
    public static double getCouponDiscount(double money, int couponCount) {
        return getTwoDecimal(money * couponCount);
    }

    /**
     * 保留两位小数
     *
     * @param d1
     * @return
     */
    public static double getTwoDecimalPrice1(double d1) {
        DecimalFormat df = new DecimalFormat();
        // A point for the decimals in every locale, so parseDouble can read the text back.
        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);//设置是否以逗号分割
        // FLOOR rounds toward negative infinity, so 2.679 becomes 2.67 and -2.671 becomes -2.68;
        // with grouping size 0 no separators appear, so 12345.678 formats as 12345.67.
        df.setRoundingMode(RoundingMode.FLOOR);//设置舍入模式
        return Double.parseDouble(df.format(d1));
    }

    private static double getTwoDecimal(double num) {
        // Builds the BigDecimal from the exact binary value of the double, so 2.675, stored as
        // slightly less, rounds half-up to 2.67, not 2.68; NaN or infinite input throws
        // NumberFormatException.
        BigDecimal b = new BigDecimal(num);
        double d = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return d;
    }

    /**
     * 获取应用版本号
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // Stays empty if the package lookup fails or returns no info.
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                version = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

}
