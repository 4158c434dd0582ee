/*
 * Wraps the fragment_bg_video layout and exposes its ExoPlayer StyledPlayerView. The inflate
 * overloads funnel into bind, and bind into the constructor, where the one lookup happens. The
 * binding carries no variables, so it never links a player to the view.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.briverex.itime.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * Binding of res/layout/fragment_bg_video.xml (generated code in a Gradle build).
 */
public class FragmentBgVideoBinding extends ViewDataBinding {
    /**
     * The binding only finds this view. A StyledPlayerView displays nothing until a player is set
     * on it, so the caller has to attach one.
     */
    @NonNull
    public final StyledPlayerView playerView;

    /**
     * Passes zero observed fields and tags the root. If the layout lacks player_view, the field is
     * null.
     */
    protected FragmentBgVideoBinding(Object component, View root) {
        super(component, root, 0);
        playerView = root.findViewById(R.id.player_view);
        setRootTag(root);
    }

    @NonNull
    public static FragmentBgVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.fragment_bg_video, root, attachToRoot));
    }

    @NonNull
    public static FragmentBgVideoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the caller decides where the view is
        // added.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBgVideoBinding bind(@NonNull View view) {
        return new FragmentBgVideoBinding(null, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Rejects every variable id, because there is nothing in this binding to bind.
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
