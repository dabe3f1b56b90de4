package co.valmera.app

import android.app.Application
import app.analytics.UxCamTracker
import app.di.ApplicationComponent
import app.di.DaggerApplicationComponent
import app.download.AppComponent
import app.messages.MessageHelper
import app.utils.rx.RxBus
import app.utils.rx.SocketEvents

/**
 * The application class: builds the app's Dagger graph once and hands out the app-wide objects.
 */
class ValmeraApplication : Application() {

    /**
     * Set in onCreate. Reading it, or calling getSessionTracker, before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var component: ApplicationComponent
        private set

    /**
     * lazy defers the build to the first getMessageHelper call, by which time socketEventSource,
     * declared below, is set.
     */
    private val downloadTracker by lazy { MessageHelper(this, socketEventSource) }
    private val socketEventSource = SocketEvents()
    private val eventBus = RxBus()
    /**
     * One shared download component, built on first use; getAppComponent(false) never touches it.
     */
    private val downloads by lazy { AppComponent() }

    override fun onCreate() {
        super.onCreate()
        // The graph is built once per process, here, after super.onCreate.
        component = DaggerApplicationComponent.factory().create(this)
    }

    /**
     * Returns whatever the component gives, which may be null.
     */
    fun getSessionTracker(): UxCamTracker? = component.sessionTracker()

    fun getMessageHelper(): MessageHelper = downloadTracker

    /**
     * This is the same instance handed to MessageHelper, so posts here and that helper share one
     * stream.
     */
    fun getSocketEvents(): SocketEvents = socketEventSource

    fun getRxBus(): RxBus = eventBus

    // shared gives the one download component the app's offline downloads go through; otherwise
    // a new one, for a download of its own.
    fun getAppComponent(shared: Boolean): AppComponent = if (shared) downloads else AppComponent()
}
