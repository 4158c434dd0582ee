/*
 * Binds the widget-background settings layout. The constructor looks up the picker button, the
 * preview image, both sections and the three text-colour options once and exposes them as fields.
 * inflate and bind both end in that constructor, so both paths run the same lookups. The single
 * variable, the image swatch, takes effect in its own setter, which tints the accent option,
 * because executeBindings does nothing.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.content.res.ColorStateList;
import android.widget.Button;
import android.widget.ImageView;

import com.briverex.itime.bean.ImageSwatch;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.briverex.itime.R;

/**
 * Binding of res/layout/layout_widget_background.xml (generated code in a Gradle build).
 */
public class LayoutWidgetBackgroundBinding extends ViewDataBinding {
    /**
     * Accent option colour when the background has no swatch.
     */
    private static final int DEFAULT_ACCENT = 0xFFFF9800;

    @NonNull
    public final Button btnPickBackground;
    @NonNull
    public final ImageView ivBackgroundPreview;
    @NonNull
    public final View layoutPickBackground;
    @NonNull
    public final View layoutTextColor;
    @NonNull
    public final View textColorOptionAccent;
    @NonNull
    public final View textColorOptionDark;
    @NonNull
    public final View textColorOptionLight;

    /**
     * Holds the last swatch passed to setImageSwatch, only so getImageSwatch can return it. The
     * views are never re-read from it.
     */
    @Nullable
    protected ImageSwatch mImageSwatch;

    protected LayoutWidgetBackgroundBinding(Object component, View root) {
        super(component, root, 0);
        // findViewById searches the root and all its descendants, so every id below must exist in
        // the inflated layout for these non-null fields to hold views.
        btnPickBackground = root.findViewById(R.id.btn_pick_background);
        ivBackgroundPreview = root.findViewById(R.id.iv_background_preview);
        layoutPickBackground = root.findViewById(R.id.layout_pick_background);
        layoutTextColor = root.findViewById(R.id.layout_text_color);
        textColorOptionAccent = root.findViewById(R.id.text_color_option_accent);
        textColorOptionDark = root.findViewById(R.id.text_color_option_dark);
        textColorOptionLight = root.findViewById(R.id.text_color_option_light);
        setRootTag(root);
    }

    @NonNull
    public static LayoutWidgetBackgroundBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.layout_widget_background, root, attachToRoot));
    }

    @NonNull
    public static LayoutWidgetBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and attachToRoot false, the views come back detached, and the root
        // element's layout params are not resolved against any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutWidgetBackgroundBinding bind(@NonNull View view) {
        return new LayoutWidgetBackgroundBinding(null, view);
    }

    /**
     * The accent option takes the background image's primary text colour; without a swatch it
     * keeps the default accent.
     */
    public void setImageSwatch(@Nullable ImageSwatch imageSwatch) {
        mImageSwatch = imageSwatch;
        // A null swatch picks DEFAULT_ACCENT. Otherwise the swatch's primaryTextColor is used
        // unchanged as an ARGB colour.
        int accent = imageSwatch == null ? DEFAULT_ACCENT : imageSwatch.primaryTextColor;
        // ColorStateList.valueOf yields one colour for every state, so the option keeps the same
        // tint whether it is pressed, selected or neither.
        textColorOptionAccent.setBackgroundTintList(ColorStateList.valueOf(accent));
    }

    @Nullable
    public ImageSwatch getImageSwatch() {
        return mImageSwatch;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
