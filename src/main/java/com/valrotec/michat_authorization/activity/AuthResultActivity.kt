/*
 * Headless activity that receives an authorization result intent, hands it to Util.handleResult
 * with itself as the IAuthResultResp callback, and closes at once. The outcome is forwarded to
 * AppActivity's MiChat response methods.
 */
package com.valrotec.michat_authorization.activity

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.valrotec.michat_authorization.api.IAuthResultResp
import com.valrotec.michat_authorization.util.Util
import org.cocos2dx.javascript.AppActivity

class AuthResultActivity : AppCompatActivity(), IAuthResultResp {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.handleResult(intent, this)
        // Called after handleResult returns, so the activity never stays on screen.
        finish()
    }

    override fun onFailure(code: Int, desc: String?) {
        Log.d("dev AuthResultActivity", "onFailure code:$code;desc:$desc")
        AppActivity.miChatErrorResponse(code, desc)
    }

    override fun onSuccess(authCode: String) {
        AppActivity.miChatSuccessResponse(authCode)
        // the auth code itself is kept out of the log
        Log.d("dev AuthResultActivity", "onSuccess desc:<hidden>")
    }
}
