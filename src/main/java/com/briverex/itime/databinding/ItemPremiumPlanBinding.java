/*
 * Binds an item_premium_plan row with a plan container, a price text and a title text. setPlan
 * stores the PremiumPlan and writes its promotion content into the title. setVariable handles no
 * id at all, so the plan can only be set by calling setPlan directly. The price text and the
 * container are never written here and are left to the caller.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.briverex.itime.R;
import com.briverex.itime.api.result.PremiumPlan;

/**
 * Binding of res/layout/item_premium_plan.xml (generated code in a Gradle build).
 */
public class ItemPremiumPlanBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout layoutPlan;
    @NonNull
    public final TextView tvPrice;
    @NonNull
    public final TextView tvTitle;

    /**
     * Last plan given to setPlan, returned by getPlan. It is not observed for later changes.
     */
    @Nullable
    protected PremiumPlan mPlan;

    protected ItemPremiumPlanBinding(Object component, View root) {
        // Zero tracked fields means onFieldChange never has work.
        super(component, root, 0);
        layoutPlan = root.findViewById(R.id.layout_plan);
        tvPrice = root.findViewById(R.id.tv_price);
        tvTitle = root.findViewById(R.id.tv_title);
        // Lets later binding lookups on this root return this instance.
        setRootTag(root);
    }

    @NonNull
    public static ItemPremiumPlanBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.item_premium_plan, root, attachToRoot));
    }

    @NonNull
    public static ItemPremiumPlanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPremiumPlanBinding bind(@NonNull View view) {
        return new ItemPremiumPlanBinding(null, view);
    }

    /**
     * tv_title shows @{plan.promotionContent}.
     */
    public void setPlan(@Nullable PremiumPlan plan) {
        mPlan = plan;
        // A null plan clears the title, so a reused row does not keep old promotion text.
        tvTitle.setText(plan == null ? null : plan.getPromotionContent());
    }

    @Nullable
    public PremiumPlan getPlan() {
        return mPlan;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, including any plan id, so a plan passed through the generic
        // variable path is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        // The rebind has nothing to apply, because setPlan already wrote the title.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
