package co.valmera.app

import android.app.Application
import app.analytics.UxCamTracker
import app.di.ApplicationComponent
import app.di.DaggerApplicationComponent

/**
 * The application class: builds the app's Dagger graph once and hands out the app-wide objects.
 */
class ValmeraApplication : Application() {

    lateinit var component: ApplicationComponent
        private set

    override fun onCreate() {
        super.onCreate()
        component = DaggerApplicationComponent.factory().create(this)
    }

    fun getSessionTracker(): UxCamTracker? = component.sessionTracker()
}
