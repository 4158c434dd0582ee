package com.briverex.itime.activity

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.constants.AppConstants
import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.api.service.AppVersionApi
import com.briverex.itime.api.service.GoogleApi
import com.briverex.itime.api.service.MomentApi
import com.briverex.itime.databinding.ActivityMainBinding
import com.briverex.itime.flutter.MyFlutterActivity
import com.briverex.itime.ui.dialog.ChooseMomentTypeDialog
import com.briverex.itime.util.CalendarHelper
import com.briverex.itime.util.ext.callApi
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import io.flutter.embedding.android.FlutterView
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.koin.android.ext.android.inject

/**
 * 主页面：Flutter 页面（缓存引擎，method channel 交给 FlutterMethodHandler），恢复时执行版本检查和
 * 黄历同步。
 */
class MainActivity : BaseActivity() {

    val appVersionApi: AppVersionApi by inject()
    val momentApi: MomentApi by inject()
    val googleApi: GoogleApi by inject()

    lateinit var mBinding: ActivityMainBinding

    private var momentTypeDialog: ChooseMomentTypeDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        val flutterView = FlutterView(this)
        flutterView.attachToFlutterEngine(MyFlutterActivity.getCachedEngine(this))
        mBinding.flutterContainer.addView(flutterView)
        mBinding.fabAdd.setOnClickListener { getMomentTypeDialog().show() }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch { runResumeTasks(DateTime.now()) }
    }

    /**
     * Google sign-in (GoogleHelper.signIn) answers here; its id token logs the user in.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != AppConstants.REQUEST_CODE_GOOGLE_SIGN_IN) return
        val idToken = try {
            GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)?.idToken
        } catch (e: ApiException) {
            null
        } ?: return
        lifecycleScope.launch {
            callApi({ loginWithGoogle(idToken) }, MainActivityLoginCallback(this@MainActivity))
        }
    }

    fun hasCalendarPermission(): Boolean = CalendarHelper.hasCalendarPermissions(this)

    /**
     * Asks for the calendar permission unless the user chose not to be asked again.
     */
    fun showCalendarPermissionRationale() {
        val ignored = SharedPrefDelegate(SharedPrefDelegate.KEY_CALENDAR_PERMISSION_IGNORED, false)
        val isIgnored: Boolean by ignored
        if (!isIgnored) {
            MainActivityCalendarPermissionRationale(this, ignored).show()
        }
    }

    fun getMomentTypeDialog(): ChooseMomentTypeDialog {
        return momentTypeDialog ?: ChooseMomentTypeDialog(this, MainActivityChooseTypeListener(this))
            .also { momentTypeDialog = it }
    }

    companion object {
        /**
         * Writes value through the given preference delegate.
         */
        fun setCalendarPermissionPrompt(prompt: SharedPrefDelegate<Boolean>, value: Boolean) {
            var stored: Boolean by prompt
            stored = value
        }
    }
}
