/*
 * Shows the action toggles for one moment: a status-bar notification, a home-screen shortcut, a
 * device calendar event, plus a format button for anniversaries and a pause button for counters.
 * Data comes in through onChanged, which reads the current `moment` and sets each toggle's checked
 * state and the pause icon. User input goes back out through onButtonChecked and onClick, which
 * change `moment`, save it with MomentRepository.update and queue background workers. Two flags
 * stored in shared preferences control the shortcut unlock and a one-time tip dialog.
 * onViewCreated registers the preference listener, and onDestroy removes it.
 */
package com.briverex.itime.ui.moment

import android.Manifest
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import billing.PurchaseManager
import com.blankj.utilcode.util.SnackbarUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.umeng.analytics.MobclickAgent
import com.briverex.itime.R
import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.activity.PremiumActivity
import com.briverex.itime.bean.CalendarEvent
import com.briverex.itime.bean.Moment
import com.briverex.itime.databinding.FragmentMomentFunctionsBinding
import com.briverex.itime.db.repository.CalendarEventRepository
import com.briverex.itime.flutter.MyFlutterActivity
import com.briverex.itime.service.worker.IconShortcutWorker
import com.briverex.itime.service.worker.NotificationWorker
import com.briverex.itime.ui.MomentFunctionButton
import com.briverex.itime.ui.drawable.PlayPauseDrawable
import com.briverex.itime.ui.overlap.OverlapManager
import com.briverex.itime.util.EventLogger
import com.briverex.itime.util.CalendarHelper
import com.briverex.itime.util.MyUtils
import com.briverex.itime.util.NotificationHelper
import com.briverex.itime.util.WorkUtils
import com.briverex.itime.util.ext.gone
import com.briverex.itime.util.ext.rotate
import com.briverex.itime.util.ext.visible
import event.UserSignInEvent
import org.greenrobot.eventbus.EventBus
import repository.MomentRepository

/**
 * The fragment is its own click, checked-change and preference listener, and each callback finds
 * the source by comparing it with the binding fields.
 */
