/*
 * A Runnable that calls AsyncAwake.awake with the context it was built with, on whichever thread
 * runs it.
 */
package a.a.a.c

import android.content.Context

/**
 * ApiFactory 延迟执行的唤醒任务
 */
class AwakeTask(private val asyncAwake: AsyncAwake, private val context: Context) : Runnable {
    override fun run() {
        asyncAwake.awake(context)
    }
}
