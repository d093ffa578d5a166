package com.valrotec.michat_authorization.util

import android.content.Context
import android.content.Intent

import com.valrotec.michat_authorization.api.IAuthResultResp
import com.valrotec.michat_authorization.bean.AuthResult

object Util {

    @JvmStatic
    fun handleResult(intent: Intent, resp: IAuthResultResp) {
        val authResultBundle = intent.getBundleExtra("authResultBundle")
        val authResult: AuthResult? = authResultBundle?.getParcelable("authResult")
        // A missing bundle or result gives a null code, which falls to else and reports 1001.
        when (authResult?.code) {
            // Code 1000 is success. A null authCode here throws NullPointerException.
            1000 -> resp.onSuccess(authResult!!.authCode!!)
            0 -> resp.onFailure(0,"host not installed")
            1 -> resp.onFailure(1,"not support authorization")
            2 -> resp.onFailure(2,"open auth entrance failed")
            160-> resp.onFailure(160,"request failed")
            161 -> resp.onFailure(161,"user canceled")
            162 -> resp.onFailure(162,"auth function disabled")
            else -> resp.onFailure(1001, "failed")
        }
    }

    /** 捕获异常的方法 */
    @JvmStatic
    fun <T> invokeCatchException(logic: () -> T, exceptionLogic: ((Exception) -> T)? = null): T? {
        // Returns null if logic throws and no exceptionLogic is given. Only Exception is caught,
        // not Error.
        return try {
            logic()
        } catch (e: Exception) {
            exceptionLogic?.invoke(e)
        }
    }

    /**
     * 宿主是否安装
     */
    fun isHostInstalled(context: Context, hostPackageName: String) =
        invokeCatchException({
            // Throws when the package is missing, so the catch yields null and the result is
            // false.
            context.packageManager.getPackageInfo(hostPackageName, 0)
        })?.run {
            true
        } ?: false

}
