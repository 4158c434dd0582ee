/*
 * Exposes the views of an item_pick_moment row: the container layout, the moment image, the name
 * and day-count texts, and a check icon. The ids are resolved once in the constructor so a holder
 * can reuse the fields. The layout binds no variables, so the caller sets the texts, the image and
 * the check icon's state, and handles clicks on the container.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.briverex.itime.R;

/**
 * Binding of res/layout/item_pick_moment.xml (generated code in a Gradle build).
 */
public class ItemPickMomentBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout layoutItem;
    @NonNull
    public final ImageView imgMoment;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvDays;
    @NonNull
    public final ImageView imgCheck;

    protected ItemPickMomentBinding(Object component, View root) {
        // No local fields, so nothing observable is tracked.
        super(component, root, 0);
        layoutItem = root.findViewById(R.id.layout_item);
        imgMoment = root.findViewById(R.id.img_moment);
        tvName = root.findViewById(R.id.tv_name);
        tvDays = root.findViewById(R.id.tv_days);
        // All five ids must exist under the given view, or the matching fields stay null.
        imgCheck = root.findViewById(R.id.img_check);
        // Tagging the root lets later binding lookups on this view return this instance.
        setRootTag(root);
    }

    @NonNull
    public static ItemPickMomentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.item_pick_moment, root, attachToRoot));
    }

    @NonNull
    public static ItemPickMomentBinding inflate(@NonNull LayoutInflater inflater) {
        // Overload for a row that is not attached to any parent yet.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPickMomentBinding bind(@NonNull View view) {
        return new ItemPickMomentBinding(null, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id is rejected with false.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        // The rebind this requests has no effect, because executeBindings is empty.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
