/*
 * Writes each SDK event and its JSON parameter text to the info log under TAG.
 */
package a.a.a.b

import android.util.Log

/**
 * SDK事件上报：记录事件和它的参数（JSON文本）
 */
object EventReporter {
    const val TAG = "SDK_Event"

    @JvmStatic
    fun report(event: String, params: String) {
        Log.i(TAG, "$event $params")
    }
}
