package vallelio.libs.base

import android.app.Application

/** 应用, 为基础库提供上下文 */
open class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: Application
    }
}
