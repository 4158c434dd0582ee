/*
 * Wraps an item_font row and exposes its tv_font label, which is found once at construction.
 * Callers get an instance through inflate or bind and must set the label text themselves, because
 * the layout binds no variables and every data-binding hook here is empty.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.briverex.itime.R;
import com.briverex.itime.ui.text.LabelTextView;

/**
 * Binding of res/layout/item_font.xml (generated code in a Gradle build).
 */
public class ItemFontBinding extends ViewDataBinding {
    @NonNull
    public final LabelTextView tvFont;

    protected ItemFontBinding(Object component, View root) {
        // Zero tracked fields, so nothing observable is ever registered.
        super(component, root, 0);
        // The given view must have a tv_font descendant, or the field is left null.
        tvFont = root.findViewById(R.id.tv_font);
        setRootTag(root);
    }

    @NonNull
    public static ItemFontBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true and a parent is given, the inflater returns the parent. The id
        // lookup then searches the parent's whole tree, and the parent is the view that gets
        // tagged.
        return bind(inflater.inflate(R.layout.item_font, root, attachToRoot));
    }

    @NonNull
    public static ItemFontBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFontBinding bind(@NonNull View view) {
        return new ItemFontBinding(null, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist for this layout, so every id is rejected with false.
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
        return false;
    }
}
