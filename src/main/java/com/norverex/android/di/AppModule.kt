/*
 * Dagger module that supplies three singletons, each built from a util-package class and exposed
 * under a deviceinfo interface type: AppInfoProvider as ContextServices, NetworkOperatorProvider
 * as FileStore and DeviceIdProvider as Clock2, the first two from the app Context.
 */
package com.norverex.android.di

import android.content.Context
import com.norverex.android.util.AppInfoProvider
import com.norverex.android.util.DeviceIdProvider
import com.norverex.android.util.NetworkOperatorProvider
import deviceinfo.Clock2
import deviceinfo.ContextServices
import deviceinfo.FileStore
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule {

    @Singleton
    @Provides
    fun provideKeyValueStore(appContext: Context): ContextServices = AppInfoProvider(appContext)

    @Singleton
    @Provides
    fun provideFileStore(appContext: Context): FileStore = NetworkOperatorProvider(appContext)

    @Singleton
    @Provides
    fun provideClock(): Clock2 = DeviceIdProvider()
}
