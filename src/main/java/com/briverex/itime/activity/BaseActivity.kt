package com.briverex.itime.activity

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.briverex.itime.ui.dialog.LoadingDialog

/**
 * 所有页面的基类：加载框与 Fragment 替换
 */
open class BaseActivity : AppCompatActivity() {

    private var loadingDialog: LoadingDialog? = null

    /**
     * Shows the shared loading dialog of this page; a finishing page shows nothing.
     */
    fun showLoading() {
        if (isFinishing || isDestroyed) return
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog?.show()
    }

    fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Puts the fragment into the container view, replacing whatever it held.
     */
    fun replaceFragment(fragment: Fragment, containerId: Int) {
        supportFragmentManager.beginTransaction()
            .replace(containerId, fragment)
            .commit()
    }

    override fun onDestroy() {
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroy()
    }
}
