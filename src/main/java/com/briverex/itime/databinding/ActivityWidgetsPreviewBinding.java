/*
 * Wraps the inflated activity_widgets_preview layout and exposes its two buttons and its image
 * view as final fields that are looked up once, at construction. Both inflate overloads end in
 * bind, which calls the constructor. The binding holds no variables and observes nothing, so all
 * the ViewDataBinding hooks it overrides do nothing.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.briverex.itime.R;

/**
 * Binding of res/layout/activity_widgets_preview.xml (generated code in a Gradle build).
 */
public class ActivityWidgetsPreviewBinding extends ViewDataBinding {
    @NonNull
    public final Button btnClose;
    @NonNull
    public final Button btnOpenLink;
    @NonNull
    public final ImageView ivWallpaper;

    /**
     * Passing zero as the local field count means the base class tracks no observable fields. Each
     * findViewById returns null if its id is not in the inflated tree, so the layout must keep
     * these three ids.
     */
    protected ActivityWidgetsPreviewBinding(Object component, View root) {
        super(component, root, 0);
        btnClose = root.findViewById(R.id.btn_close);
        btnOpenLink = root.findViewById(R.id.btn_open_link);
        ivWallpaper = root.findViewById(R.id.iv_wallpaper);
        setRootTag(root);
    }

    @NonNull
    public static ActivityWidgetsPreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true and root is non-null, LayoutInflater returns root itself, so
        // bind searches the parent for the ids.
        return bind(inflater.inflate(R.layout.activity_widgets_preview, root, attachToRoot));
    }

    @NonNull
    public static ActivityWidgetsPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWidgetsPreviewBinding bind(@NonNull View view) {
        return new ActivityWidgetsPreviewBinding(null, view);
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
