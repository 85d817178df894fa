package com.netease.android.cloudgame.application

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import app.cloud.gaming.client.service.ServiceLocator
import app.cloud.gaming.client.service.user.GameServiceImpl
import app.cloud.gaming.client.service.user.LoginServiceImpl
import app.cloud.gaming.client.service.user.UserInfoServiceImpl
import app.cloud.gaming.client.service.user.api.ExitGameService
import app.cloud.gaming.client.service.user.api.GameStartService
import app.cloud.gaming.client.service.user.api.LoginService
import app.cloud.gaming.client.service.user.api.UserInfoService
import com.netease.android.cloudgame.plugin.export.interfaces.LoginImpl
import platform.app.shared.core.plugin.api.service.BillingPayService
import platform.app.shared.core.plugin.api.service.PayService

/**
 * The app's Application; its companion hands the one instance, its context, resources and the
 * main-thread handler to code that has no context of its own.
 */
class CGApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        ServiceLocator.register(PayService::class.java, BillingPayService())
        ServiceLocator.register(LoginService::class.java, LoginServiceImpl(LoginImpl.URS_H5))
        ServiceLocator.register(UserInfoService::class.java, UserInfoServiceImpl())
        val games = GameServiceImpl()
        ServiceLocator.register(GameStartService::class.java, games)
        ServiceLocator.register(ExitGameService::class.java, games)
    }

    companion object {
        lateinit var instance: CGApp

        private val handler by lazy { Handler(Looper.getMainLooper()) }

        @JvmStatic
        fun getContext(): Context = instance

        @JvmStatic
        fun getAppContext(): Context = instance

        @JvmStatic
        fun getApp(): Application = instance

        @JvmStatic
        fun getApplication(): Application = instance

        fun getResources(): Resources = instance.resources

        @JvmStatic
        fun getMainHandler(): Handler = handler
    }
}
