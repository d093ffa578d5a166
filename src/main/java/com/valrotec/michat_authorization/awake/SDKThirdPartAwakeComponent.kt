/*
 * Lets apps that share this component wake each other through content providers. As the target,
 * getType reads the caller's package from the source query parameter and reports it to the static
 * listener on the main thread after a delay. As the caller, AwakeHelper.findWakeUpPackages queries
 * other providers for an action, calls their getType with its own package as source, and reports
 * each one that answers "response_success". The listener is static, so both roles share it, and
 * nothing is reported while it is null.
 */
package com.valrotec.michat_authorization.awake

import android.annotation.TargetApi
import android.content.ContentProvider
import android.content.ContentProviderClient
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ComponentInfo
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.valrotec.michat_authorization.awake.model.ActionInfo
import sdk.awake.WakeUpListener

class SDKThirdPartAwakeComponent : ContentProvider() {

    companion object {
        /**
         * The one shared helper; findWakeUpPackages locks on it while calling the listener.
         */
        val helper = AwakeHelper()
        var listener: WakeUpListener? = null
    }

    override fun onCreate(): Boolean {
        helper.logDebug("onCreate")
        return true
    }

    /**
     * Query, insert, update and delete only log and return null or 0; getType alone does work.
     */
    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor? {
        helper.logDebug("query $uri, $projection, $selection, $selectionArgs, $sortOrder")
        return null
    }

    /**
     * Wake-up entry point: the caller passes its package name as "source",
     * which is handed to the listener shortly afterwards on the main thread.
     */
    override fun getType(uri: Uri): String? {
        helper.logDebug("getType $uri")
        val from = uri.getQueryParameter("source")
        if (from != null) {
            helper.logDebug("wake-up from: $from")
            // The report comes 500 ms after getType returns, so the caller has its answer first;
            // it runs on the main thread whatever thread the call arrived on.
            Handler(Looper.getMainLooper()).postDelayed(WakeUpTask(from), 500)
        }
        // findWakeUpPackages counts only this exact string as success; it is returned even without
        // a source.
        return "response_success"
    }

    override fun insert(uri: Uri, cv: ContentValues?): Uri? {
        helper.logDebug("insert $uri, $cv")
        return null
    }

    override fun update(
        uri: Uri, cv: ContentValues?, selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        helper.logDebug("getType $uri, $cv, $selection, $selectionArgs")
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        helper.logDebug("getType $uri, $selection, $selectionArgs")
        return 0
    }

    class AwakeHelper {

        /**
         * Returns the woken packages, or null when the SDK is below KitKat, info or its fields are
         * missing, no provider matches, or none answered success; it never returns an empty list.
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        fun findWakeUpPackages(context: Context, info: ActionInfo?): List<String>? {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return null
            }
            if (info == null) {
                return null
            }
            if (TextUtils.isEmpty(info.pkgs) || TextUtils.isEmpty(info.action)) {
                return null
            }
            // An exact-match allow-list, e.g. "a.b/c.d" admits only providers from a.b and c.d.
            val pkgs = info.pkgs!!.split("/").toTypedArray()
            val intent = Intent()
            intent.action = info.action
            val resolveInfos =
                context.packageManager.queryIntentContentProviders(intent, 0)
            if (resolveInfos.isEmpty()) {
                logDebug("no package has WAKEUP_ACTION action")
                return null
            }
            val packageName: String = context.packageName
            val targetPackages: MutableList<String> = ArrayList()
            for (resolveInfo in resolveInfos) {
                var providerInfo: ComponentInfo? = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    providerInfo = resolveInfo.providerInfo
                }
                if (providerInfo == null) {
                    // An empty ComponentInfo has no package name, so the check below skips it.
                    providerInfo = ComponentInfo()
                }
                val providerPackage = providerInfo.packageName
                if (TextUtils.isEmpty(providerPackage)) {
                    logDebug("ignore package: $providerPackage")
                    continue
                }
                if (TextUtils.equals(packageName, providerPackage)) {
                    logDebug("ignore package: $providerPackage")
                    continue
                }
                if (!pkgs.contains(providerPackage)) {
                    logDebug("ignore package: $providerPackage")
                    continue
                }
                if (providerInfo is ProviderInfo) {
                    val uri =
                        Uri.parse("content://" + providerInfo.authority + "?source=" + packageName)
                    logDebug("awake uri: $uri")
                    var client: ContentProviderClient? = null
                    var response: String? = null
                    try {
                        client = context.contentResolver
                            .acquireContentProviderClient(uri)
                        // Null when the authority does not resolve, in which case that package is
                        // skipped.
                        if (client != null) {
                            response = client.getType(uri)
                            if (response != null) {
                                logDebug("wake-up response: $response - $providerPackage")
                            }
                            if (response == "response_success") {
                                targetPackages.add(providerPackage)
                                // Here the two-argument onWakeUp runs on the calling thread,
                                // unlike the delayed one-argument form on the target side.
                                synchronized(this) {
                                    listener?.onWakeUp(providerPackage, response)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // A failure, such as a provider this app may not access, skips only that
                        // package.
                        logDebug("startContentProvider error: " + e.message)
                    } finally {
                        // Released whether getType succeeded, threw or was never reached.
                        client?.release()
                    }
                } else {
                    logDebug("ignore package: $providerPackage")
                }
            }
            if (!targetPackages.isEmpty()) {
                return targetPackages
            }
            return null
        }

        fun logDebug(msg: String) {
            if ("googleplay" == "devtest") {
                Log.d("SDK_ThirdPartAwake", msg)
            }
        }
    }

    internal class WakeUpTask(private val source: String) : Runnable {

        override fun run() {
            listener?.onWakeUp(source)
        }

    }
}
