/*
 * Binds an item_overlap_moment entry with an image, a title and a second text, text1. Only the
 * title is filled from the bound Moment. setMoment writes the name, and setVariable forwards
 * BR.moment to it. The image and text1 are exposed but never written here, so their content must
 * be set by the caller.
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
import com.briverex.itime.BR;
import com.briverex.itime.R;
import com.briverex.itime.bean.Moment;

/**
 * Binding of res/layout/item_overlap_moment.xml (generated code in a Gradle build).
 */
public class ItemOverlapMomentBinding extends ViewDataBinding {
    @NonNull
    public final ImageView img;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView text1;

    /**
     * Last bound moment. It is not observed, so edits to it after binding do not update the title.
     */
    @Nullable
    protected Moment mMoment;

    protected ItemOverlapMomentBinding(Object component, View root) {
        // No observable fields are registered, matching onFieldChange always returning false.
        super(component, root, 0);
        img = root.findViewById(R.id.img);
        tvTitle = root.findViewById(R.id.tv_title);
        text1 = root.findViewById(R.id.text1);
        // Lets later binding lookups on this root return this instance.
        setRootTag(root);
    }

    @NonNull
    public static ItemOverlapMomentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.item_overlap_moment, root, attachToRoot));
    }

    @NonNull
    public static ItemOverlapMomentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemOverlapMomentBinding bind(@NonNull View view) {
        return new ItemOverlapMomentBinding(null, view);
    }

    public void setMoment(@Nullable Moment moment) {
        mMoment = moment;
        // Only the name is shown; a null moment clears it.
        tvTitle.setText(moment == null ? null : moment.name);
    }

    @Nullable
    public Moment getMoment() {
        return mMoment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.moment == variableId) {
            // The cast throws ClassCastException if the value is not a Moment.
            setMoment((Moment) variable);
            return true;
        }
        // Ids other than BR.moment are reported as unhandled.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        // executeBindings is empty, so this rebind does not touch the views.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
