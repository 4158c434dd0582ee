/*
 * Exposes the icon and title views of an item_share_item entry, resolved once when the binding is
 * created. Callers get an instance from inflate or bind and set the icon and text themselves,
 * because the layout declares no variables and all binding hooks here do nothing.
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
 * Binding of res/layout/item_share_item.xml (generated code in a Gradle build).
 */
public class ItemShareItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imgIcon;
    @NonNull
    public final TextView txtTitle;

    protected ItemShareItemBinding(Object component, View root) {
        // No observable fields are registered.
        super(component, root, 0);
        imgIcon = root.findViewById(R.id.img_icon);
        txtTitle = root.findViewById(R.id.txt_title);
        // Tagging the root lets later binding lookups on this view return this instance.
        setRootTag(root);
    }

    @NonNull
    public static ItemShareItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // If attachToRoot is true with a parent, this wraps the parent that the inflater returns,
        // so the lookups search its whole tree.
        return bind(inflater.inflate(R.layout.item_share_item, root, attachToRoot));
    }

    @NonNull
    public static ItemShareItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemShareItemBinding bind(@NonNull View view) {
        return new ItemShareItemBinding(null, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id is reported as unhandled.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        // executeBindings is empty, so the scheduled rebind changes nothing.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
