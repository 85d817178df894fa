package com.netease.android.cloudgame.application

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper

/**
 * The app's Application; its companion hands the one instance, its context, resources and the
 * main-thread handler to code that has no context of its own.
 */
class CGApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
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
