package app.di

import android.content.Context
import app.network.ApiService
import app.prefs.AppPreferences
import app.prefs.SharedPreferencesStore
import co.hodor.drzer.R
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import co.valmera.app.data.network.retrofit.RxErrorHandlingCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

/**
 * Storage and the REST client. The server's base URL is the api_base_url resource, unless the
 * system property api.base.url is set.
 */
@Module
class DataModule {

    /** The one preferences file; SharedPreferencesStore and DataManager take its name. */
    @Provides
    fun providePrefFileName(): String = "valmera_pref"

    /**
     * AppPreferences is the SharedPreferencesStore itself, one instance for the whole graph.
     */
    @Provides
    @Singleton
    fun provideAppPreferences(store: SharedPreferencesStore): AppPreferences = store

    /**
     * A plain builder: OkHttp's default timeouts and no interceptors.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder().build()

    /**
     * Retrofit rejects a base URL whose path does not end in "/", so both the system property and
     * the resource must end with one.
     */
    @Provides
    @Singleton
    fun provideRetrofit(context: Context, client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("api.base.url") ?: context.getString(R.string.api_base_url))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory())
        .build()

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)
}
