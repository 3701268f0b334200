/*
 * Turns a versioned venue-theme JSON object into a stage theme plus one entertainer theme per
 * slot. parse checks the version, then parseTheme reads the stage through StageTheme.fromJson and
 * the per-slot arrays under "slots": avatar sizes, z positions, foreground and background URLs,
 * activity-overlay flags and URLs, and four state themes. The helper parsers pad each list to five
 * entries. The entertainers begin as placeholder values, and each list is zipped in by index with
 * copy. Missing objects and arrays throw JSONException; only scalars and array entries have
 * defaults.
 */
package com.norverex.android.base.model

import android.graphics.Color
import org.json.JSONArray
import org.json.JSONObject

data class VenueTheme(
    val version: Int,
    val name: String,
    val stage: StageTheme,
    val entertainers: Collection<EntertainerTheme>,
) {
    companion object ThemeParser {
        /**
         * Always returns five flags, and a missing index repeats index 0. For example, [true]
         * gives five true values, and an empty array gives five false values.
         */
        private fun parseBooleans(jsonBooleans: JSONArray): Collection<Boolean> {
            return Array(5) { i -> jsonBooleans.optBoolean(i, jsonBooleans.optBoolean(0, false)) }.toList()
        }

        /**
         * Pads to five in the same way. For example, [40, 50] gives [40, 50, 40, 40, 40], and an
         * empty array gives five zeros.
         */
        private fun parseInts(jsonInts: JSONArray): Collection<Int> {
            return Array(5) { i -> jsonInts.optInt(i, jsonInts.optInt(0, 0)) }.toList()
        }

        /**
         * Builds five slot themes for one state object. "urls", "labelY", "avatarY" and
         * "labelColours" are required arrays, and each is padded to five from its first entry.
         */
        private fun parseSlots(slotThemeJson: JSONObject): Collection<SlotStateTheme> {
            val urlJson = slotThemeJson.getJSONArray("urls")
            val urls = urlJson.let { Array(5) { i -> it.optString(i, it.optString(0, "")) } }.toList()

            // Missing entries fall back to the first entry, or to fixed defaults
            val labelYJson = slotThemeJson.getJSONArray("labelY")
            // Y values are later divided by 80, so the default labelY of 65 becomes 0.8125 and the
            // default avatarY of 30 becomes 0.375.
            val labelYs = labelYJson.let { Array(5) { i -> it.optInt(i, it.optInt(0, 65)) } }
            val avatarYJson = slotThemeJson.getJSONArray("avatarY")
            val avatarYs = avatarYJson.let { Array(5) { i -> it.optInt(i, it.optInt(0, 30)) } }
            val colourJson = slotThemeJson.getJSONArray("labelColours")
            // Colours are hex strings without "#". Color.parseColor throws
            // IllegalArgumentException on a malformed entry, which aborts the whole theme parse.
            val colours = colourJson.let { Array(5) { i -> Color.parseColor("#" + it.optString(i, it.optString(0, "f0f0f0"))) } }
            // The label colour starts as Int.MIN_VALUE and the avatar ratio as 0f; the zips below
            // replace both. All four lists hold five entries, so zip drops nothing.
            return urls
                .zip(labelYs) { url, labelY -> SlotStateTheme(url, Int.MIN_VALUE, 0f, labelY / 80f) }
                .zip(avatarYs) { slot, avatarY -> slot.copy(avatarYAsRatioOfStageHeight = avatarY / 80f) }
                .zip(colours) { slot, colour -> slot.copy(labelColor = colour) }
        }

        /**
         * Reads the required "urls" array of the given object and pads it to five, using entry 0
         * or an empty string.
         */
        private fun parseUrls(jsonUrls: JSONObject): Collection<String> {
            return jsonUrls.getJSONArray("urls").let { urls ->
                Array(5) { i -> urls.optString(i, urls.optString(0, "")) }.toList()
            }
        }

        private fun parseTheme(json: JSONObject): VenueTheme {
            val version = json.optInt("version", 0)
            val name = json.optString("name", "")

            // "stage", "slots" and every nested object are read with getJSONObject, so any missing
            // one throws JSONException.
            val stageJson = json.getJSONObject("stage")
            val stage = StageTheme.fromJson(stageJson)
            val slotsJson = json.getJSONObject("slots")

            val avatarSizesJson = slotsJson.getJSONArray("avatarSizes")
            val avatarSizes = parseInts(avatarSizesJson)

            val zPositionsJson = slotsJson.getJSONArray("zPositions")
            val zPositions = parseInts(zPositionsJson)

            val foregroundJson = slotsJson.getJSONObject("foreground")
            val foregroundUrls = parseUrls(foregroundJson)

            val backgroundJson = slotsJson.getJSONObject("background")
            val backgroundUrls = parseUrls(backgroundJson)

            val activityOverlayJson = slotsJson.getJSONObject("activityOverlay")

            val showAnimatedRingsJson = activityOverlayJson.getJSONArray("showAnimatedRings")
            val showAnimatedRings = parseBooleans(showAnimatedRingsJson)

            val useAvatarTintsJson = activityOverlayJson.getJSONArray("useAvatarTints")
            val useAvatarTints = parseBooleans(useAvatarTintsJson)

            val statesJson = slotsJson.getJSONObject("states")

            val occupiedJson = statesJson.getJSONObject("occupied")
            val occupiedSlots = parseSlots(occupiedJson)
            val overlayUrls = parseUrls(activityOverlayJson)

            // The speaking theme is the occupied theme for the same slot index, with its uri
            // replaced by the activity-overlay URL. The occupied theme keeps the state's own URL.
            val occupiedSlotsWithUrls = occupiedSlots.zip(overlayUrls).map { (slot, url) -> slot.copy(uri = url) }

            val lockedJson = statesJson.getJSONObject("locked")
            val lockedSlots = parseSlots(lockedJson)

            val emptyJson = statesJson.getJSONObject("empty")
            val emptySlots = parseSlots(emptyJson)

            val mutedJson = statesJson.getJSONObject("muted")
            val mutedSlots = parseSlots(mutedJson)

            // Builds one placeholder entertainer per slot, with the avatar size as a ratio (40
            // becomes 0.5). Its empty URIs, Int.MIN_VALUE and Float.MIN_VALUE state themes, and
            // false flags are all overwritten by the zip chain below.
            val entertainerBases = avatarSizes.zip(zPositions) { avatarSize, zPosition ->
                EntertainerTheme(
                    zPosition,
                    avatarSize / 80f,
                    "",
                    "",
                    SlotStateTheme("", Int.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE),
                    SlotStateTheme("", Int.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE),
                    SlotStateTheme("", Int.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE),
                    SlotStateTheme("", Int.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE),
                    SlotStateTheme("", Int.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE),
                    false,
                    false
                )
            }

            // Each zip pairs items by slot index and copies in one field. Every list has five
            // entries, so the result holds exactly five entertainers in slot order.
            val entertainers =
                entertainerBases
                    .zip(foregroundUrls) { entertainerBase, foregroundUrl -> entertainerBase.copy(foregroundUri = foregroundUrl) }
                    .zip(backgroundUrls) { entertainerBase, backgroundUrl -> entertainerBase.copy(backgroundUri = backgroundUrl) }
                    .zip(showAnimatedRings) { entertainerBase, showRings -> entertainerBase.copy(showAnimation = showRings) }
                    .zip(useAvatarTints) { entertainerBase, useTints -> entertainerBase.copy(tintAnimationWithAvatarTint = useTints) }
                    .zip(occupiedSlotsWithUrls) { entertainerBase, slotTheme -> entertainerBase.copy(speakingStateTheme = slotTheme) }
                    .zip(occupiedSlots) { entertainerBase, slotTheme -> entertainerBase.copy(occupiedStateTheme = slotTheme) }
                    .zip(lockedSlots) { entertainerBase, slotTheme -> entertainerBase.copy(lockedStateTheme = slotTheme) }
                    .zip(emptySlots) { entertainerBase, slotTheme -> entertainerBase.copy(emptyStateTheme = slotTheme) }
                    .zip(mutedSlots) { entertainerBase, slotTheme -> entertainerBase.copy(mutedStateTheme = slotTheme) }

            return VenueTheme(
                version,
                name,
                stage,
                entertainers
            )
        }

        /**
         * Only version 1 is accepted. A missing version reads as 0, and both that and any other
         * value throw UnsupportedVersionException before the other fields are read.
         */
        fun parse(json: JSONObject): VenueTheme {
            val version = json.optInt("version", 0)
            when (version) {
                1 -> return parseTheme(json)
                else -> throw UnsupportedVersionException(version)
            }
        }
    }

    /**
     * Carries the rejected version number in its message for callers of parse.
     */
    class UnsupportedVersionException(version: Int) :
        UnsupportedOperationException("Unsupported version $version for stage theme")
}
