/*
 * Wraps Glide behind a lazily created singleton with fixed loading drawables, offering plain,
 * rounded-corner and circular loads. Each method builds one Glide request from a context, a source
 * and a target view, with a placeholder while loading and an error image on failure.
 */
package com.soltebex.njglyyBoneSurgery_patient.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.view.CircleCropTransform;
import com.soltebex.njglyyBoneSurgery_patient.common.view.RoundedCornersTransform;

/**
 * class to load image from remote url or local file, use {@link Glide}
 *
 */
public class ImageLoader {
    /**
     * The loading and fallback fields point at the same two drawables, so the square and circle
     * variants differ only by resource.
     */
    private int loadingRes;

    private int loadingCircleRes;

    private int fallbackRes;

    private int fallbackCircleRes;


    private static ImageLoader instance;

    private ImageLoader() {
        loadingRes = R.drawable.loading;
        loadingCircleRes=R.drawable.loading_circle;

        fallbackRes = R.drawable.loading;
        fallbackCircleRes = R.drawable.loading_circle;
    }

    /**
     * Created on the first call and kept for the life of the process.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }

        return instance;
    }

    public void load(Context context, ImageView view, Object source) {
        loadWithPlaceholder(context, view, source, loadingRes);
    }

    /**
     * fallbackRes is passed to placeholder and the given placeholder to error, the same as in the rounded load
     * below.
     */
    public void loadWithPlaceholder(Context context, ImageView view, Object source, int placeholder) {
        Glide.with(context)
                .load(source)
                .placeholder(fallbackRes)
                .error(placeholder)
                .into(view);
    }

    /**
     * cornerRadius goes to RoundedCornersTransform together with the context, and the transform
     * decides its units.
     */
    public void loadRounded(Context context, ImageView view, Object source, int cornerRadius, int placeholder) {
        Glide.with(context)
                .load(source)
                .error(placeholder)
                .placeholder(fallbackRes)
                .transform(new RoundedCornersTransform(context, cornerRadius))
                .into(view);
    }

    /**
     * Uses the circle loading drawable as the error image and the circle fallback as the
     * placeholder, cropped by CircleCropTransform.
     */
    public void loadCircle(Context context, ImageView view, Object source) {
        loadCircleWithPlaceholder(context, view, source, loadingCircleRes);
    }

    public void loadCircleWithPlaceholder(Context context, ImageView view, Object source, int placeholder) {
        Glide.with(context)
                .load(source)
                .error(placeholder)
                .placeholder(fallbackCircleRes)
                .transform(new CircleCropTransform(context))
                .into(view);
    }

    /**
     * Fixed radius 4, with the square loading drawable as the error image.
     */
    public void loadRoundedCorners(Context context, ImageView view, Object source) {
        loadRounded(context, view, source, 4, loadingRes);
    }
}
