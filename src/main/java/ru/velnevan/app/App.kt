/*
 * Sets up process-wide services once, when the application is created. onCreate runs the steps in
 * a fixed order: the global crash handler with CrashActivity, then Koin with every module in
 * KoinModules.all, then Joda time zone data, Firebase, the analytics service with both trackers, a
 * process lifecycle observer and Varioqub. The analytics trackers and Varioqub both receive the
 * application as their Context.
 */
package ru.velnevan.app

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import com.google.firebase.FirebaseApp
import com.yandex.varioqub.appmetricaadapter.AppMetricaAdapter
import com.yandex.varioqub.config.Varioqub
import com.yandex.varioqub.config.VarioqubSettings
import net.danlew.android.joda.JodaTimeInitializer
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.AppMetricaYandex
import ru.velnevan.analytics.MixpanelTracker
import ru.velnevan.app.koin.KoinModules
import ru.velnevan.app.ui.crash.CrashActivity
import ru.velnevan.app.ui.crash.GlobalExceptionHandler
import ru.velnevan.utils.AppLifecycleListener

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        GlobalExceptionHandler.initialize(this, CrashActivity::class.java)
        initKoin()
        AppInitializer.getInstance(this)
            .initializeComponent(JodaTimeInitializer::class.java)
        FirebaseApp.initializeApp(this)
        // AnalyticalService gets the AppMetrica and Mixpanel trackers together; the Mixpanel
        // tracker identifies itself and reads its key as soon as it is constructed here.
        AnalyticalService.init(AppMetricaYandex(this), MixpanelTracker(this))
        // The observer watches the whole process lifecycle, not a single activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleListener().lifecycleAppObserver)
        // Varioqub is given an AppMetricaAdapter, so it runs alongside AppMetrica through that
        // adapter.
        Varioqub.init(
            VarioqubSettings.Builder("appmetrica.YOUR_APP_ID").build(),
                AppMetricaAdapter(this),
            this
        )
    }

    private fun initKoin() {
        startKoin {
            androidContext(this@App)
            modules(KoinModules.all)
        }
    }
}
