/*
 * Starts authorization for an app id; extra parameters default to null.
 */
package com.valrotec.michat_authorization.api

import android.content.Context

interface IAuthorizationApi {
    fun auth(context: Context, appId: String, authExtraParams: Map<String, String>? = null)
}
