/*
 * Binds the dialog_pick_moment layout, a chip group, a RecyclerView and two buttons, to final
 * fields. The inflate overloads delegate to bind, and bind builds a fresh instance around the
 * given view. The binding has no variables or observed fields, so the caller fills the list and
 * handles the chips and buttons.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.briverex.itime.R;
import com.google.android.material.chip.ChipGroup;

/**
 * Binding of res/layout/dialog_pick_moment.xml (generated code in a Gradle build).
 */
public class DialogPickMomentBinding extends ViewDataBinding {
    @NonNull
    public final ChipGroup groupLabel;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Button btnCancel;
    @NonNull
    public final Button btnConfirm;

    /**
     * Zero observed fields are registered. setRootTag stores this binding on the root view, and
     * the four lookups below depend on the layout's ids.
     */
    protected DialogPickMomentBinding(Object component, View root) {
        super(component, root, 0);
        groupLabel = root.findViewById(R.id.group_label);
        recyclerView = root.findViewById(R.id.recycler_view);
        btnCancel = root.findViewById(R.id.btn_cancel);
        btnConfirm = root.findViewById(R.id.btn_confirm);
        setRootTag(root);
    }

    @NonNull
    public static DialogPickMomentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.dialog_pick_moment, root, attachToRoot));
    }

    @NonNull
    public static DialogPickMomentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPickMomentBinding bind(@NonNull View view) {
        // Each call makes a new object with a null component. Binding the same view twice yields
        // two separate instances that reference the same child views.
        return new DialogPickMomentBinding(null, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable ids are recognised, so false is returned whatever is passed, including null.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        // Requesting a rebind changes nothing visible, because executeBindings has no body.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
