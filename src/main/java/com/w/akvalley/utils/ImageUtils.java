/*
 * Static helpers that load images from URLs into ImageViews with Glide, with a cross-fade and a
 * placeholder. The variants are center-cropped, uncropped, rounded-corner and circular. Except for
 * the circle loader, each one picks a request manager matching the context's type, so the load
 * follows that activity's lifecycle. Each also returns early, without starting a load, when the
 * URL is empty or the context or view is null.
 */
package com.w.akvalley.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.w.akvalley.AkApplication;
import com.w.akvalley.R;

public class ImageUtils {

    public static void loadImage(Context context, String url, ImageView into) {
        // Delegates with a placeholder resource id of 0.
        loadImage(context, url, 0, into);
    }

    public static void loadImage(Context context, String url, @DrawableRes int placeholder, ImageView into) {
        // Returning here leaves the view showing whatever it already had, and no placeholder is
        // applied.
        if (TextUtils.isEmpty(url) || context == null || into == null) return;
        RequestManager requestManager;
        // FragmentActivity is tested before Activity because it is a subclass. In the other order,
        // every FragmentActivity would take the plain Activity branch.
        if (context instanceof FragmentActivity) {
            requestManager = Glide.with((FragmentActivity) context);
        } else if (context instanceof Activity) {
            requestManager = Glide.with((Activity) context);
        } else {
            requestManager = Glide.with(context);
        }
        requestManager.load(url)
                .crossFade()
                .centerCrop()
                .placeholder(placeholder)
                .into(into);
    }

    /**
     * Same as loadImage except that centerCrop is omitted.
     */
    public static void loadImageWithoutCrop(Context context, String url, @DrawableRes int placeholder, ImageView into) {
        if (TextUtils.isEmpty(url) || context == null || into == null) return;
        RequestManager requestManager;
        if (context instanceof FragmentActivity) {
            requestManager = Glide.with((FragmentActivity) context);
        } else if (context instanceof Activity) {
            requestManager = Glide.with((Activity) context);
        } else {
            requestManager = Glide.with(context);
        }
        requestManager.load(url)
                .crossFade()
                .placeholder(placeholder)
                .into(into);
    }

    public static void loadRoundCornerImage(Context context, String url, ImageView into) {
        // The default corner is 4dp converted to pixels. context.getResources runs before the null
        // guard, so a null context throws here instead of returning.
        loadRoundCornerImage(context, url, R.drawable.img_default, context.getResources().getDimensionPixelSize(R.dimen.dp_4), RoundedCornersTransformation.CornerType.ALL, into);
    }

    /**
     * Parameter order differs from the full overload, where placeholder comes before corner, so
     * this one forwards them swapped.
     */
    public static void loadRoundCornerImage(Context context, String url, float corner, @DrawableRes int placeholder, ImageView into) {
        loadRoundCornerImage(context, url, placeholder, corner, RoundedCornersTransformation.CornerType.ALL, into);
    }

    public static void loadRoundCornerImage(Context context, String url, float corner, ImageView into) {
        loadRoundCornerImage(context, url, R.drawable.img_default, corner, RoundedCornersTransformation.CornerType.ALL, into);
    }

    public static void loadRoundCornerImage(Context context, String url, float corner, RoundedCornersTransformation.CornerType type, ImageView into) {
        loadRoundCornerImage(context, url, R.drawable.img_default, corner, type, into);
    }

    public static void loadRoundCornerImage(Context context, String url, @DrawableRes int placeholder, float corner, RoundedCornersTransformation.CornerType type, ImageView into) {
        if (TextUtils.isEmpty(url) || context == null || into == null) return;
        RequestManager requestManager;
        if (context instanceof FragmentActivity) {
            requestManager = Glide.with((FragmentActivity) context);
        } else if (context instanceof Activity) {
            requestManager = Glide.with((Activity) context);
        } else {
            requestManager = Glide.with(context);
        }
        requestManager.load(url)
                .crossFade()
                .centerCrop()
                .bitmapTransform(new RoundedCornersTransformation(AkApplication.getInstance(), (int) corner, 0, type))
                .placeholder(placeholder)
                .into(into);
    }

    /**
     * 圆形图片
     * @param mContext
     * @param url
     * @param resId
     * @param imageView
     */
    public static void loadCropCircleImage(Context mContext, String url, @DrawableRes int resId, ImageView imageView) {
        // There is no guard and no context-type dispatch here, and a new circle transformation is
        // built on every call.
        Glide.with(mContext)
                .load(url)
                .placeholder(resId)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .crossFade()
                .into(imageView);
    }


}
