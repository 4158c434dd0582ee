/*
 * Gives the profile screen typed access to its account buttons, avatar, moments list and three
 * text views, found by id when the binding is built from the root view. It carries no variables or
 * observed fields, so nothing here fills the views; values must be set on the fields directly.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.briverex.itime.R;

/**
 * Binding of res/layout/activity_profile.xml (generated code in a Gradle build).
 */
public class ActivityProfileBinding extends ViewDataBinding {
    @NonNull
    public final Button btnDeleteAccount;
    @NonNull
    public final Button btnDeleteAll;
    @NonNull
    public final Button btnLogout;
    @NonNull
    public final Button btnUnbindWechat;
    @NonNull
    public final ImageView ivAvatar;
    @NonNull
    public final ListView lvMoments;
    @NonNull
    public final TextView nickText;
    @NonNull
    public final TextView tvBindWechat;
    @NonNull
    public final TextView tvPremium;

    protected ActivityProfileBinding(Object component, View root) {
        // A field count of 0 matches onFieldChange, which never asks for a rebind.
        super(component, root, 0);
        btnDeleteAccount = root.findViewById(R.id.btn_delete_account);
        btnDeleteAll = root.findViewById(R.id.btn_delete_all);
        btnLogout = root.findViewById(R.id.btn_logout);
        btnUnbindWechat = root.findViewById(R.id.btn_unbind_wechat);
        ivAvatar = root.findViewById(R.id.iv_avatar);
        // lvMoments is a plain ListView; its rows come from whatever adapter is set on it, not
        // from this binding.
        lvMoments = root.findViewById(R.id.lv_moments);
        nickText = root.findViewById(R.id.nick_text);
        tvBindWechat = root.findViewById(R.id.tv_bind_wechat);
        tvPremium = root.findViewById(R.id.tv_premium);
        // Stores the binding on the root so the view can be mapped back to it.
        setRootTag(root);
    }

    @NonNull
    public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.activity_profile, root, attachToRoot));
    }

    @NonNull
    public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityProfileBinding bind(@NonNull View view) {
        return new ActivityProfileBinding(null, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id is refused, so setting a layout variable through the generic API has no
        // effect.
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
