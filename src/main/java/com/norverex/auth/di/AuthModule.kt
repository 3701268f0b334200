package com.norverex.auth.di

import bridge.DependenciesBridge

/**
 * The auth feature's module, over the app's dependencies.
 */
class AuthModule(dependenciesBridge: DependenciesBridge)
