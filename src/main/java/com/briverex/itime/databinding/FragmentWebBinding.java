/*
 * Wraps the fragment_web layout and exposes its WebView and a ContentLoadingProgressBar, both
 * found once in the constructor. Either inflate overload leads through bind to that constructor.
 * The binding sets no WebView settings, loads nothing and never toggles the progress bar, so all
 * of that is done by the caller.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;
import com.briverex.itime.R;

/**
 * Binding of res/layout/fragment_web.xml (generated code in a Gradle build).
 */
public class FragmentWebBinding extends ViewDataBinding {
    @NonNull
    public final WebView webView;
    /**
     * A ContentLoadingProgressBar: show() waits briefly before appearing, and hide() keeps it
     * visible for a minimum time once it has been shown, so short loads may never display it.
     */
    @NonNull
    public final ContentLoadingProgressBar progress;

    /**
     * Zero observed fields are registered, and both ids must exist in the layout.
     */
    protected FragmentWebBinding(Object component, View root) {
        super(component, root, 0);
        webView = root.findViewById(R.id.web_view);
        progress = root.findViewById(R.id.progress);
        setRootTag(root);
    }

    @NonNull
    public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.fragment_web, root, attachToRoot));
    }

    @NonNull
    public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
        // The view is inflated detached, with no parent supplying LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWebBinding bind(@NonNull View view) {
        return new FragmentWebBinding(null, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id; nothing here is bound to data.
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
