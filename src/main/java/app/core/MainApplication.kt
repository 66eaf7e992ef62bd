/*
 * Starts Koin once per process in onCreate, after the superclass setup, with INFO-level Android
 * logging, this application as the Android context and a Koin fragment factory.
 */
package app.core

import app.common.model.CommunicationApp
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.androidx.fragment.koin.fragmentFactory
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

open class MainApplication : CommunicationApp() {

    override fun onCreate() {
        super.onCreate()

        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@MainApplication)
            fragmentFactory()
        }
    }
}
