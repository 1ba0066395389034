package com.belderex.app

import android.content.Context
import android.content.SharedPreferences
import cache.CacheInvalidator
import com.belderex.core.data.local.room.AppDatabase
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File
import javax.inject.Singleton

/**
 * The services of outside libraries; the app's own classes come through their @Inject constructors.
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    /**
     * The preferences file name; renaming it leaves the saved values under the old name.
     */
    const val PREFERENCES = "app_preferences"

    @Provides
    @Singleton
    fun sharedPreferences(@ApplicationContext context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    @Provides
    @Singleton
    fun gson(): Gson = Gson()

    /** HTTP client with a response cache that CacheInvalidator empties. */
    @Provides
    @Singleton
    fun okHttpClient(@ApplicationContext context: Context): OkHttpClient {
        // 10 MiB: 10 × 1024 × 1024 = 10,485,760 bytes under the app's cache directory.
        val cache = Cache(File(context.cacheDir, "http"), 10L * 1024 * 1024)
        // Registered once, as the client is a singleton; invalidate then empties this disk cache.
        CacheInvalidator.register { cache.evictAll() }
        return OkHttpClient.Builder().cache(cache).build()
    }

    /** The app's coroutine scope, for work that outlives a screen. */
    @Provides
    @Singleton
    fun applicationScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @Provides
    @Singleton
    fun database(@ApplicationContext context: Context): AppDatabase = AppDatabase.getDatabase(context)
}
