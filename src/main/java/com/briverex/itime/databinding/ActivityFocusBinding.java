/*
 * Holds direct references to the views of the focus screen's layout and to two bound variables, a
 * view model and a Moment. Views are looked up once in the constructor, and the setters apply
 * their values at once, so the deferred binding pass in executeBindings has nothing to do and
 * nothing is ever pending. Only the moment affects a view, the title text; the view model is
 * stored and returned but drives no view here.
 */
package com.briverex.itime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.briverex.itime.BR;
import com.briverex.itime.R;
import com.briverex.itime.bean.Moment;
import com.briverex.itime.ui.focus.FocusViewModel;
import com.briverex.itime.ui.focus.TodayTimelineView;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binding of res/layout/activity_focus.xml (generated code in a Gradle build).
 */
public class ActivityFocusBinding extends ViewDataBinding {
    @NonNull
    public final MotionLayout motionLayout;
    @NonNull
    public final ImageView btnBack;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final ImageView btnCalendar;
    @NonNull
    public final ImageView btnAdd;
    @NonNull
    public final TextView tvTodaySummary;
    @NonNull
    public final TodayTimelineView todayTimeline;
    @NonNull
    public final FrameLayout calendarContainer;
    @NonNull
    public final MagicIndicator magicIndicator;
    @NonNull
    public final ViewPager2 chartPager;
    @NonNull
    public final Button btnStart;
    @NonNull
    public final LayoutFocusHistoryButtonBinding btnHistory;

    @Nullable
    protected FocusViewModel mViewModel;

    @Nullable
    protected Moment mMoment;

    protected ActivityFocusBinding(Object component, View root) {
        // The 0 tells ViewDataBinding there are no observable fields to watch, which matches
        // onFieldChange always returning false.
        super(component, root, 0);
        motionLayout = root.findViewById(R.id.motion_layout);
        btnBack = root.findViewById(R.id.btn_back);
        tvTitle = root.findViewById(R.id.tv_title);
        btnCalendar = root.findViewById(R.id.btn_calendar);
        btnAdd = root.findViewById(R.id.btn_add);
        tvTodaySummary = root.findViewById(R.id.tv_today_summary);
        todayTimeline = root.findViewById(R.id.today_timeline);
        calendarContainer = root.findViewById(R.id.calendar_container);
        magicIndicator = root.findViewById(R.id.magic_indicator);
        chartPager = root.findViewById(R.id.chart_pager);
        btnStart = root.findViewById(R.id.btn_start);
        // The included layout gets its own binding, bound to the view with id btn_history.
        btnHistory = LayoutFocusHistoryButtonBinding.bind(root.findViewById(R.id.btn_history));
        // Tags the root with this binding so it can later be looked up from the view.
        setRootTag(root);
    }

    @NonNull
    public static ActivityFocusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates the layout and wraps the result; with attachToRoot true the inflater returns
        // root, so bind then looks up the views under that parent.
        return bind(inflater.inflate(R.layout.activity_focus, root, attachToRoot));
    }

    @NonNull
    public static ActivityFocusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFocusBinding bind(@NonNull View view) {
        // The view must contain this layout's ids; otherwise findViewById returns null for the
        // @NonNull fields.
        return new ActivityFocusBinding(null, view);
    }

    public void setViewModel(@Nullable FocusViewModel viewModel) {
        mViewModel = viewModel;
    }

    @Nullable
    public FocusViewModel getViewModel() {
        return mViewModel;
    }

    public void setMoment(@Nullable Moment moment) {
        mMoment = moment;
        // A null moment clears the title; otherwise the title shows moment.name right away.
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
        // Dispatches by generated BR id; returning false tells the caller the variable is not used
        // by this layout.
        if (BR.viewModel == variableId) {
            setViewModel((FocusViewModel) variable);
            return true;
        }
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
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
