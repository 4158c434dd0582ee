/*
 * Gives typed access to the two buttons and three text views of the dialog_agree_license layout.
 * Inflation or an existing view goes through bind into the constructor, which resolves every field
 * once. Nothing is data-bound: the binding accepts no variables and schedules no work, so callers
 * drive the views directly.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.briverex.itime.R;

/**
 * Binding of res/layout/dialog_agree_license.xml (generated code in a Gradle build).
 */
public class DialogAgreeLicenseBinding extends ViewDataBinding {
    @NonNull
    public final Button btnAgree;
    @NonNull
    public final Button btnDisagree;
    @NonNull
    public final TextView txtViewLicense;
    @NonNull
    public final TextView txtViewPrivacy;
    @NonNull
    public final TextView txtViewUserPolicy;

    /**
     * The lookups run once, in this order, and the references are never refreshed. A missing id
     * leaves that field null despite the annotation, so every id here must exist in the layout.
     */
    protected DialogAgreeLicenseBinding(Object component, View root) {
        super(component, root, 0);
        btnAgree = root.findViewById(R.id.btn_agree);
        btnDisagree = root.findViewById(R.id.btn_disagree);
        txtViewLicense = root.findViewById(R.id.txt_view_license);
        txtViewPrivacy = root.findViewById(R.id.txt_view_privacy);
        txtViewUserPolicy = root.findViewById(R.id.txt_view_user_policy);
        setRootTag(root);
    }

    @NonNull
    public static DialogAgreeLicenseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.dialog_agree_license, root, attachToRoot));
    }

    @NonNull
    public static DialogAgreeLicenseBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the view comes back unattached. The root
        // element's layout_ attributes then get no parent LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAgreeLicenseBinding bind(@NonNull View view) {
        return new DialogAgreeLicenseBinding(null, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, because this binding handles no variables and nothing set
        // through here reaches the views.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        // requestRebind only schedules a pass, and that pass ends in the empty executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
