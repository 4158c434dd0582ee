/*
 * Runs the application's startup sequence through initialize. First it sets up WorkManager, the UI
 * mode, screen scaling and the MyApplication providers, opens the database and runs a one-time
 * moment update guarded by a preference flag. It then queues LaunchStarter boot tasks, starts them
 * and blocks on await before starting Koin. Koin is configured by StartKoinAction, which reads the
 * lazy koinModule, so the Retrofit instances and API services are built only at that point. Last,
 * it records a first-launch timestamp once and registers and enables AlarmReceiver.
 */
package com.briverex.itime.util

import android.app.Application
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import androidx.work.Configuration
import androidx.work.WorkManager
import com.blankj.utilcode.util.AdaptScreenUtils
import com.blankj.utilcode.util.LogUtils
import com.briverex.itime.MyApplication
import com.briverex.itime.R
import com.briverex.itime.api.Api
import com.briverex.itime.api.service.AlertApi
import com.briverex.itime.api.service.AppVersionApi
import com.briverex.itime.api.service.GoogleApi
import com.briverex.itime.api.service.ICalendarTokenApi
import com.briverex.itime.api.service.LabelApi
import com.briverex.itime.api.service.MediaApi
import com.briverex.itime.api.service.MomentApi
import com.briverex.itime.api.service.PremiumApi
import com.briverex.itime.api.service.SmsApi
import com.briverex.itime.api.service.TimeSpanApi
import com.briverex.itime.api.service.UserApi
import com.briverex.itime.api.service.WeChatApi
import com.briverex.itime.api.utils.GsonUtil
import com.briverex.itime.bean.model.LabelModel
import com.briverex.itime.bean.model.PremiumModel
import com.briverex.itime.bean.model.UserModel
import com.briverex.itime.db.DBBox
import com.briverex.itime.flutter.MyFlutterActivity
import com.briverex.itime.service.AlarmReceiver
import com.briverex.itime.service.ConfigProviderImpl
import com.briverex.itime.service.LoginNavigator
import com.briverex.itime.service.PremiumDialogHandler
import com.briverex.itime.ui.inhistory.TodayInHistoryViewModel
import com.briverex.itime.util.boottask.InitApiTask
import com.briverex.itime.util.boottask.FontInitTask
import com.briverex.itime.util.boottask.LockScreenInitTask
import com.briverex.itime.util.boottask.ThirdPartySdkInitTask
import com.briverex.itime.util.boottask.ThemeColorInitTask
import com.briverex.itime.util.boottask.WorkerScheduleTask
import com.briverex.itime.util.boottask.AdSplashTask
import com.briverex.itime.util.boottask.UpgradeDBTask
import com.briverex.itime.util.ad.AdSuyiInitializer
import com.briverex.itime.util.launchstarter.LaunchStarter
import com.briverex.itime.util.ext.UiModeHelper
import org.joda.time.DateTime
import org.joda.time.Seconds
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import org.koin.dsl.module
import purchase.PurchaseManager
import repository.MomentRepository
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import session.UserSessionManager

/**
 * 与隐私有关的方法。
 *
 */
object PrivacyUtil {

    // Koin 依赖注入模块
    private val koinModule by lazy {
        // The module body runs once, when the lazy value is first read, so the base URL is
        // captured from UserSessionManager at that moment with /api/v1/ appended, and a later
        // baseUrl change does not reach these Retrofit instances.
        module {
            val url = UserSessionManager.getInstance().baseUrl + "/api/v1/"
            // retrofit uses Api.cacheRetrofitClient and is the instance registered as the Retrofit
            // singleton; only MediaApi is created from it.
            val retrofit = Retrofit.Builder()
                    .baseUrl(url)
                    .client(Api.cacheRetrofitClient)
                    .addConverterFactory(GsonConverterFactory.create(GsonUtil.getGson()))
                    .build()
            // openRetrofit shares the URL and Gson converter but uses Api.okHttpClient; all the
            // other API services below come from it, and it is not registered itself.
            val openRetrofit = Retrofit.Builder()
                    .baseUrl(url)
                    .client(Api.okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(GsonUtil.getGson()))
                    .build()

            // UserModel is a single shared instance, while the two viewModel entries give each
            // ViewModel owner its own instance; LabelModel receives the context supplied in
            // StartKoinAction.
            single { UserModel() }
            viewModel { TodayInHistoryViewModel() }
            viewModel { LabelModel(androidContext()) }

            single { retrofit }
            single { retrofit.create(MediaApi::class.java) }
            single { openRetrofit.create(PremiumApi::class.java) }
            single { openRetrofit.create(MomentApi::class.java) }
            single { openRetrofit.create(GoogleApi::class.java) }
            single { openRetrofit.create(UserApi::class.java) }
            single { openRetrofit.create(WeChatApi::class.java) }
            single { openRetrofit.create(TimeSpanApi::class.java) }
            single { openRetrofit.create(AlertApi::class.java) }
            single { openRetrofit.create(LabelApi::class.java) }
            single { openRetrofit.create(SmsApi::class.java) }
            single { openRetrofit.create(AppVersionApi::class.java) }

            // Koin resolves the PremiumModel constructor argument through get() from the
            // registered definitions when the singleton is first requested.
            single { PremiumModel(get()) }
            single { openRetrofit.create(ICalendarTokenApi::class.java) }
        }
    }



