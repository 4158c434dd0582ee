/*
 * Keeps a direct reference to the overlap frame of the item_dialog_widget layout, so callers can
 * reach it without looking it up again. Instances come only from inflate or bind. The layout
 * declares no variables, so every binding hook here does nothing and the binding never reports
 * pending work.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.briverex.itime.R;

/**
 * Binding of res/layout/item_dialog_widget.xml (generated code in a Gradle build).
 */
public class ItemDialogWidgetBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout overlap;

    protected ItemDialogWidgetBinding(Object component, View root) {
        // Passing 0 local fields means no observable objects are ever tracked, which is why
        // onFieldChange can always return false.
        super(component, root, 0);
        // The view passed in must contain R.id.overlap, or this field is left null despite the
        // annotation.
        overlap = root.findViewById(R.id.overlap);
        // Tagging the root lets later binding lookups for this view return this same instance.
        setRootTag(root);
    }

    @NonNull
    public static ItemDialogWidgetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.item_dialog_widget, root, attachToRoot));
    }

    @NonNull
    public static ItemDialogWidgetBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are not resolved against any parent,
        // so the caller has to attach the view itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDialogWidgetBinding bind(@NonNull View view) {
        return new ItemDialogWidgetBinding(null, view);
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
        // executeBindings is empty, so the rebind this schedules changes nothing on screen.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
