/*
 * Supplies the Application as the Context binding, the FirebaseMessaging instance and a
 * CompositeDisposable. None of these provides is scoped, so every injection point receives its own
 * new CompositeDisposable instead of a shared one.
 */
package app.di

import android.app.Application
import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

/**
 * App-wide objects that have no @Inject constructor of their own.
 */
@Module
class AppModule {

    @Provides
    fun provideContext(application: Application): Context = application

    @Provides
    fun provideFirebaseMessaging(): FirebaseMessaging = FirebaseMessaging.getInstance()

    @Provides
    fun provideCompositeDisposable(): CompositeDisposable = CompositeDisposable()
}
