package com.norverex.android.di

import com.norverex.android.NorverexApplication
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

/**
 * Each module listed here feeds this one graph, so two modules binding the same type without a
 * qualifier would fail at compile time.
 */
@Component(
    modules = [
        AndroidSupportInjectionModule::class,
        ApplicationModule::class,
        AppModule::class,
    ]
)
@Singleton
interface NorverexApplicationComponent : AndroidInjector<NorverexApplication> {
    /**
     * The builder seeds the NorverexApplication instance into the graph, which is what lets
     * modules take NorverexApplication as a parameter.
     */
    @Component.Builder
    abstract class Builder : AndroidInjector.Builder<NorverexApplication>()
}
