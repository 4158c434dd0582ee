/*
 * Builds the settings screen. It inflates the binding, sends every row's clicks to one handler and
 * drives two switches, lock screen and overlay window. Turning either switch on is gated by the
 * system draw-over-other-apps permission and by premium status. The initial switch states come
 * from a stored preference and from OverlapManager. A preference-change listener then keeps the
 * overlay switch in sync with two stored keys. The unlock card's label starts from PurchaseManager
 * and is updated on every PremiumModel change. Row clicks either flip a switch, which reruns its
 * listener, or open another screen, some of them Flutter routes.
 */
package com.briverex.itime.ui.fragment

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.umeng.analytics.MobclickAgent
import com.briverex.itime.R
import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.activity.CommonFragmentActivity
import com.briverex.itime.activity.PremiumActivity
import com.briverex.itime.api.result.Premium
import com.briverex.itime.bean.model.PremiumModel
import com.briverex.itime.databinding.FragmentSettingsBinding
import com.briverex.itime.flutter.MyFlutterActivity
import com.briverex.itime.ui.account.login.LoginActivity
import com.briverex.itime.ui.dialog.ColorPickerDialog
import com.briverex.itime.ui.lockscreen.LockScreenService
import com.briverex.itime.ui.overlap.OverlapManager
import com.briverex.itime.ui.overlap.SettingsOverlap
import com.briverex.itime.util.EventLogger
import com.briverex.itime.util.MyUtils
import com.briverex.itime.util.WidgetRefresher
import com.briverex.itime.util.startAnimatedDrawable
import com.briverex.itime.util.ext.hide
import com.briverex.itime.util.ext.requestPermission
import com.briverex.itime.util.ext.show
import billing.PurchaseManager
import org.koin.android.ext.android.inject

