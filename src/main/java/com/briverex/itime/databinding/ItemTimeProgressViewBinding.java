/*
 * Inflates or wraps the item_time_progress_view layout without exposing any child view. Callers
 * reach the content only through the binding's root view, and since no variables or observable
 * fields exist, every binding hook here is a no-op.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.briverex.itime.R;

/**
 * Binding of res/layout/item_time_progress_view.xml (generated code in a Gradle build).
 */
public class ItemTimeProgressViewBinding extends ViewDataBinding {

    protected ItemTimeProgressViewBinding(Object component, View root) {
        // Zero local fields: nothing is ever observed.
        super(component, root, 0);
        // Tagging the root is the only setup step, since no child ids are looked up.
        setRootTag(root);
    }

    @NonNull
    public static ItemTimeProgressViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.item_time_progress_view, root, attachToRoot));
    }

    @NonNull
    public static ItemTimeProgressViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Overload for a view that is not attached to any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTimeProgressViewBinding bind(@NonNull View view) {
        return new ItemTimeProgressViewBinding(null, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables, so any id is rejected with false.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        // The rebind has no visible effect, because executeBindings is empty.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
