/*
 * Reports the host app's login status to a listener in one synchronous call. It first checks that
 * the package is installed. It then asks the host's content provider through
 * ContentResolver.getType, whose returned string carries JSON rather than a MIME type. The
 * listener receives APP_UNINSTALLED, APP_UNKNOWN or the host's own logStatus value.
 */
package a.a.a.c

import android.content.Context
import android.net.Uri
import android.util.Log
import com.valrotec.michat_authorization.api.IAppInfoApi
import com.valrotec.michat_authorization.api.IAppStatusListener
import com.valrotec.michat_authorization.util.Util
import org.json.JSONObject

/**
 * 宿主信息：向宿主的 AppInfoComponent 询问登录状态
 */
class AppInfoApiImpl : IAppInfoApi {

    override fun setAppStatusListener(context: Context, appStatusListener: IAppStatusListener) {
        // The two-argument form always asks the full host package, not the lite one.
        setAppStatusListener(context, appStatusListener, "com.valrotec.im")
    }

    override fun setAppStatusListener(
        context: Context, appStatusListener: IAppStatusListener,
        packageName: String
    ) {
        if (!Util.isHostInstalled(context, packageName)) {
            Log.d(IAppInfoApi.TAG, "$packageName not installed")
            appStatusListener.onAppStatus(IAppStatusListener.APP_UNINSTALLED)
            return
        }
        val uri = Uri.parse("content://$packageName${IAppInfoApi.APP_AUTHORITIES_SUFFIX}").buildUpon()
            .appendQueryParameter(IAppInfoApi.PARAM_FROM, IAppInfoApi.FROM_LOGIN_STATUS)
            .build()
        // getType returns null when no provider answers the authority, and that null becomes
        // APP_UNKNOWN below.
        val answer = context.contentResolver.getType(uri)
        Log.d(IAppInfoApi.TAG, "$packageName login status: $answer")
        // logStatus is passed on without mapping. An answer that is not JSON, or that lacks
        // logStatus, throws JSONException out of this call before the listener is called.
        appStatusListener.onAppStatus(
            if (answer == null) IAppStatusListener.APP_UNKNOWN else JSONObject(answer).getInt("logStatus")
        )
    }
}
