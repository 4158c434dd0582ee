/*
 * Prompts the user about a newer app version by plugging a custom dialog into the
 * AllenVersionChecker flow. showUpdateDialog builds UIData from an AppVersion and fires a version
 * request against the session base URL. On success the request hands back that prebuilt UIData
 * rather than parsing the response, and the library then asks the custom dialog listener for a
 * dialog, which builds an AppVersionDialog. In the dialog, the ignore button cancels all checker
 * missions and records the skipped version code in shared preferences, while the market button
 * logs an event and opens the app store.
 */
package com.briverex.itime.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder
import com.allenliu.versionchecklib.v2.builder.UIData
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.R
import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.api.result.AppVersion
import com.briverex.itime.util.EventLogger
import com.briverex.itime.util.MyUtils
import session.UserSessionManager

class AppVersionDialog(context: Context, val appVersion: AppVersion) : Dialog(context, R.style.AppVersionDialog) {

    init {
        setContentView(R.layout.dialog_new_version)
        setCanceledOnTouchOutside(true)

        val tvMsg: TextView = findViewById(R.id.tv_msg)
        val tvTitle: TextView = findViewById(R.id.tv_title)

        tvMsg.text = appVersion.updateLog
        // The title is the new_version_detected format string with versionName filled in, the same
        // title that showUpdateDialog sets on UIData.
        tvTitle.text = context.getString(R.string.new_version_detected, appVersion.versionName)

        findViewById<View>(R.id.btn_ignore).setOnClickListener {
            onIgnoreClick()
        }
        findViewById<View>(R.id.btn_go_market).setOnClickListener {
            onMarketClick(context)
        }
    }

    private fun onIgnoreClick() {
        AllenVersionChecker.getInstance().cancelAllMission()
        // 记住用户忽略的版本号
        var ignoreVersion: Int by SharedPrefDelegate("Aociezebaij2", 0)
        // Assigning the delegated local writes through SharedPrefDelegate, so the versionCode,
        // narrowed to Int, is stored under that key; 0 is what reading gives when nothing was
        // stored.
        ignoreVersion = appVersion.versionCode.toInt()
    }

    private fun onMarketClick(context: Context) {
        EventLogger.logEvent(context, "UPGRADE_APP")
        MyUtils.openAppStore(context)
    }

    companion object {
        fun showUpdateDialog(context: Context, appVersion: AppVersion) {

            val builder = UIData.create()
            builder.setDownloadUrl(appVersion.fileUrl)
            builder.setTitle(context.getString(R.string.new_version_detected, appVersion.versionName))
            builder.setContent(appVersion.updateLog)

            val downloadBuilder = AllenVersionChecker.getInstance().requestVersion()
                .setRequestUrl(UserSessionManager.getInstance().baseUrl)
                .request(object : RequestVersionListener {

                    override fun onRequestVersionFailure(message: String) {
                        // 请求失败时不做处理
                    }

                    // The response string is not read: the returned UIData was built beforehand
                    // from the caller's AppVersion, so the prompt reflects that object.
                    override fun onRequestVersionSuccess(
                        downloadBuilder: DownloadBuilder,
                        result: String
                    ): UIData? {
                        // 直接返回已构建的 UIData
                        return builder
                    }
                })

            // 可选配置
            downloadBuilder.setApkName(appVersion.versionName)
            downloadBuilder.setShowNotification(true)
            downloadBuilder.setShowDownloadingDialog(true)
            downloadBuilder.setOnCancelListener { onCancelled() }
            // The library calls this hook to get its version dialog, and the dialog takes its text
            // from the captured appVersion.
            downloadBuilder.setCustomVersionDialogListener { dialogContext, uiData ->
                createDialog(appVersion, dialogContext, uiData)
            }
            // Starts the request and the rest of the update flow with the options set above.
            downloadBuilder.executeMission(context)
        }

        private fun onCancelled() {
            LogUtils.d("cancel")
        }

        private fun createDialog(appVersion: AppVersion, dialogContext: Context, uiData: UIData): Dialog {
            return AppVersionDialog(dialogContext, appVersion)
        }
    }
}
