/*
 * Base for one unit of app start-up work. Subclasses put the work in run and override the two
 * flags to choose its thread and whether later tasks wait for it.
 */
package startup

import android.content.Context
import com.briverex.itime.util.launchstarter.LaunchStarter

/**
 * 启动任务。由 LaunchStarter 按添加顺序执行。
 */
abstract class StartupTask {

    /**
     * The application context handed to LaunchStarter.init.
     */
    val context: Context
        get() = LaunchStarter.context

    /**
     * Main-thread tasks run on the thread that calls LaunchStarter.start; the others on a worker
     * thread.
     */
    open fun runOnMainThread(): Boolean = false

    /**
     * Tasks added after a waiting task start only once it has finished.
     */
    open fun needWait(): Boolean = false

    abstract fun run()
}
