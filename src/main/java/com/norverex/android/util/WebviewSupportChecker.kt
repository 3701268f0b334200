/*
 * Decides whether the device can use a WebView by reading installed package info for Chrome and
 * for the package named in GOOGLE_PLAY_SERVICES_PACKAGE. Support needs the platform WebView
 * feature plus at least one of those packages being installed, enabled and at or above a fixed
 * version code. The result also carries each package's versionName, which is null when that
 * package is not installed.
 */
package com.norverex.android.util

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

object WebviewSupportChecker {
    private const val GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.webview"
    private const val CHROME_PACKAGE = "com.android.chrome"

    // Lowest version code of Chrome or the Google WebView that counts as supported
    private const val MIN_VULNERABILITY_PATCHED_VERSION = 567263637

    data class WebviewSupport(
        val isSupported: Boolean,
        val chromeVersion: String?,
        val googleWebviewVersion: String?,
    )

    fun getWebviewSupport(application: Application): WebviewSupport {
        val packageManager = application.packageManager
            ?: throw IllegalStateException("Unable to retrieve PackageManager")

        return resolveWebviewSupport(packageManager)
    }

    private fun resolveWebviewSupport(packageManager: PackageManager): WebviewSupport {
        val hasWebviewSupport = packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)

        val chromePackage = getPackageInfoOrNull(packageManager, CHROME_PACKAGE)
        val chromeIsSupported = chromePackage.isAppSupported()
        val chromeVersion: String? = chromePackage?.versionName

        val googlePlayServicesPackage = getPackageInfoOrNull(
            packageManager,
            GOOGLE_PLAY_SERVICES_PACKAGE
        )
        val googlePlayServicesIsSupported = googlePlayServicesPackage.isAppSupported()
        val googleWebviewVersion: String? = googlePlayServicesPackage?.versionName

        // A package counts only if it is enabled and its version code reaches the threshold, so an
        // enabled Chrome below it still fails unless the other package passes. A missing package
        // stops at isAppSupported, so its -1 version code is never compared.
        val isSupported = hasWebviewSupport && (
                (chromeIsSupported && MIN_VULNERABILITY_PATCHED_VERSION <= chromePackage.getVersionCode()) ||
                        (googlePlayServicesIsSupported && MIN_VULNERABILITY_PATCHED_VERSION <= googlePlayServicesPackage.getVersionCode()))

        return WebviewSupport(
            isSupported = isSupported,
            chromeVersion = chromeVersion,
            googleWebviewVersion = googleWebviewVersion
        )
    }

    /**
     * Uses longVersionCode from API 28 and the int versionCode widened to Long below that. A null
     * package gives -1.
     */
    private fun PackageInfo?.getVersionCode(): Long {
        return if (this == null) {
            -1
        } else if (Build.VERSION.SDK_INT >= 28) {
            this.longVersionCode
        } else {
            @Suppress("DEPRECATION") this.versionCode.toLong()
        }
    }

    @Suppress("DEPRECATION")
    private fun getPackageInfoOrNull(
        packageManager: PackageManager,
        packageName: String
    ): PackageInfo? {
        return try {
            // API 33 adds the PackageInfoFlags overload, and both paths ask for flags 0.
            if (Build.VERSION.SDK_INT >= 33) {
                packageManager.getPackageInfo(
                    packageName,
                    PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                packageManager.getPackageInfo(packageName, 0)
            }
        } catch (_: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * Missing package info or applicationInfo counts as unsupported. Otherwise the enabled flag
     * decides, so a disabled install is unsupported.
     */
    private fun PackageInfo?.isAppSupported(): Boolean {
        val info = this?.applicationInfo ?: return false
        return info.enabled
    }
}
