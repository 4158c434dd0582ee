/*
 * Shows Flutter pages on a single engine shared across launches. provideFlutterEngine always goes
 * through getCachedEngine, which builds the engine, starts Dart and attaches the channel only when
 * the cache has no entry for ENGINE_ID. startDefaultCachedEngine warms that engine, stores the
 * route and moment id on the handler singleton, and then starts the activity. The Flutter side
 * therefore reads these values from the handler, not from the intent.
 */
package com.briverex.itime.flutter

import android.content.Context
import android.content.Intent
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel

/**
 * 使用缓存引擎的 Flutter 页面。引擎只创建一次，创建时注册 method channel，所有调用交给
 * FlutterMethodHandler。
 */
class MyFlutterActivity : FlutterActivity() {

    override fun provideFlutterEngine(context: Context): FlutterEngine {
        return getCachedEngine(context)
    }

    companion object {
        const val ENGINE_ID = "default_engine"
        const val CHANNEL_NAME = "com.briverex.itime/flutter"

        /**
         * The channel of the cached engine; null until the engine has been created.
         */
        var channel: MethodChannel? = null
            private set

        /**
         * Returns the cached engine, creating it, starting its default entrypoint and registering
         * the channel on first use.
         */
        fun getCachedEngine(context: Context): FlutterEngine {
            // A cache hit returns early, so the channel and its handler are set up only once for
            // each cached engine.
            FlutterEngineCache.getInstance().get(ENGINE_ID)?.let { return it }
            // The application context lets the engine outlive the activity that first requested
            // it.
            val engine = FlutterEngine(context.applicationContext)
            engine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
            channel = MethodChannel(engine.dartExecutor.binaryMessenger, CHANNEL_NAME).apply {
                setMethodCallHandler(FlutterMethodHandler.getInstance())
            }
            FlutterEngineCache.getInstance().put(ENGINE_ID, engine)
            return engine
        }

        /**
         * Opens the Flutter page at route on the cached engine. The route and moment id are kept
         * on FlutterMethodHandler, where the Flutter side reads them ("getRoute", and the calls
         * about the current moment).
         */
        fun startDefaultCachedEngine(context: Context, route: String, momentId: Long = -1L) {
            getCachedEngine(context)
            FlutterMethodHandler.getInstance().route = route
            // When no moment applies, the default -1 is stored as is.
            FlutterMethodHandler.getInstance().momentId = momentId
            context.startActivity(Intent(context, MyFlutterActivity::class.java))
        }
    }
}
