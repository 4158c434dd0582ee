/*
 * Gives typed access to the three views of an item_foucus_history row: the duration text, the date
 * text and the delete button. The lookups run once in the constructor, so a holder can keep the
 * binding and reuse the fields for each row. Filling the texts and wiring the delete click are
 * left to the caller, because no binding variables are declared.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.briverex.itime.R;

/**
 * Binding of res/layout/item_foucus_history.xml (generated code in a Gradle build).
 */
public class ItemFoucusHistoryBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvDuration;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final ImageView btnDelete;

    protected ItemFoucusHistoryBinding(Object component, View root) {
        // No observable fields are tracked, which matches onFieldChange always returning false.
        super(component, root, 0);
        tvDuration = root.findViewById(R.id.tv_duration);
        tvDate = root.findViewById(R.id.tv_date);
        // All three ids must exist under the inflated view, or the matching field stays null.
        btnDelete = root.findViewById(R.id.btn_delete);
        setRootTag(root);
    }

    @NonNull
    public static ItemFoucusHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.item_foucus_history, root, attachToRoot));
    }

    @NonNull
    public static ItemFoucusHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Overload for a row that is not yet attached to any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFoucusHistoryBinding bind(@NonNull View view) {
        return new ItemFoucusHistoryBinding(null, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so any variable id is reported as unhandled.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        // Queues a rebind that has nothing to apply, since executeBindings is empty.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, because no variable or field here can ever be dirty.
        return false;
    }
}
