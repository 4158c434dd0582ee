/*
 * Binds the photo viewer layout's image, back button and save button to final fields, resolved by
 * id in the constructor. Nothing is data-bound, so the overrides below only report that no fields
 * or variables exist.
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
 * Binding of res/layout/activity_photo_viewer.xml (generated code in a Gradle build).
 */
public class ActivityPhotoViewerBinding extends ViewDataBinding {
    @NonNull
    public final ImageView photoView;
    @NonNull
    public final ImageView btnBack;
    @NonNull
    public final Button btnSave;

    protected ActivityPhotoViewerBinding(Object component, View root) {
        super(component, root, 0);
        // Each lookup searches root and its descendants; a missing id yields null.
        photoView = root.findViewById(R.id.photo_view);
        btnBack = root.findViewById(R.id.btn_back);
        btnSave = root.findViewById(R.id.btn_save);
        setRootTag(root);
    }

    @NonNull
    public static ActivityPhotoViewerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflating with attachToRoot true returns the parent, and the lookups then run in the
        // parent's subtree.
        return bind(inflater.inflate(R.layout.activity_photo_viewer, root, attachToRoot));
    }

    @NonNull
    public static ActivityPhotoViewerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPhotoViewerBinding bind(@NonNull View view) {
        return new ActivityPhotoViewerBinding(null, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means a change in an observed object never triggers a rebind; none are
        // registered anyway.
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
        // Requests a rebind that has no bindings to run.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
