/*
 * Binds an item_moment_progress row that pairs a moment's title and date with a circular progress
 * indicator. Setting the moment, either directly or through setVariable with BR.moment, writes the
 * two texts at once. The indicator's value is never set here, so the caller has to drive it.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.briverex.itime.BR;
import com.briverex.itime.R;
import com.briverex.itime.bean.Moment;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Binding of res/layout/item_moment_progress.xml (generated code in a Gradle build).
 */
public class ItemMomentProgressBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final CircularProgressIndicator progressCircular;

    /**
     * Most recent moment, returned by getMoment. It is not observed, so changes made to it later
     * are not reflected.
     */
    @Nullable
    protected Moment mMoment;

    protected ItemMomentProgressBinding(Object component, View root) {
        // No local fields means no observable objects are watched.
        super(component, root, 0);
        tvTitle = root.findViewById(R.id.tv_title);
        tvDate = root.findViewById(R.id.tv_date);
        progressCircular = root.findViewById(R.id.progress_circular);
        // Lets later binding lookups on this root return this instance.
        setRootTag(root);
    }

    @NonNull
    public static ItemMomentProgressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.item_moment_progress, root, attachToRoot));
    }

    @NonNull
    public static ItemMomentProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMomentProgressBinding bind(@NonNull View view) {
        return new ItemMomentProgressBinding(null, view);
    }

    public void setMoment(@Nullable Moment moment) {
        mMoment = moment;
        // A null moment clears the title rather than leaving stale text.
        tvTitle.setText(moment == null ? null : moment.name);
        // solarDate is rendered with toString(). A null moment or a null solarDate leaves the date
        // empty and keeps toString from being called on null.
        tvDate.setText(moment == null || moment.solarDate == null ? null : moment.solarDate.toString());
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
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        // Since executeBindings is empty, the requested rebind has no visible effect.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
