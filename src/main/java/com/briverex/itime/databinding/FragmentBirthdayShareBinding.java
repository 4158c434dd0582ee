/*
 * Binds the fragment_birthday_share layout and, unlike the plain bindings, accepts a Moment
 * variable. setMoment, reached directly or through setVariable with BR.moment, stores the moment
 * and copies its name and solar date into the title and date views at once. Those views are
 * written here rather than in executeBindings, which stays empty, so later changes to the same
 * Moment are not reflected until setMoment is called again.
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
import com.briverex.itime.BR;
import com.briverex.itime.R;
import com.briverex.itime.bean.Moment;

/**
 * Binding of res/layout/fragment_birthday_share.xml (generated code in a Gradle build).
 */
public class FragmentBirthdayShareBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout shareContent;
    @NonNull
    public final ImageView ivRotate;
    @NonNull
    public final ImageView ivAvatar;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvDate;

    /**
     * The last value passed to setMoment, possibly null. getMoment returns it unchanged, and
     * nothing else reads it.
     */
    @Nullable
    protected Moment mMoment;

    /**
     * Five views are resolved once. setMoment relies on tvTitle and tvDate being present.
     */
    protected FragmentBirthdayShareBinding(Object component, View root) {
        super(component, root, 0);
        shareContent = root.findViewById(R.id.share_content);
        ivRotate = root.findViewById(R.id.iv_rotate);
        ivAvatar = root.findViewById(R.id.iv_avatar);
        tvTitle = root.findViewById(R.id.tv_title);
        tvDate = root.findViewById(R.id.tv_date);
        setRootTag(root);
    }

    @NonNull
    public static FragmentBirthdayShareBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.fragment_birthday_share, root, attachToRoot));
    }

    @NonNull
    public static FragmentBirthdayShareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBirthdayShareBinding bind(@NonNull View view) {
        return new FragmentBirthdayShareBinding(null, view);
    }

    /**
     * Updates the views immediately. A null moment clears both texts, since setText(null) shows an
     * empty string. ivRotate, ivAvatar and shareContent are left to the caller.
     */
    public void setMoment(@Nullable Moment moment) {
        mMoment = moment;
        tvTitle.setText(moment == null ? null : moment.name);
        // The date is cleared when either the moment or its solarDate is null. A Moment with a
        // name but no solarDate shows only its title, and a present date is displayed through its
        // toString form.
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
        // Only BR.moment is accepted. The cast allows null but throws ClassCastException for any
        // non-Moment object, and every other id returns false without touching the views.
        if (BR.moment == variableId) {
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
        // Rebinding runs the empty executeBindings, so it does not reapply mMoment to the views.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
