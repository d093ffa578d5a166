/*
 * Remembers the application context and, when it changes, refreshes device ids and the installed
 * versions of two packages into DeviceIds. It then uses that context to start AuthResultActivity
 * with an AuthResult. updateAppVersions must run first, since sendAuthResult does nothing while no
 * context is stored.
 */
package sdk.device

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import com.valrotec.michat_authorization.bean.AuthResult
import com.valrotec.michat_authorization.util.Util

object AuthSdkHelper {
    private var appContext: Context? = null

    @JvmStatic
    fun updateAppVersions(context: Context) {
        // Compared with the stored context, so repeated calls from the same app skip the reload.
        if (appContext != context.applicationContext) {
            DeviceIds.loadDeviceIds(context)
            val pm = context.packageManager
            try {
                // A missing package leaves the previous value, which is 0 on the first load.
                DeviceIds.imVersionCode = pm.getPackageInfo("com.valrotec.im", 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            try {
                DeviceIds.liteVersionCode = pm.getPackageInfo("com.valrotec.im.lite", 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        appContext = context.applicationContext
    }

    @JvmStatic
    fun sendAuthResult(authResult: AuthResult) {

        // The second lambda logs the exception message, so a failed start is reported only in the
        // log.
        Util.invokeCatchException(
            {
                appContext?.let {context->
                    val intent = Intent()
                        .apply {
                            component = ComponentName(
                                context, "com.valrotec.michat_authorization.activity.AuthResultActivity"
                            )
                            val bundle = Bundle().apply {
                                putParcelable("authResult",authResult)
                            }
                            putExtra("authResultBundle",bundle)
                            // Needed because the start comes from an application context, not an
                            // activity.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    context.startActivity(intent)
                }
            },
            { e ->
                Log.e("authSdk","sendResult error = ${e.message}")
            }
        )
    }
}
