/*
 * Wraps the fragment_fonts layout, whose single exposed view is a RecyclerView. bind, reached from
 * either inflate overload, constructs the binding and performs the one lookup. No variables or
 * observed fields exist, so the adapter and layout manager are the caller's responsibility.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.briverex.itime.R;

/**
 * Binding of res/layout/fragment_fonts.xml (generated code in a Gradle build).
 */
public class FragmentFontsBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Zero local fields means no observable objects are tracked. The recycler_view id must exist,
     * or the field is null.
     */
    protected FragmentFontsBinding(Object component, View root) {
        super(component, root, 0);
        recyclerView = root.findViewById(R.id.recycler_view);
        setRootTag(root);
    }

    @NonNull
    public static FragmentFontsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true and a non-null root, inflate hands back the parent, and the
        // lookup then searches beneath it.
        return bind(inflater.inflate(R.layout.fragment_fonts, root, attachToRoot));
    }

    @NonNull
    public static FragmentFontsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFontsBinding bind(@NonNull View view) {
        return new FragmentFontsBinding(null, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any id; the binding has no variables to set.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        // The scheduled rebind ends in an empty executeBindings, so no view changes.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
