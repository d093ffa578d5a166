/*
 * Declares how a caller registers an IAppStatusListener for a context, optionally for a named
 * package, and holds string constants shared by implementations. Both registrations may throw
 * JSONException.
 */
package com.valrotec.michat_authorization.api

import android.content.Context
import androidx.annotation.Keep
import org.json.JSONException

@Keep
interface IAppInfoApi {

    @Throws(JSONException::class)
    fun setAppStatusListener(context: Context, appStatusListener: IAppStatusListener)

    @Throws(JSONException::class)
    fun setAppStatusListener(context: Context, appStatusListener: IAppStatusListener,
                             packageName:String)

    companion object {

        const val APP_AUTHORITIES_SUFFIX = ".authorization.info.AppInfoComponent"

        const val PARAM_FROM = "from"
        const val FROM_LOGIN_STATUS = "login"
        const val TAG = "AppInfoApi"
    }
}
