/*
 * Gives each part of the detail page the current moment and rotation events: onViewCreated creates
 * an OrientationTracker and observes the shared view model's query for the id, and onChanged keeps
 * its first result. The tracker is enabled only between onResume and onPause; onRotationChanged is
 * empty here, so a part that cares overrides it.
 */
package com.briverex.itime.ui.moment

import android.app.Activity
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.briverex.itime.R
import com.briverex.itime.bean.Moment
import com.briverex.itime.ui.fragment.BaseFragment
import com.briverex.itime.ui.text.StoppableView
import com.briverex.itime.util.ext.dp

/**
 * 日子详情页各部分的基类：跟随 "id" 参数对应的日子，并感知屏幕旋转
 */
open class BaseDetailFragment : BaseFragment(), Observer<List<Moment>>,
    OrientationTracker.OnRotationChangedListener {

    /**
     * Activity-scoped, so every part of the page gets one DetailViewModel and, through its cache,
     * one query.
     */
    private val detailViewModel: DetailViewModel by activityViewModels()

    /**
     * The moment being shown, null until it has loaded or after it was deleted.
     */
    var moment: Moment? = null

    val preference: SharedPreferences
        get() = preferences

    var screenOrientation: OrientationTracker? = null
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        screenOrientation = OrientationTracker(requireContext()).also { it.listener = this }
        // Fragment arguments win: if they exist without "id" the result is -1 with no fallback;
        // only without arguments is the activity's extra read.
        val id = arguments?.getLong("id", -1) ?: requireActivity().intent.getLongExtra("id", -1)
        // Tied to viewLifecycleOwner, so observation ends when the view is destroyed, not the
        // fragment.
        detailViewModel.getMomentLiveData(id).observe(viewLifecycleOwner, this)
    }

    override fun onResume() {
        super.onResume()
        screenOrientation?.enable()
    }

    override fun onPause() {
        super.onPause()
        screenOrientation?.disable()
    }

    override fun onChanged(value: List<Moment>) {
        moment = value.firstOrNull()
    }

    override fun onRotationChanged(rotation: Int, angle: Float) {
    }

    /**
     * Starts the live count of the detail page (its countdown ticks every second).
     */
    fun startCounting() {
        (activity?.findViewById<View>(R.id.moment_countdown) as? StoppableView)?.onResume()
    }

    /**
     * Top and bottom padding of the content while the screen lies sideways.
     */
    fun landscapePadding(): Int = 16.dp

    /**
     * Padding that keeps the content clear of the screen's edge in portrait.
     */
    fun portraitPadding(): Int = 48.dp

    /**
     * True when the permission is granted; otherwise asks for it and returns false.
     */
    fun checkPermission(activity: Activity, requestCode: Int, permission: String): Boolean {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        // The answer comes later to the activity's onRequestPermissionsResult under requestCode,
        // so false means asked, not refused.
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        return false
    }
}
