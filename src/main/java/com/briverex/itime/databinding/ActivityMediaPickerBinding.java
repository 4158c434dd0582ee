/*
 * Gives the media picker screen typed access to its back button, tab strip and pager, looked up
 * once from the root view. Like the other bindings here it binds no variables and observes
 * nothing, so its data-binding hooks are empty or return false.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.briverex.itime.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of res/layout/activity_media_picker.xml (generated code in a Gradle build).
 */
public class ActivityMediaPickerBinding extends ViewDataBinding {
    @NonNull
    public final ImageView btnBack;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager2 viewPager;

    protected ActivityMediaPickerBinding(Object component, View root) {
        // Runs once per inflated layout; the ids must exist under root or the fields end up null.
        super(component, root, 0);
        btnBack = root.findViewById(R.id.btn_back);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
        // Lets the binding be found again from the root view.
        setRootTag(root);
    }

    @NonNull
    public static ActivityMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.activity_media_picker, root, attachToRoot));
    }

    @NonNull
    public static ActivityMediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMediaPickerBinding bind(@NonNull View view) {
        // Wraps an already inflated view without inflating anything.
        return new ActivityMediaPickerBinding(null, view);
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
        // Always false: there are no bindings that could become dirty.
        return false;
    }
}
