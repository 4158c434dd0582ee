/*
 * Binds the slider settings row. The constructor finds the icon, title, value text and seek bar
 * once. The two bindable variables, icon and title, go straight to their views through their
 * setters. setVariable maps the generated BR ids to those setters so that layouts including this
 * row can pass values in, which leaves executeBindings nothing to do. The value text and seek bar
 * are only exposed, and callers fill them.
 */
package com.briverex.itime.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.briverex.itime.BR;
import com.briverex.itime.R;
import java.lang.String;

/**
 * Binding of res/layout/view_slider_settings.xml (generated code in a Gradle build).
 */
public class ViewSliderSettingsBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvValue;
    @NonNull
    public final SeekBar seekBar;

    @Nullable
    protected Drawable mIcon;

    @Nullable
    protected String mTitle;

    protected ViewSliderSettingsBinding(Object component, View root) {
        super(component, root, 0);
        ivIcon = root.findViewById(R.id.iv_icon);
        tvTitle = root.findViewById(R.id.tv_title);
        tvValue = root.findViewById(R.id.tv_value);
        seekBar = root.findViewById(R.id.seek_bar);
        setRootTag(root);
    }

    @NonNull
    public static ViewSliderSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.view_slider_settings, root, attachToRoot));
    }

    @NonNull
    public static ViewSliderSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewSliderSettingsBinding bind(@NonNull View view) {
        return new ViewSliderSettingsBinding(null, view);
    }

    public void setIcon(@Nullable Drawable icon) {
        mIcon = icon;
        // Passing null clears the image view.
        ivIcon.setImageDrawable(icon);
    }

    @Nullable
    public Drawable getIcon() {
        return mIcon;
    }

    public void setTitle(@Nullable String title) {
        mTitle = title;
        // A null title shows empty text, while getTitle still returns null.
        tvTitle.setText(title);
    }

    @Nullable
    public String getTitle() {
        return mTitle;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id other than BR.icon and BR.title falls through to false, which tells the caller
        // this binding has no such variable.
        if (BR.icon == variableId) {
            // A value of another type throws ClassCastException here. A null passes through.
            setIcon((Drawable) variable);
            return true;
        }
        if (BR.title == variableId) {
            setTitle((String) variable);
            return true;
        }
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
