package a.a.a.c

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.valrotec.michat_authorization.api.IAuthorizationApi
import com.valrotec.michat_authorization.bean.AuthResult
import com.valrotec.michat_authorization.util.Util
import sdk.device.AuthSdkHelper

/**
 * 授权：打开宿主（MiChat 或其 lite 版）的授权入口，宿主通过 AuthorizationResultActivity 返回结果
 */
class AuthorizationApiImpl : IAuthorizationApi {

    override fun auth(context: Context, appId: String, authExtraParams: Map<String, String>?) {
        AuthSdkHelper.updateAppVersions(context)
        // The return in the else branch has type Nothing, so host is a String in the two remaining
        // branches.
        val host = when {
            Util.isHostInstalled(context, "com.valrotec.im") -> "com.valrotec.im"
            Util.isHostInstalled(context, "com.valrotec.im.lite") -> "com.valrotec.im.lite"
            else -> return AuthSdkHelper.sendAuthResult(AuthResult(0, "FAILED"))
        }
        val builder = Uri.parse("michat://$host/authorization").buildUpon()
            .appendQueryParameter("appId", appId)
            .appendQueryParameter("packageName", context.packageName)
        // Extra params are appended after appId and packageName. A duplicate key adds a second
        // value rather than replacing the first.
        authExtraParams?.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context such as the
        // Application.
        val intent = Intent(Intent.ACTION_VIEW, builder.build())
            .setPackage(host)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // An installed full host without an entrance ends here with code 1, even when the lite one
        // could serve.
        if (context.packageManager.resolveActivity(intent, 0) == null) {
            AuthSdkHelper.sendAuthResult(AuthResult(1, "FAILED"))
            return
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            AuthSdkHelper.sendAuthResult(AuthResult(2, "FAILED"))
        }
    }
}
