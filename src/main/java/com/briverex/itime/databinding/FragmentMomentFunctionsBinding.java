/*
 * Binds the fragment_moment_functions layout: a container plus five MomentFunctionButton views
 * resolved once in the constructor. It also holds an optional DetailViewModel set through
 * setViewModel or through setVariable with BR.viewModel. Storing the view model changes no view,
 * and executeBindings is empty, so the caller must read the view model and configure the buttons
 * itself.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.briverex.itime.BR;
import com.briverex.itime.R;
import com.briverex.itime.ui.MomentFunctionButton;
import com.briverex.itime.ui.moment.DetailViewModel;

/**
 * Binding of res/layout/fragment_moment_functions.xml (generated code in a Gradle build).
 */
public class FragmentMomentFunctionsBinding extends ViewDataBinding {
    /**
     * The parent of the function buttons as found by id; the binding never adds or removes
     * children.
     */
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final MomentFunctionButton funcNotification;
    @NonNull
    public final MomentFunctionButton funcShortcut;
    @NonNull
    public final MomentFunctionButton funcCalender;
    @NonNull
    public final MomentFunctionButton funcPause;
    @NonNull
    public final MomentFunctionButton funcFormat;

    /**
     * The most recent view model passed in, possibly null. Only getViewModel reads it back, and
     * nothing observes it.
     */
    @Nullable
    protected DetailViewModel mViewModel;

    /**
     * All six ids must be present in the layout, because findViewById yields null for any that is
     * missing. The field funcCalender uses the id func_calender.
     */
    protected FragmentMomentFunctionsBinding(Object component, View root) {
        super(component, root, 0);
        container = root.findViewById(R.id.container);
        funcNotification = root.findViewById(R.id.func_notification);
        funcShortcut = root.findViewById(R.id.func_shortcut);
        funcCalender = root.findViewById(R.id.func_calender);
        funcPause = root.findViewById(R.id.func_pause);
        funcFormat = root.findViewById(R.id.func_format);
        setRootTag(root);
    }

    @NonNull
    public static FragmentMomentFunctionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return bind(inflater.inflate(R.layout.fragment_moment_functions, root, attachToRoot));
    }

    @NonNull
    public static FragmentMomentFunctionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMomentFunctionsBinding bind(@NonNull View view) {
        return new FragmentMomentFunctionsBinding(null, view);
    }

    /**
     * Only stores the reference: no view is updated and no rebind is requested, so replacing or
     * clearing the view model has no visible effect by itself.
     */
    public void setViewModel(@Nullable DetailViewModel viewModel) {
        mViewModel = viewModel;
    }

    @Nullable
    public DetailViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.viewModel is handled. Null is accepted, an object of another type throws
        // ClassCastException at the cast, and other ids return false.
        if (BR.viewModel == variableId) {
            setViewModel((DetailViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        // Rebinding runs the empty executeBindings, so mViewModel is never pushed into the
        // buttons.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, because setting the view model queues nothing.
        return false;
    }
}
