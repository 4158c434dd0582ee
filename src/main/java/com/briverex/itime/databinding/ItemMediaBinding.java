/*
 * Binds an item_media tile made of a cover image, an add icon, a close icon and a progress bar.
 * Two variables change visibility directly in their setters rather than in executeBindings: media
 * controls the close icon and isPlaceholder controls the add icon. setVariable sends the BR ids to
 * those same setters, so layout-driven calls and direct calls behave alike. The cover image and
 * the progress bar are never touched here and are left to the caller.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.briverex.itime.BR;
import com.briverex.itime.R;
import com.briverex.itime.api.result.Media;
import java.lang.Boolean;

/**
 * Binding of res/layout/item_media.xml (generated code in a Gradle build).
 * img_add shows while @{isPlaceholder}; img_close shows for a local @{media}.
 */
public class ItemMediaBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imgCover;
    @NonNull
    public final ImageView imgAdd;
    @NonNull
    public final ImageView imgClose;
    @NonNull
    public final ProgressBar progress;

    /**
     * Last value given to setMedia. It is kept only for getMedia and is not observed for later
     * changes.
     */
    @Nullable
    protected Media mMedia;

    /**
     * Boxed so that null can be stored. Null hides the add icon just as false does.
     */
    @Nullable
    protected Boolean mIsPlaceholder;

    protected ItemMediaBinding(Object component, View root) {
        super(component, root, 0);
        imgCover = root.findViewById(R.id.img_cover);
        imgAdd = root.findViewById(R.id.img_add);
        imgClose = root.findViewById(R.id.img_close);
        progress = root.findViewById(R.id.progress);
        // Tagging the root lets later binding lookups on this view return this instance.
        setRootTag(root);
    }

    @NonNull
    public static ItemMediaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.item_media, root, attachToRoot));
    }

    @NonNull
    public static ItemMediaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMediaBinding bind(@NonNull View view) {
        return new ItemMediaBinding(null, view);
    }

    public void setMedia(@Nullable Media media) {
        mMedia = media;
        // The close icon shows only for non-null local media. For example, null media or non-local
        // media both give GONE. The change is applied at once, not on a later rebind.
        imgClose.setVisibility(media != null && media.isLocal() ? View.VISIBLE : View.GONE);
    }

    @Nullable
    public Media getMedia() {
        return mMedia;
    }

    public void setIsPlaceholder(@Nullable Boolean isPlaceholder) {
        mIsPlaceholder = isPlaceholder;
        // Boolean.TRUE.equals avoids unboxing, so a null value hides the icon instead of throwing.
        imgAdd.setVisibility(Boolean.TRUE.equals(isPlaceholder) ? View.VISIBLE : View.GONE);
    }

    @Nullable
    public Boolean getIsPlaceholder() {
        return mIsPlaceholder;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // If a value of the wrong type arrives with either id, the cast throws ClassCastException.
        if (BR.media == variableId) {
            setMedia((Media) variable);
            return true;
        }
        if (BR.isPlaceholder == variableId) {
            setIsPlaceholder((Boolean) variable);
            return true;
        }
        // Any other id is reported as unhandled, so the caller can tell it was ignored.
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
        // Setters apply their changes immediately, so there is never anything pending.
        return false;
    }
}
