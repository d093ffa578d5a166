/*
 * Turns the host's answer in the intent extras into an AuthResult and hands it to
 * AuthSdkHelper.sendAuthResult, which starts AuthResultActivity to deliver it; then it finishes at
 * once.
 */
package com.valrotec.michat_authorization.activity

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.valrotec.michat_authorization.bean.AuthResult
import sdk.device.AuthSdkHelper

class AuthorizationResultActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val authCode: String? = intent?.getStringExtra("authCodeFromHost")
        // Falls back to 1001 when the extra is absent; the value is null only when there is no
        // intent.
        val responseCode: Int? = intent?.getIntExtra("authResponseCodeFromHost", 1001)
        // the auth code itself is kept out of the log
        Log.e("authSdk","AuthorizationResultActivity code = ${if (authCode.isNullOrEmpty()) authCode else "<hidden>"}  responseCode = $responseCode")
        // An empty code means failure whatever the response code: no code with response 1005 sends
        // 1005, FAILED, while any code sends 1000, SUCCESS.
        if (authCode.isNullOrEmpty()) {
            AuthSdkHelper.sendAuthResult(
                AuthResult(
                    code = responseCode ?: 1001,
                    description = "FAILED"
                )
            )
        } else {
            AuthSdkHelper.sendAuthResult(
                AuthResult(
                    code = 1000,
                    description = "SUCCESS",
                    authCode = authCode
                )
            )
        }
        finish()
    }
}
