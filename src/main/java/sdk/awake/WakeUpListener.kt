/*
 * Callback for wake events; response defaults to null for Kotlin callers.
 */
package sdk.awake

/**
 * 唤醒回调：被其他应用唤醒时只带对方包名；唤醒了其他应用时还带对方的响应
 */
interface WakeUpListener {
    fun onWakeUp(packageName: String, response: String? = null)
}
