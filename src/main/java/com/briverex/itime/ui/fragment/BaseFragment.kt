package com.briverex.itime.ui.fragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.briverex.itime.activity.BaseActivity
import com.briverex.itime.ui.dialog.LoadingDialog

/**
 * Fragment 基类：宿主 Context、默认偏好设置、加载框与常用跳转
 */
open class BaseFragment : Fragment() {

    /**
     * The activity that hosts this fragment; only valid while attached.
     */
    val hostContext: Context
        get() = requireActivity()

    /**
     * The app's default shared preferences.
     */
    val preferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(requireContext().applicationContext)
    }

    val sharedPrefs: SharedPreferences
        get() = preferences

    private var loadingDialog: LoadingDialog? = null

    fun getFragmentContext(): Context = requireContext()

    fun findViewById(@IdRes id: Int): View = requireView().findViewById(id)

    /**
     * A BaseActivity host shows its own loading dialog, so a page has one at most.
     */
    fun showLoading() {
        val host = activity ?: return
        if (host is BaseActivity) {
            host.showLoading()
            return
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(host)
        }
        loadingDialog?.show()
    }

    fun dismissLoading() {
        val host = activity
        if (host is BaseActivity) {
            host.dismissLoading()
        }
        loadingDialog?.dismiss()
    }

    fun showToast(@StringRes resId: Int) {
        Toast.makeText(requireContext(), resId, Toast.LENGTH_SHORT).show()
    }

    fun openActivity(clazz: Class<*>) {
        startActivity(Intent(requireContext(), clazz))
    }

    override fun onDestroyView() {
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroyView()
    }
}
