/*
 * Holds the widget style screen's back button and list, looked up by id once when the binding
 * wraps the root view. It binds no variables, so the list's contents come only from whatever
 * adapter is attached to recyclerView.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.briverex.itime.R;

/**
 * Binding of res/layout/activity_widget_style.xml (generated code in a Gradle build).
 */
public class ActivityWidgetStyleBinding extends ViewDataBinding {
    @NonNull
    public final Button btnBack;
    @NonNull
    public final RecyclerView recyclerView;

    protected ActivityWidgetStyleBinding(Object component, View root) {
        // Zero observed fields, so no property change can mark this binding dirty.
        super(component, root, 0);
        btnBack = root.findViewById(R.id.btn_back);
        recyclerView = root.findViewById(R.id.recycler_view);
        setRootTag(root);
    }

    @NonNull
    public static ActivityWidgetStyleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the inflated layout is returned unattached, and only its own
        // subtree is searched.
        return bind(inflater.inflate(R.layout.activity_widget_style, root, attachToRoot));
    }

    @NonNull
    public static ActivityWidgetStyleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWidgetStyleBinding bind(@NonNull View view) {
        return new ActivityWidgetStyleBinding(null, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id is refused.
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
        // Nothing can be pending, since no bindings are declared.
        return false;
    }
}
