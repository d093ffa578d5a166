package com.valrotec.michat_authorization.factory

import a.a.a.b.EventReporter
import a.a.a.c.AppInfoApiImpl
import a.a.a.c.AsyncAwake
import a.a.a.c.AuthorizationApiImpl
import a.a.a.c.AwakeTask
import a.a.a.c.WakeUpReporter

import android.content.Context
import android.os.Handler
import android.os.HandlerThread

import com.valrotec.michat_authorization.api.IAppInfoApi
import com.valrotec.michat_authorization.api.IAuthorizationApi
import com.valrotec.michat_authorization.awake.SDKThirdPartAwakeComponent
import sdk.device.AuthSdkHelper

import org.json.JSONObject

object ApiFactory {

    /**
     * 获取宿主apk的AppInfo接口
     */
    @JvmStatic
    fun getAppInfoApi(): IAppInfoApi {
        return AppInfoApiImpl()
    }

    /**
     * 获取授权接口
     */
    @JvmStatic
    fun getAuthApi(): IAuthorizationApi {
        return AuthorizationApiImpl()
    }

    /**
     * 初始化唤醒模块
     */
    @JvmStatic
    fun init(context: Context) {
        // The init event carries the host package plus a fixed SDK version name and code.
        val jb = JSONObject()
        jb.put("cpkg",context.packageName)
        jb.put("ver_name","1.0.1")
        jb.put("ver_code",20220120)
        EventReporter.report("sdk_awake_init",jb.toString())
        val asyncAwake=AsyncAwake()
        AuthSdkHelper.updateAppVersions(context)
        // Each init call starts a HandlerThread for the delayed task; it quits once the task has run.
        val handlerThread = HandlerThread("awake_thread")
        handlerThread.start()
        // 延迟一分钟后在后台线程执行唤醒任务
        Handler(handlerThread.looper).postDelayed(AwakeTask(asyncAwake, context), 1000 * 60)
        Handler(handlerThread.looper).postDelayed({ handlerThread.quitSafely() }, 1000 * 60)
        // This is set right after the delayed task is posted, which runs one minute later.
        SDKThirdPartAwakeComponent.listener = WakeUpReporter(context)
    }

}
