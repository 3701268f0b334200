package com.norverex.core.controller

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The chat wallpaper list: parsed from its published JSON, and fetched again once a day. */
class WallpaperManagerTest {
    @Test
    fun wallpapersAreParsedFromTheirListAndKeptForADay() {
        val wallpapers = WallpaperManager.getInstance()
        val sizes = """{"mdpi": "m", "hdpi": "h", "xhdpi": "x", "xxhdpi": "xx", "xxxhdpi": "xxx"}"""
        wallpapers.setWallpapers("""{"wallpapers": [
            {"name": "sea", "title": "Sea", "url": "p1", "defaultBlurPercent": 20, "sizes": $sizes},
            {"name": "sky", "url": "p2", "packageName": "com.example.sky", "sizes": $sizes},
            {"name": "broken"},
            {"name": "late", "url": "p3", "sizes": $sizes}]}""", System.currentTimeMillis())
        // Entries after a broken one are dropped; a missing title is the name, a missing blur -1.
        assertEquals(listOf("Sea", "sky"), wallpapers.wallpapers.map { it.title })
        assertEquals(listOf(20, -1), wallpapers.wallpapers.map { it.defaultBlurPercent })
        assertEquals("xx", wallpapers.wallpapers[1].sizes.xxhdpiUrl)
        // Set just now, the list is fresh: no download starts.
        assertFalse(wallpapers.refreshIfStale())
        assertEquals(emptyList<Any>(), wallpapers.parseWallpapers("not json"))
        wallpapers.clearCache()
        assertTrue(wallpapers.wallpapers.isEmpty())
    }
}
