/*
 * Runs startup tasks: main-thread tasks run inline on the thread that calls start, and the rest go
 * to one cached thread pool shared by all instances. init must be called before context is read,
 * or the lateinit property throws.
 */
package com.briverex.itime.util.launchstarter

import android.content.Context
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import startup.StartupTask

/**
 * 启动任务调度：按添加顺序执行任务，await 等待全部完成。
 */
class LaunchStarter private constructor() {

    private val tasks = mutableListOf<StartupTask>()
    private val futures = mutableListOf<Future<*>>()

    fun addTask(task: StartupTask): LaunchStarter {
        tasks.add(task)
        return this
    }

    /**
     * Runs the tasks in the order they were added. A failure in a worker-thread task is thrown
     * again by await (or here, for a waiting task).
     */
    fun start() {
        for (task in tasks) {
            if (task.runOnMainThread()) {
                task.run()
                continue
            }
            // A submitted task may overlap later ones unless needWait makes start block on this
            // future first.
            val future = executor.submit { task.run() }
            futures.add(future)
            if (task.needWait()) {
                future.get()
            }
        }
    }

    /**
     * Blocks until every task started by start has finished.
     */
    fun await() {
        // get throws ExecutionException for a task that failed, stopping at the first one in list
        // order.
        futures.forEach { it.get() }
    }

    companion object {
        lateinit var context: Context
            private set

        private val executor: ExecutorService by lazy { Executors.newCachedThreadPool() }

        fun init(context: Context) {
            this.context = context.applicationContext
        }

        fun createInstance(): LaunchStarter = LaunchStarter()
    }
}