/**
 * A simple [Fragment] subclass.
 * Use the [SettingsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SettingsFragment : BaseFragment(), View.OnClickListener,
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Assigned in onCreateView; any access before that throws, since it is lateinit.
     */
    private lateinit var binding: FragmentSettingsBinding

    /**
     * Delegate for the stored lock-screen flag, default false; mLockScreen reads and writes
     * through it.
     */
    private val mLockScreenState = SharedPrefDelegate("4oBjx2A9", false)
    private var mLockScreen: Boolean by mLockScreenState

    val mPremiumModel: PremiumModel by inject()

    private val colorPicker by lazy { ColorPickerDialog(hostContext) }

    /**
     * Stored flag for the lock-screen tip, default true until the user presses the
     * don't-show-again button.
     */
    private val showLockScreenTipState =
        SharedPrefDelegate("zee9Iefoh6iw", true)
    private var showLockScreenTip: Boolean  by showLockScreenTipState


    /**
     * Built once on first use, so every show() reuses the same dialog. The neutral button gets a
     * null listener here and its real action is attached after show(), because getButton only
     * returns the button once the dialog is shown. A listener attached that way also leaves the
     * dialog open after the click.
     */
    private val lockScreenTip: AlertDialog by lazy {
        AlertDialog.Builder(hostContext)
            .setMessage(R.string.tip_lock_screen_service)
            .setNegativeButton(R.string.dont_show_again) { _, _ ->
                showLockScreenTip = false
            }
            .setNeutralButton(R.string.app_permission_guide, null)
            .setPositiveButton(R.string.confirm) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSettingsBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.llWidgets.setOnClickListener(this)
        binding.linearOverlap.setOnClickListener(this)
        binding.llAbout.setOnClickListener(this)
        binding.llIcs.setOnClickListener(this)
        binding.llLockScreen.setOnClickListener(this)
        binding.llHelpFeedback.setOnClickListener(this)
        binding.llNumeralsTypeface.setOnClickListener(this)
        binding.llPreferences.setOnClickListener(this)
        binding.llRateApp.setOnClickListener(this)
        binding.llShareApp.setOnClickListener(this)
        binding.llThemeColor.setOnClickListener(this)
        binding.cardPremium.setOnClickListener(this)

        // The stored state is applied before the listener is attached, so restoring it does not
        // run the enable or disable logic.
        binding.switchLockScreen.isChecked = mLockScreen
        // Setting buttonView.isChecked inside this listener calls it again with the new value. For
        // example, turning it back off for a missing permission reruns the off branch, which
        // stores false, updates the service and logs the disable event.
        binding.switchLockScreen.setOnCheckedChangeListener { buttonView, isChecked ->
            startAnimatedDrawable(binding.imgLockScreen)
            if (!isChecked) {
                mLockScreen = false
                LockScreenService.updateState(requireContext())
                MobclickAgent.onEvent(activity, "DISABLE_LOCK_SCREEN")
            } else {
                if (!Settings.canDrawOverlays(activity)) {
                    // Started from the activity, so this fragment's onActivityResult (code 807,
                    // the overlap's) never sees it. The switch is turned back off here because the
                    // overlay permission is not granted yet, so the user has to turn it on again
                    // afterwards.
                    requireActivity().startActivityForResult(
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse(
                                "package:${requireActivity().packageName}"
                            )
                        ),
                        807
                    )
                    Toast.makeText(
                        requireContext(),
                        R.string.grant_overlap_permission,
                        Toast.LENGTH_SHORT
                    ).show()
                    buttonView.isChecked = false
                    return@setOnCheckedChangeListener
                }
                // Only a premium user gets the lock screen. Anyone else is sent to the premium
                // screen with the lock-screen source, and the switch and the flag go back to
                // false.
                if (PurchaseManager.getInstance().isPremium()) {
                    mLockScreen = true
                    MobclickAgent.onEvent(activity, "ENABLE_LOCK_SCREEN")
                    LockScreenService.updateState(requireContext());
                    // show tip
                    if (showLockScreenTip) {
                        // Shown each time the lock screen is turned on, until the user opts out
                        // through the negative button.
                        lockScreenTip.show()
                        lockScreenTip.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener {

                            PermissionUtils.launchAppDetailsSettings()
                        }
                    }
                } else {
                    PremiumActivity.start(requireContext(), PremiumActivity.sourceLockScreen)
                    buttonView.isChecked = false
                    mLockScreen = false
                }
            }

        }


        // Applied before the listener is attached, as with the lock-screen switch.
        binding.switchOverlap.isChecked = OverlapManager.isEnabled()
        binding.switchOverlap.setOnCheckedChangeListener { _, isChecked ->
            startAnimatedDrawable(binding.imgOverlap)
            // Premium is checked before the permission, so a non-premium user is sent to the
            // premium screen and never reaches the permission screen.
            if (isChecked && !PurchaseManager.getInstance().isPremium()) {
                binding.switchOverlap.isChecked = false
                PremiumActivity.start(requireContext(), PremiumActivity.sourceOverlap)
                return@setOnCheckedChangeListener
            }
            if (isChecked) {
                if (!Settings.canDrawOverlays(activity)) {
                    // Started from this fragment, so its onActivityResult gets the answer.
                    startActivityForResult(
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse(
                                "package:${requireActivity().packageName}"
                            )
                        ),
                        807
                    )
                    Toast.makeText(
                        requireContext(),
                        R.string.grant_overlap_permission,
                        Toast.LENGTH_SHORT
                    ).show()
                    // Unchecking here reruns this listener with false, which calls
                    // OverlapManager.stop().
                    binding.switchOverlap.isChecked = false
                } else {
                    MobclickAgent.onEvent(requireActivity(), "ENABLE_OVERLAP_WINDOW")
                    // Local delegate that persists 1 under one of the two keys
                    // onSharedPreferenceChanged watches.
                    var status: Int by SharedPrefDelegate("riteiqu1yooM", 0)
                    status = 1
                    OverlapManager.start()
                    SettingsOverlap.getInstance().show()
                    return@setOnCheckedChangeListener
                }
            } else {
                OverlapManager.stop()
            }
        }
        // Initial label from PurchaseManager; the observer below overwrites it with each
        // PremiumModel value.
        if (PurchaseManager.getInstance().isPremium()) {
            binding.tvUnlock.text = getString(R.string.unlocked)
        } else {
            binding.tvUnlock.text = getString(R.string.unlock_now)
        }
        mPremiumModel.premium.observe(viewLifecycleOwner, object : Observer<Premium?> {
            override fun onChanged(premium: Premium?) {
                LogUtils.i("Premium Info updated")
                // A null value or an expiry already in the past counts as not unlocked. For
                // example, an expireAt one minute ago shows unlock_now, and one a day ahead shows
                // unlocked.
                if (premium == null || premium.expireAt.isBeforeNow()) {
                    binding.tvUnlock.text = getString(R.string.unlock_now)
                } else {
                    binding.tvUnlock.text = this@SettingsFragment.getString(R.string.unlocked)
                }
            }

        })
        // Paired with the unregister call in onDestroy.
        sharedPrefs.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume, so the feedback row and its divider follow the current
        // MyUtils answer.
        if (!MyUtils.shouldHideFeedback(requireContext())) {
            binding.dividerFeedback.show()
            binding.llHelpFeedback.show()
        } else {
            binding.llHelpFeedback.hide()
            binding.dividerFeedback.hide()
        }
        // Run on every resume, with the widgets row as the view passed in the target.
        WidgetRefresher.refresh(
            requireActivity(),
            WidgetRefresher.Target(
                "cebij5sah6iequie0Aughoovahm3cuji",
                binding.llWidgets
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onClick(v: View?) {
        // A null view has no id to route on.
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.card_premium -> {
                openActivity(PremiumActivity::class.java)
            }
            R.id.linear_overlap -> {
                // Flipping the switch in code runs its checked-change listener, so a row click
                // goes through the same premium and permission checks as tapping the switch.
                binding.switchOverlap.isChecked = !binding.switchOverlap.isChecked
            }
            R.id.ll_about -> {
                CommonFragmentActivity.start(hostContext, 2)
            }
            R.id.ll_ics -> {
                // The iCalendar screen needs a signed-in account; otherwise the user sees a toast
                // and the login screen opens.
                if (PurchaseManager.getInstance().isLoggedIn()) {
                    // Runs once the fragment is at least started, with the loading indicator shown
                    // around the Flutter launch.
                    lifecycleScope.launchWhenStarted {
                        showLoading()
                        MyFlutterActivity.startDefaultCachedEngine(requireContext(), "settings/icalendar")
                        dismissLoading()
                    }
                } else {
                    showToast(R.string.login_in_first)
                    openActivity(LoginActivity::class.java)
                }
            }
            R.id.ll_help_feedback -> {
                MyUtils.openFeedback(requireContext())
            }

            R.id.ll_lock_screen -> {
                // Same pattern as the overlay row: the switch's listener does the real work.
                binding.switchLockScreen.isChecked = !binding.switchLockScreen.isChecked
            }
            R.id.ll_numerals_typeface -> {
                CommonFragmentActivity.start(hostContext, 4)
            }
            R.id.ll_preferences -> {
                CommonFragmentActivity.start(hostContext, 3)
            }
            R.id.ll_rate_app -> {
                MyUtils.rateApp(hostContext)
                EventLogger.logEvent(requireContext(), "RATE_APP")
            }
            R.id.ll_share_app -> {
                // The permission request and the share call are made back to back in this branch.
                hostContext.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                MyUtils.shareApp(requireActivity())
            }
            R.id.ll_theme_color -> {
                // Deferred until the fragment is started, like the iCalendar launch, but without a
                // loading indicator.
                lifecycleScope.launchWhenStarted {
                    MyFlutterActivity.startDefaultCachedEngine(
                        requireContext(), "/clocks"
                    )
                }
            }
            R.id.ll_widgets -> {
                MyFlutterActivity.startDefaultCachedEngine(requireContext(), "/widget/picker")
            }

        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code only goes to super.
        if (requestCode == 807) {
            // The permission screen always answers RESULT_CANCELED, so the permission itself
            // decides whether the overlap starts.
            if (!Settings.canDrawOverlays(requireContext())) {
                return
            }
            // No premium check is needed here, because the overlay switch checks premium before
            // opening the permission screen.
            OverlapManager.start()
            return
        }
    }

    override fun onSharedPreferenceChanged(
        preferences: SharedPreferences?,
        key: String?
    ) {
        // A null key, which the platform can send when the preferences are cleared, is ignored.
        if (key == null) return
        // Either key re-reads OverlapManager.isEnabled(). If the result differs from the switch,
        // the assignment also runs the switch's listener, which starts or stops the overlay.
        if (key == "riteiqu1yooM" || key == "aeph7iGhi2ko") {
            binding.switchOverlap.isChecked = OverlapManager.isEnabled()
        }
    }


    companion object {


        private const val FRAGMENT_TAG = "SETTINGS_FRAGMENT"

        /**
         * Gives callers a fixed tag for adding or finding this fragment.
         */
        fun getFragmentTag(): String {
            return FRAGMENT_TAG
        }

        fun newInstance(): SettingsFragment {
            // The bundle stays empty; this class reads no arguments.
            val args = Bundle()
            val fragment = SettingsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
