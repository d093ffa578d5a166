/*
 * Receives an authorization outcome: an auth code, or a failure code with an optional description.
 */
package com.valrotec.michat_authorization.api

interface IAuthResultResp {

    fun onSuccess(authCode: String)

    fun onFailure(code: Int,desc: String?)
}