    /**
     * WorkManager.initialize and startKoin both set process-wide state, so this is written to run
     * once per process, before any code uses WorkManager, the database or Koin.
     */
    fun initialize(context: Application) {
        // Initialize WorkManager
        val configuration = Configuration.Builder()
                .setMinimumLoggingLevel(Log.INFO)
                .build()

        WorkManager.initialize(context, configuration)
        // When the UI-mode key is absent, -1 is used; a stored value that is not an integer makes
        // toInt throw.
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // 设置用户选择的UI主题
        val mode = preferences.getString(
                context.getString(R.string.key_pref_ui_mode), "-1")?.toInt() ?: -1
        UiModeHelper.applyUiMode(mode)

        // Scales the screen metrics so that the screen width equals 375 design units.
        AdaptScreenUtils.adaptWidth(context.resources, 375)
        MyApplication.apply {
            userLoginProvider = LoginNavigator()
            billProvider = PremiumDialogHandler()
            configProvider = ConfigProviderImpl()
            // privacyAgreed is cached here once at startup from MyUtils.hasAgreedPrivacy.
            privacyAgreed = MyUtils.hasAgreedPrivacy(context)
        }

        LocaleHelper.init(context)
        LockScreenHelper.init(context)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // The feature flag stays enabled while its preference key has never been written.
        FeatureFlags.setEnabled(preferences.getBoolean("xou4EiCh", true))

        // open database
        DBBox.open(context)

        PurchaseManager.getInstance().init(context)

        // 仅执行一次：标记所有计时需要更新
        if (preferences.getBoolean("eingia5O", true)) {
            // The flag defaults to true, so on the first run every stored moment is marked
            // needUpdate and saved one by one, and the flag is then set to false so later launches
            // skip this loop.
            MomentRepository.findAll().forEach {
                LogUtils.d("升级计时:${it.name}-${it.time}-${it.solarDate}")
                it.needUpdate = true
                MomentRepository.update(it)
            }
            preferences.edit().putBoolean("eingia5O", false).apply()
        }

        // 任务调度
        LaunchStarter.init(context)
        // The eight tasks are only queued here. They begin at starter.start(), after the ad,
        // Google, remote-config and Flutter-engine calls below have run on this thread.
        val starter = LaunchStarter.createInstance()
        starter.addTask(FontInitTask())
                .addTask(UpgradeDBTask())
                .addTask(InitApiTask())
                .addTask(WorkerScheduleTask())
                .addTask(ThemeColorInitTask())
                .addTask(LockScreenInitTask())
                .addTask(ThirdPartySdkInitTask())
                .addTask(AdSplashTask())

        AdSuyiInitializer.initAds(context)
        GoogleHelper.getInstance(context)
        AdRemoteConfig.init(context)

        // Called for its side effect of preparing the cached Flutter engine; the return value is
        // discarded.
        MyFlutterActivity.getCachedEngine(context)

        starter.start()
        // Koin starts only after await returns, so the work the starter waits on runs before any
        // definition in koinModule exists.
        starter.await()

        startKoin(StartKoinAction(context))
        val now = DateTime.now()
        // Logs whole seconds between MyApplication.launchTime and now, truncated, e.g. 2.7 s logs
        // as 2s.
        LogUtils.i("启动耗时:${Seconds.secondsBetween(MyApplication.launchTime, now).seconds}s")

        // Written only when absent, so the key keeps the timestamp of the first launch that
        // reached this point.
        if (!preferences.contains("xih3Sha1Caea")) {
            preferences.edit().putLong("xih3Sha1Caea", now.millis).apply()
        }

        // 接收闹钟的广播信息
        val filter = IntentFilter()
        filter.addAction("com.briverex.itime.ACTION_ALARM")
        // Registers the receiver at runtime on the application context for the custom alarm
        // action; the component is enabled separately below.
        context.registerReceiver(AlarmReceiver(), filter)

        // 启用 AlarmReceiver 组件
        val receiver = ComponentName(context, AlarmReceiver::class.java)
        // DONT_KILL_APP lets the component state change without killing the running process.
        context.packageManager.setComponentEnabledSetting(
                receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP)
    }

    /**
     * Passed to startKoin as its configuration function. It turns Koin logging off and supplies
     * the Application as androidContext, which LabelModel's definition needs. It then loads
     * koinModule, which is the first read of that lazy value.
     */
    private class StartKoinAction(private val app: Application) : Function1<KoinApplication, Unit> {
        override fun invoke(koinApp: KoinApplication) {
            with(koinApp) {
                // Koin Android logger
                androidLogger(Level.NONE)
                //inject Android context
                androidContext(app)

                modules(koinModule)
            }
        }
    }
}
