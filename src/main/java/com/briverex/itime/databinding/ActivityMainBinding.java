/*
 * Keeps typed references to the main screen's anchor view, add button and container, found once by
 * id when the binding is created. The layout has no variables, so setVariable rejects every id and
 * there is never anything to rebind.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.briverex.itime.R;

/**
 * Binding of res/layout/activity_main.xml (generated code in a Gradle build).
 */
public class ActivityMainBinding extends ViewDataBinding {
    @NonNull
    public final View anchorView;
    @NonNull
    public final Button fabAdd;
    @NonNull
    public final FrameLayout flutterContainer;

    protected ActivityMainBinding(Object component, View root) {
        // No observed fields, so the local field count is 0.
        super(component, root, 0);
        anchorView = root.findViewById(R.id.anchor_view);
        fabAdd = root.findViewById(R.id.fab_add);
        flutterContainer = root.findViewById(R.id.flutter_container);
        setRootTag(root);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.activity_main, root, attachToRoot));
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root's layout parameters are not resolved against one and the
        // view is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        return new ActivityMainBinding(null, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id is rejected because the layout declares no variables.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        // Schedules a rebind whose pass, executeBindings, is empty.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
