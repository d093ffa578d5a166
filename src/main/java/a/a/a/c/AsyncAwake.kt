/*
 * Goes through each wake entry in its fixed config and asks the awake helper which of the listed
 * partner packages answered. The answering packages are reported as one sdk_awake_packages event.
 * The work runs on the calling thread; AwakeTask only wraps it as a Runnable.
 */
package a.a.a.c

import a.a.a.b.EventReporter
import android.content.Context
import com.valrotec.michat_authorization.awake.SDKThirdPartAwakeComponent
import com.valrotec.michat_authorization.awake.model.ActionInfo
import com.valrotec.michat_authorization.awake.model.AwakeConfig
import org.json.JSONArray
import org.json.JSONObject

/**
 * 异步唤醒：按唤醒配置逐个唤醒合作应用，并上报被唤醒的包名
 */
class AsyncAwake {

    // wakeInterval 和 startWakeDelay 以秒计，只是配置值，这里不据此定时
    val config = AwakeConfig(
        arrayListOf(ActionInfo(WAKEUP_ACTION, "com.valrotec.im/com.valrotec.im.lite")),
        24 * 60 * 60,
        60
    )

    fun awake(context: Context) {
        // Each ActionInfo is handled separately, so two entries give two events. A null wakelist
        // does nothing.
        config.wakelist?.forEach { info ->
            val pkgs = SDKThirdPartAwakeComponent.helper.findWakeUpPackages(context, info)
            // A null result from the helper reports nothing for that entry.
            if (pkgs != null) {
                val jb = JSONObject()
                jb.put("cpkg", context.packageName)
                // Example: if only the full host answers, the params are {"cpkg":"<this
                // app>","pkgs":["<full host>"]}.
                jb.put("pkgs", JSONArray(pkgs))
                EventReporter.report("sdk_awake_packages", jb.toString())
            }
        }
    }

    companion object {
        const val WAKEUP_ACTION = "com.valrotec.michat_authorization.awake.WAKEUP_ACTION"
    }
}
