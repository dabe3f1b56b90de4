/*
 * Joins the four modules into one singleton-scoped graph, created through Factory from the
 * Application, which AppModule then exposes as the Context binding. The graph hands out the
 * ViewModel factory and the session tracker, and it fills the injected fields of
 * CourseOverviewFragment.
 */
package app.di

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import app.analytics.UxCamTracker
import app.course.overview.CourseOverviewFragment
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

/**
 * The app's Dagger graph, built once by ValmeraApplication.
 */
@Singleton
@Component(modules = [AppModule::class, DataModule::class, ViewModelModule::class, CourseModule::class])
interface ApplicationComponent {

    fun viewModelFactory(): ViewModelProvider.Factory

    fun sessionTracker(): UxCamTracker

    fun inject(fragment: CourseOverviewFragment)

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance application: Application): ApplicationComponent
    }
}
