package com.briverex.itime.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.briverex.itime.R
import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.ui.dialog.AgreeLicenseDialog
import com.briverex.itime.util.PrivacyUtil

/**
 * 启动页。首次启动先征得隐私同意：同意后保存并初始化（PrivacyUtil），不同意则退出。
 * 之后的启动由 MyApplication 直接初始化，这里只打开主页面。
 */
class SplashActivity : AppCompatActivity(), AgreeLicenseDialog.OnAgreeListener {

    private var showPrivacyDialog by SharedPrefDelegate(SharedPrefDelegate.PRIVACY_KEY, true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        if (showPrivacyDialog) {
            AgreeLicenseDialog(this, this).show()
        } else {
            openMain()
        }
    }

    override fun onAgreeResult(agree: Boolean) {
        if (!agree) {
            finish()
            return
        }
        showPrivacyDialog = false
        PrivacyUtil.initialize(application)
        openMain()
    }

    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
