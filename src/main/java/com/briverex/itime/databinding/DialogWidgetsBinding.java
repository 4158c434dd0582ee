/*
 * Exposes the close button, image view and RecyclerView of the dialog_widgets layout as final
 * fields. They are resolved once when bind constructs the binding. Both inflate paths lead there.
 * No data binding is active, so any list adapter, image or click handler has to be attached by the
 * caller.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.briverex.itime.R;

/**
 * Binding of res/layout/dialog_widgets.xml (generated code in a Gradle build).
 */
public class DialogWidgetsBinding extends ViewDataBinding {
    @NonNull
    public final Button btnClose;
    @NonNull
    public final ImageView ivWallpaper;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The references are fixed here, and findViewById gives null for an id absent from the
     * inflated tree. Renaming a layout id therefore requires changing the matching lookup.
     */
    protected DialogWidgetsBinding(Object component, View root) {
        super(component, root, 0);
        btnClose = root.findViewById(R.id.btn_close);
        ivWallpaper = root.findViewById(R.id.iv_wallpaper);
        recyclerView = root.findViewById(R.id.recycler_view);
        setRootTag(root);
    }

    @NonNull
    public static DialogWidgetsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.dialog_widgets, root, attachToRoot));
    }

    @NonNull
    public static DialogWidgetsBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the new view detached, and its root
        // layout_ attributes are not applied until something adds it to a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogWidgetsBinding bind(@NonNull View view) {
        return new DialogWidgetsBinding(null, view);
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
        // Schedules a rebind that reaches only the empty executeBindings, so the views are not
        // touched.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
