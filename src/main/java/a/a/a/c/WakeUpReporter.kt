/*
 * Turns each wake callback into an SDK event naming this app's package and the other package.
 */
package a.a.a.c

import a.a.a.b.EventReporter
import android.content.Context
import org.json.JSONObject
import sdk.awake.WakeUpListener

/**
 * 上报每次唤醒：本应用唤醒了合作应用（带响应），或合作应用唤醒了本应用
 */
class WakeUpReporter(private val context: Context) : WakeUpListener {
    override fun onWakeUp(packageName: String, response: String?) {
        val jb = JSONObject()
        jb.put("cpkg", context.packageName)
        jb.put("tpkg", packageName)
        // A non-null response means this app woke packageName (sdk_awake_other). A null response
        // means packageName woke this app.
        EventReporter.report(if (response != null) "sdk_awake_other" else "sdk_awaked_by_other", jb.toString())
    }
}
