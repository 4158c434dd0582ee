/*
 * Exposes the eighteen views of the fragment_settings layout: row containers, two icon and switch
 * pairs, an unlock label, and a divider. The constructor resolves each one once by id after bind,
 * reached from either inflate overload, creates the binding. The binding has no variables, no
 * observed fields and an empty executeBindings, so click listeners, switch state and visibility
 * are set by the caller.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;
import com.briverex.itime.R;

/**
 * Binding of res/layout/fragment_settings.xml (generated code in a Gradle build).
 */
public class FragmentSettingsBinding extends ViewDataBinding {
    /**
     * Typed as LinearLayout, so the card_premium element in the layout must be a LinearLayout or a
     * subclass of it, or the assignment fails with a ClassCastException.
     */
    @NonNull
    public final LinearLayout cardPremium;
    @NonNull
    public final TextView tvUnlock;
    @NonNull
    public final LinearLayout llWidgets;
    @NonNull
    public final LinearLayout llThemeColor;
    @NonNull
    public final LinearLayout llNumeralsTypeface;
    @NonNull
    public final LinearLayout llPreferences;
    /**
     * The overlap row groups this container with imgOverlap and switchOverlap. The binding does
     * not connect the three, so any coupling between the row and its switch is code outside this
     * class.
     */
    @NonNull
    public final LinearLayout linearOverlap;
    @NonNull
    public final ImageView imgOverlap;
    @NonNull
    public final SwitchCompat switchOverlap;
    /**
     * Like the overlap row, the lock screen row pairs a container with imgLockScreen and
     * switchLockScreen. Switch state is neither read nor written here.
     */
    @NonNull
    public final LinearLayout llLockScreen;
    @NonNull
    public final ImageView imgLockScreen;
    @NonNull
    public final SwitchCompat switchLockScreen;
    @NonNull
    public final LinearLayout llIcs;
    /**
     * Declared as a plain View, so any view type in the layout fits this field.
     */
    @NonNull
    public final View dividerFeedback;
    @NonNull
    public final LinearLayout llHelpFeedback;
    @NonNull
    public final LinearLayout llRateApp;
    @NonNull
    public final LinearLayout llShareApp;
    @NonNull
    public final LinearLayout llAbout;

    /**
     * Eighteen lookups run in declaration order. Any id absent from the layout leaves its field
     * null despite the annotation, so layout ids and these lookups must change together.
     */
    protected FragmentSettingsBinding(Object component, View root) {
        super(component, root, 0);
        cardPremium = root.findViewById(R.id.card_premium);
        tvUnlock = root.findViewById(R.id.tv_unlock);
        llWidgets = root.findViewById(R.id.ll_widgets);
        llThemeColor = root.findViewById(R.id.ll_theme_color);
        llNumeralsTypeface = root.findViewById(R.id.ll_numerals_typeface);
        llPreferences = root.findViewById(R.id.ll_preferences);
        linearOverlap = root.findViewById(R.id.linear_overlap);
        imgOverlap = root.findViewById(R.id.img_overlap);
        switchOverlap = root.findViewById(R.id.switch_overlap);
        llLockScreen = root.findViewById(R.id.ll_lock_screen);
        imgLockScreen = root.findViewById(R.id.img_lock_screen);
        switchLockScreen = root.findViewById(R.id.switch_lock_screen);
        llIcs = root.findViewById(R.id.ll_ics);
        dividerFeedback = root.findViewById(R.id.divider_feedback);
        llHelpFeedback = root.findViewById(R.id.ll_help_feedback);
        llRateApp = root.findViewById(R.id.ll_rate_app);
        llShareApp = root.findViewById(R.id.ll_share_app);
        llAbout = root.findViewById(R.id.ll_about);
        setRootTag(root);
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true with a non-null root, inflate returns that root, and every
        // lookup then searches beneath the parent.
        return bind(inflater.inflate(R.layout.fragment_settings, root, attachToRoot));
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingsBinding bind(@NonNull View view) {
        return new FragmentSettingsBinding(null, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is rejected, because this binding declares none.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        // Schedules a rebind that only reaches the empty executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
