/*
 * Callback for an app's status as one of four int codes, from -1 (unknown) to 2 (logged in).
 */
package com.valrotec.michat_authorization.api

import androidx.annotation.Keep

@Keep
interface IAppStatusListener {
    fun onAppStatus(logStatus: Int)

    companion object {
        const val APP_UNKNOWN = -1
        const val APP_UNINSTALLED = 0
        const val APP_NOT_LOGOUT = 1
        const val APP_LOGIN = 2
    }

}