class MomentFunctionsFragment : BaseDetailFragment(),
        View.OnClickListener,
        MomentFunctionButton.OnCheckedChangeListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    companion object {
        val tag: String = "MomentFunctionsFragment"

        /**
         * Stores the moment id in the arguments under the key "id", so whatever reads the
         * arguments must use that same key.
         */
        fun newInstance(momentId: Long): MomentFunctionsFragment {
            val args = Bundle()
            args.putLong("id", momentId)
            val fragment = MomentFunctionsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in onCreateView, so reading it before that point throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBinding: FragmentMomentFunctionsBinding
    /**
     * Scoped to the activity, so every fragment in the same activity gets the same DetailViewModel
     * instance.
     */
    private val mDetailViewModel: DetailViewModel by activityViewModels()

    /**
     * Lazy, so requireContext only runs once the fragment is attached. One instance is kept and
     * switched between pause and play on each data change.
     */
    private val playPauseDrawable by lazy {
        PlayPauseDrawable(requireContext())
    }

    /**
     * Set to true only after a share succeeds, and it unlocks the shortcut toggle for users who
     * are not premium.
     */
    private var mSharedApp: Boolean by SharedPrefDelegate("ashaiph7Ierb", false)

    /**
     * Stays true until the user picks "don't show again" in the tip dialog.
     */
    private var tipAppService: Boolean by SharedPrefDelegate("shohJowoch8shah9", true)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = FragmentMomentFunctionsBinding.inflate(inflater)
        return mBinding.root
    }

    /**
     * Hides the shortcut's left icon for premium users or after the app has been shared. Nothing
     * here shows the icon again.
     */
    override fun onResume() {
        super.onResume()
        if (isPremium()) {
            mBinding.funcShortcut.setShowLeftIcon(false)
        } else if (mSharedApp) {
            mBinding.funcShortcut.setShowLeftIcon(false)
        }
    }

    /**
     * Also handles writes made from outside this fragment, such as the write in the share
     * callback, and hides the icon whenever that key changes.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        when (key) {
            "ashaiph7Ierb" -> mBinding.funcShortcut.setShowLeftIcon(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The three toggles report to onButtonChecked, while format and pause report taps to
        // onClick. funcFormat is wired to both.
        mBinding.funcShortcut.setListener(this)
        mBinding.funcNotification.setListener(this)
        mBinding.funcCalender.setListener(this)
        mBinding.funcFormat.setListener(this)
        mBinding.funcFormat.setOnClickListener(this)
        mBinding.funcPause.setOnClickListener(this)

        mBinding.setViewModel(mDetailViewModel)
        // Paired with the unregister call in onDestroy.
        preference.registerOnSharedPreferenceChangeListener(this)
    }


    private fun isPremium(): Boolean {
        return PurchaseManager.getInstance().isPremium()
    }

    /**
     * Returns true when fewer than 4 shortcuts exist, or when this moment already has one, so
     * turning a shortcut off is never blocked. Example: 4 exist and this moment has none, so the
     * result is false and a toast appears if showToast is true.
     */
    private fun checkShortcutLimit(showToast: Boolean = false): Boolean {
        // at most 4 moments may have a shortcut
        if (MomentRepository.countShortcuts() < 4) return true
        if (moment!!.isShowShortcut) return true
        if (showToast) {
            Toast.makeText(this.context, R.string.shortcut_limited, Toast.LENGTH_SHORT).show()
        }
        return false
    }

    /**
     * Returns the flag as it is after show(). The dialog does not block, so the result is true
     * whenever the dialog was shown.
     */
    private fun showTipAppServiceDialog(): Boolean {
        if (tipAppService) {
            AlertDialog.Builder(requireContext())
                    .setMessage(R.string.tip_app_service)
                    .setNegativeButton(R.string.dont_show_again) { _, _ ->
                        tipAppService = false
                    }
                    .setNeutralButton(R.string.app_permission_guide, null)
                    .setPositiveButton(R.string.confirm, null)
                    .show()
                    .getButton(AlertDialog.BUTTON_NEUTRAL)
                    .setOnClickListener {
                        // The neutral button's listener is set after show(), which replaces
                        // AlertDialog's default handling. Tapping it opens the app's system
                        // settings and leaves the dialog open.
                        PermissionUtils.launchAppDetailsSettings()
                    }
        }
        return tipAppService
    }

    /**
     * Runs on each change to the moment list and does nothing while `moment` is null.
     */
    override fun onChanged(t: List<Moment>) {
        super.onChanged(t)

        moment ?: return

        /**
         * update ui for data changed
         */
        mBinding.funcNotification.setChecked(moment!!.isShowNotification)
        mBinding.funcShortcut.setChecked(moment!!.isShowShortcut)
        // The calendar toggle reflects the locally stored CalendarEvent record, not a query of the
        // device calendar.
        mBinding.funcCalender.setChecked(CalendarEventRepository.exists(moment!!.id!!))
        // A null pauseAt means the moment is counting, so the button offers pause. A set value
        // means it is paused, so the button offers play.
        if (moment!!.pauseAt == null) {
            playPauseDrawable.showPause(true)
            mBinding.funcPause.title = getString(R.string.pause)
        } else {
            playPauseDrawable.showPlay(true)
            mBinding.funcPause.title = getString(R.string.count)
        }
        mBinding.funcPause.iconView.setImageDrawable(playPauseDrawable)
        // Anniversaries show the format button instead of pause, and every other moment shows
        // pause instead.
        if (moment!!.isAnniversary) {
            mBinding.funcFormat.visible()
            mBinding.funcPause.gone()
        } else {
            mBinding.funcFormat.gone()
            mBinding.funcPause.visible()
        }
        // Counting restarts on every data change, but only for moments that are not anniversaries.
        if (moment!!.isAnniversary.not()) {
            startCounting()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        preference.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Each branch decides whether to turn its feature on or off from the moment's stored state.
     * When an action cannot proceed, the toggle is forced back to unchecked.
     */
    override fun onButtonChecked(checked: Boolean, button: MomentFunctionButton) {
        when (button) {
            mBinding.funcNotification -> {
                // select notiffication
                if (moment!!.isShowNotification.not()) {
                    // If system notifications are disabled, the user is sent to settings and the
                    // moment is neither changed nor saved.
                    if (NotificationHelper.areNotificationsEnabled(requireContext()).not()) {
                        ToastUtils.showLong(getString(R.string.grant_notification_permission))
                        NotificationHelper.openNotificationSettings(requireContext())
                        mBinding.funcNotification.setChecked(false)
                        return
                    }
                    moment!!.isShowNotification = true
                    // show tip to app service dialog
                    showTipAppServiceDialog()
                    EventLogger.onNotificationEnabled(requireContext(), moment!!)
                    NotificationHelper.showNotification(moment!!)
                    // Schedules NotificationWorker after the notification has been shown directly.
                    WorkUtils.enqueueDelayed(requireContext(), NotificationWorker::class.java)
                } else {
                    moment!!.isShowNotification = false
                    // Cancels the notification by moment id, which pairs with showNotification for
                    // the same moment.
                    NotificationHelper.cancelNotification(requireContext(), moment!!.id)
                }
                // Saves the moment in both the enable and disable cases.
                MomentRepository.update(moment!!)
            }

            mBinding.funcShortcut -> {
                // The limit is checked before the unlock rule, so the limit toast takes priority.
                if (checkShortcutLimit(true).not()) {
                    mBinding.funcShortcut.setChecked(false)
                    return
                }
                // Turning a shortcut on needs premium or a completed share. Turning it off is
                // never blocked here.
                if (moment!!.isShowShortcut.not() && !isPremium() && !mSharedApp) {
                    mBinding.funcShortcut.setChecked(false)
                    Toast.makeText(this.context, R.string.share_to_unlock, Toast.LENGTH_SHORT).show()
                    // If the share succeeds, the callback only sets the flag and hides the icon.
                    // The toggle stays unchecked until the user taps it again.
                    PremiumActivity.launch(requireActivity(), PremiumActivity.TYPE_SHARE_UNLOCK, R.string.share_to_unlock) {
                        MyUtils.shareApp(requireActivity(),
                                object : MyUtils.ShareCallback {
                                    override fun onSuccess() {
                                        mSharedApp = true
                                        mBinding.funcShortcut.setShowLeftIcon(false)
                                    }

                                    override fun onFailed() {
                                    }
                                })
                    }
                } else {
                    showTipAppServiceDialog()
                    MobclickAgent.onEvent(this.context, "ENABLE_SHORTCUT")
                    // Flips the shortcut flag and sets needUpdate before saving, the same way the
                    // pause handler does.
                    moment!!.isShowShortcut = !moment!!.isShowShortcut
                    moment!!.needUpdate = true
                    MomentRepository.update(moment!!)
                    EventBus.getDefault().post(UserSignInEvent(UserSignInEvent.TYPE_SHORTCUT))
                    // IconShortcutWorker is queued after the save, so it runs against the updated
                    // moment.
                    WorkUtils.enqueueDelayed(requireContext(), IconShortcutWorker::class.java)
                }
            }

            mBinding.funcCalender -> {
                /**
                 * click to add calendar event or delete it.
                 */
                val eventExists = CalendarEventRepository.exists(moment!!.id)
                // Write and read calendar permissions are checked one after the other, using
                // request codes 303 and 304. If either is missing, the toggle reverts and nothing
                // is stored.
                if (!checkPermission(requireActivity(), 303, Manifest.permission.WRITE_CALENDAR)) {
                    mBinding.funcCalender.setChecked(false)
                    return
                }
                if (!checkPermission(requireActivity(), 304, Manifest.permission.READ_CALENDAR)) {
                    mBinding.funcCalender.setChecked(false)
                    return
                }
                if (eventExists.not()) {
                    MobclickAgent.onEvent(this.requireContext(), "ENABLE_CALENDAR")
                    // A null event id means the insert failed, so a toast is shown and no local
                    // record is created.
                    val eventId = CalendarHelper.insertMomentEvent(requireContext(), moment)
                    if (eventId == null) {
                        ToastUtils.showLong(getString(R.string.failed_to_write_data))
                        return
                    }
                    val event = CalendarEvent()
                    event.moment = moment
                    event.createAt = org.joda.time.DateTime()
                    // The record's id is the moment id, so exists and findById can look it up by
                    // moment. eventId holds the device calendar's id for the event.
                    event.id = moment!!.id
                    event.eventId = eventId
                    CalendarEventRepository.put(event)
                    SnackbarUtils.with(mBinding.funcCalender)
                            .setMessage(getString(R.string.calendar_event_added))
                            .setAction(getString(R.string.view)) {
                                // The snackbar action opens the event that was just inserted,
                                // using its calendar id.
                                CalendarHelper.viewEvent(requireContext(), eventId)
                            }
                            .show()
                    EventLogger.onCalendarChanged(requireContext(), moment!!, true)
                } else {
                    // Deletes the device event only when its calendar id is known, then removes
                    // the local record. If no record is found, only the analytics event is logged.
                    val event = CalendarEventRepository.findById(moment!!.id!!)
                    if (event != null) {
                        if (event.eventId != null) {
                            LogUtils.i("DELETE EVENT RESULT: " + CalendarHelper.deleteEvent(requireContext(), event.eventId))
                        }
                        CalendarEventRepository.remove(event)
                    }
                    EventLogger.onCalendarChanged(requireContext(), moment!!, false)
                }
            }
        }
    }


    /**
     * Rotates all five buttons by currentAngle. In landscape, the top and bottom padding are
     * equal.
     */
    override fun onRotationChanged(rotation: Int, currentAngle: Float) {
        super.onRotationChanged(rotation, currentAngle)

        mBinding.funcShortcut.rotate(currentAngle)
        mBinding.funcCalender.rotate(currentAngle)
        mBinding.funcNotification.rotate(currentAngle)
        mBinding.funcPause.rotate(currentAngle)
        mBinding.funcFormat.rotate(currentAngle)

        if (screenOrientation!!.isLandscape()) {
            // horizontal
            mBinding.container.setPadding(
                    mBinding.container.paddingLeft
                    , landscapePadding()
                    , mBinding.container.paddingEnd
                    , landscapePadding()
            )
        } else {
            // In portrait, rotation 2 puts portraitPadding at the top and none at the bottom, and
            // any other value does the reverse.
            mBinding.container.setPadding(
                    mBinding.container.paddingLeft
                    , if (rotation == 2) portraitPadding() else 0
                    , mBinding.container.paddingEnd
                    , if (rotation == 2) 0 else portraitPadding()
            )
        }
    }

    override fun onClick(v: View) {
        if (v == mBinding.funcFormat) {
            // The block runs only while the lifecycle is at least STARTED.
            this.lifecycleScope.launchWhenStarted {
                showLoading()
                val momentId = moment!!.id
                // Builds the route by substitution, so id 42 becomes "/moment/42/format".
                MyFlutterActivity.startDefaultCachedEngine(this@MomentFunctionsFragment.requireContext(), "/moment/:id/format".replace(":id", momentId.toString()), momentId)
                dismissLoading()
            }
        } else if (v == mBinding.funcPause) {
            // Pausing stores the current time, and resuming clears it, which gives the null check
            // in onChanged.
            if (moment!!.pauseAt == null) {
                moment!!.pauseAt = org.joda.time.DateTime()
            } else {
                moment!!.pauseAt = null
            }
            moment!!.needUpdate = true
            MomentRepository.update(moment!!)
            // The overlay is refreshed only if it is currently showing this moment.
            if (OverlapManager.currentMomentId() == moment!!.id) {
                OverlapManager.refresh(moment!!)
            }
            MobclickAgent.onEvent(requireContext(), "CLICK_PAUSE")
        }
    }
}
