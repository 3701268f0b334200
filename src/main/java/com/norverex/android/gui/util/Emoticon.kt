/*
 * Maps text emoticons such as ":-)" to enum entries carrying two resource ids and an optional
 * emoji, and finds them in text. The companion builds one lowercase pattern-to-entry map from
 * every entry and joins its escaped keys into a single alternation. It wraps that alternation in a
 * regex that accepts a pattern only when whitespace or a line boundary sits on both sides.
 * findEmoticons runs that regex over a CharSequence and maps each hit back to its entry through
 * the same map, so the map, the regex string and the regex must be built in that order.
 */
package com.norverex.android.gui.util

import com.norverex.android.ResourceIds2
import java.util.Locale

/**
 * An emoticon with its two resources, the text patterns it is written with
 * and an optional emoji. The first pattern is the default one.
 */
enum class Emoticon(
        val resId: Int,
        val resId2: Int,
        private val patterns: List<String>,
        val emoji: String? = null
) {

    /**
     * Each entry lists its patterns with the default first; entries given no final argument, such
     * as EMBARRASSED or KISS, have a null emoji.
     */
    SMILE(ResourceIds2.emoticonSmile, ResourceIds2.emoticonSmileAlt,listOf(":-)", ":)"), "🙂"),
    PLAIN(ResourceIds2.emoticonPlain, ResourceIds2.emoticonPlainAlt,listOf(":-|", ":|"), "😐"),
    SAD(ResourceIds2.emoticonSad, ResourceIds2.emoticonSadAlt,listOf(":-(", ":("), "🙁"),
    WINK(ResourceIds2.emoticonWink, ResourceIds2.emoticonWinkAlt,listOf(";-)", ";)"), "😉"),
    GRIN(ResourceIds2.emoticonGrin, ResourceIds2.emoticonGrinAlt,listOf(":->", ":>"), "😊"),
    BIG_GRIN(ResourceIds2.emoticonBigGrin, ResourceIds2.emoticonBigGrinAlt,listOf(":-d", ":d"), "😁"),
    SURPRISE(ResourceIds2.emoticonSurprise, ResourceIds2.emoticonSurpriseAlt,listOf(":-o", ":o"), "😮"),
    TONGUE(ResourceIds2.emoticonTongue, ResourceIds2.emoticonTongueAlt,listOf(":-p", ":p"), "😛"),
    ANGRY(ResourceIds2.emoticonAngry, ResourceIds2.emoticonAngryAlt,listOf(":-@", ":@"), "😡"),
    QUIET(ResourceIds2.emoticonQuiet, ResourceIds2.emoticonQuietAlt,listOf(":-#", ":#"), "🤐"),
    EMBARRASSED(ResourceIds2.emoticonEmbarrassed, ResourceIds2.emoticonEmbarrassedAlt,listOf(":-$", ":$")),
    IN_LOVE(ResourceIds2.emoticonInLove, ResourceIds2.emoticonInLoveAlt,listOf(":-x", ":x"), "😍"),
    GLASSES(ResourceIds2.emoticonGlasses, ResourceIds2.emoticonGlassesAlt,listOf("8-|", "8|"), "🤓"),
    LAUGH(ResourceIds2.emoticonLaugh, ResourceIds2.emoticonLaughAlt,listOf(":-))", ":))"), "😄"),
    UNCERTAIN(
        ResourceIds2.emoticonUncertain, ResourceIds2.emoticonUncertainAlt,listOf(
            ":-[",
            ":[",
            ":-/",
            ":/",
            ":-s",
            ":s"
        ), "😕"
    ),
    SLEEPING(ResourceIds2.emoticonSleeping, ResourceIds2.emoticonSleepingAlt,listOf("|-)", "|)"), "😴"),
    KISS(ResourceIds2.emoticonKiss, ResourceIds2.emoticonKissAlt, listOf(":-*", ":*", "(k)")),
    CRYING(ResourceIds2.emoticonCrying, ResourceIds2.emoticonCryingAlt, listOf(":'("), "😢"),
    SMIRK(ResourceIds2.emoticonSmirk, ResourceIds2.emoticonSmirkAlt, listOf(":-,")),
    WORRIED(ResourceIds2.emoticonWorried, ResourceIds2.emoticonWorriedAlt, listOf("8o|"), "😨"),
    YAWN(ResourceIds2.emoticonYawn, ResourceIds2.emoticonYawnAlt, listOf("(:|")),
    SICK(ResourceIds2.emoticonSick, ResourceIds2.emoticonSickAlt, listOf("+o("), "🤢"),
    PIRATE( ResourceIds2.emoticonPirate, ResourceIds2.emoticonPirateAlt,listOf(":ar!")),
    DEVILISH(ResourceIds2.emoticonDevilish, ResourceIds2.emoticonDevilishAlt,listOf("(6)", "]:->"), "😈"),
    COOL(ResourceIds2.emoticonCool, ResourceIds2.emoticonCoolAlt,listOf("(h)"), "😎"),
    ANGEL(ResourceIds2.emoticonAngel, ResourceIds2.emoticonAngelAlt,listOf("o:)", "(a)"), "😇"),
    CLOWN(ResourceIds2.emoticonClown, ResourceIds2.emoticonClownAlt,listOf("<:o)"), "🤡"),
    NINJA(ResourceIds2.emoticonNinja, ResourceIds2.emoticonNinjaAlt,listOf("(ninja)")),
    HUG_LEFT(ResourceIds2.emoticonHugLeft, ResourceIds2.emoticonHugLeftAlt,listOf("({)")),
    HUG_RIGHT(ResourceIds2.emoticonHugRight, ResourceIds2.emoticonHugRightAlt,listOf("(})")),
    PLUS_ONE(ResourceIds2.emoticonPlusOne, ResourceIds2.emoticonPlusOneAlt,listOf("+1")),
    MINUS_ONE(ResourceIds2.emoticonMinusOne, ResourceIds2.emoticonMinusOneAlt,listOf("-1")),
    TICK(ResourceIds2.emoticonTick, ResourceIds2.emoticonTickAlt,listOf("(y)"), "\u2714\ufe0f"),
    CROSS(ResourceIds2.emoticonCross, ResourceIds2.emoticonCrossAlt,listOf("(n)"), "❌"),
    FLOWER(ResourceIds2.emoticonFlower, ResourceIds2.emoticonFlowerAlt,listOf("(f)"), "🌹"),
    WILTED_FLOWER(ResourceIds2.emoticonWiltedFlower, ResourceIds2.emoticonWiltedFlowerAlt,listOf("(w)"), "🥀"),
    HEART(ResourceIds2.emoticonHeart, ResourceIds2.emoticonHeartAlt,listOf("(l)", "<3"), "\u2764\ufe0f"),
    BROKEN_HEART(ResourceIds2.emoticonBrokenHeart, ResourceIds2.emoticonBrokenHeartAlt,listOf("(u)", "</3"), "💔"),
    STAR(ResourceIds2.emoticonStar, ResourceIds2.emoticonStarAlt,listOf("(*)"), "⭐"),
    GIFT(ResourceIds2.emoticonGift, ResourceIds2.emoticonGiftAlt,listOf("(g)"), "🎁"),
    PIZZA(ResourceIds2.emoticonPizza, ResourceIds2.emoticonPizzaAlt,listOf("(pi)"), "🍕"),
    PLATE(ResourceIds2.emoticonPlate, ResourceIds2.emoticonPlateAlt,listOf("(pl)"), "\ud83c\udf7d\ufe0f"),
    CAKE(ResourceIds2.emoticonCake, ResourceIds2.emoticonCakeAlt,listOf("(^)"), "🍰"),
    MARTINI(ResourceIds2.emoticonMartini, ResourceIds2.emoticonMartiniAlt,listOf("(d)"), "🍸"),
    BEER(ResourceIds2.emoticonBeer, ResourceIds2.emoticonBeerAlt,listOf("(b)"), "🍺"),
    COFFEE(ResourceIds2.emoticonCoffee, ResourceIds2.emoticonCoffeeAlt,listOf("(c)"), "☕"),


    /**
     * The semicolon ends the entry list and is required before the members below.
     */
    ;
    /** The canonical pattern for this emoticon **/
    val defaultPattern = patterns.first()

    /** The match pair is the original matched text, with
     * the value corresponding to the matched pattern **/
    data class MatchEmoticon(val matchResult: MatchResult, val emoticon: Emoticon)

    /**
     * Companion properties are initialized top to bottom after all entries exist, so emoticons
     * must stay before emoticonsRegex and regex, which read it.
     */
    companion object {

        // Regex.escape quotes each pattern so characters like ( ) * | $ and ^ match literally;
        // unescaped, "(*)" would not be read as plain text.
        private object RegexEscaper : Function1<String, CharSequence> {
            override fun invoke(pattern: String): CharSequence {
                return Regex.escape(pattern)
            }
        }

        // Keys are lowercased with Locale.ROOT so lookups do not depend on the device locale; if
        // two patterns lowercased to the same key, toMap would keep the later entry.
        val emoticons = values()
            .flatMap { emoticon ->
                emoticon.patterns.map { pattern ->
                    pattern.lowercase(Locale.ROOT) to emoticon
                }
            }.toMap()

        // The alternation follows the map's key order, and a shorter pattern before a longer one
        // still works because the lookahead forces backtracking: in ":))" the alternative ":)"
        // matches first, fails the lookahead at the second ")", and the engine goes on to ":))".
        private val emoticonsRegex =
            emoticons
                .keys
                .joinToString(separator = "|", transform = Emoticon.Companion.RegexEscaper)


            // The lookbehind and lookahead require whitespace or a line start or end around a
            // match, so "a:)" and ":)b" are skipped; MULTILINE makes ^ and $ match at each line,
            // and IGNORE_CASE lets ":D" match the ":d" pattern.
            private val regex = Regex(
                pattern = "(?<=^|[\\t\\r\\n\\s])($emoticonsRegex)(?=[\\t\\r\\n\\s]|$)",
                options = setOf(RegexOption.IGNORE_CASE, RegexOption.MULTILINE)
            )


        // The regex matches case-insensitively but the map holds lowercase keys, so the matched
        // text is lowercased before lookup; a miss yields null, which findEmoticons drops.
        private object MatchToEmoticon : Function1<MatchResult, MatchEmoticon?> {
            override fun invoke(match: MatchResult): MatchEmoticon? {
                emoticons[match.value.lowercase(Locale.ROOT)]?.let { emoticon ->
                    return MatchEmoticon(match, emoticon)
                }
                return null
            }
        }

        // The Sequence is lazy, so the text is scanned only as results are consumed; as a
        // companion extension it needs Emoticon.Companion in scope or an import of findEmoticons.
        fun CharSequence.findEmoticons(): Sequence<MatchEmoticon> =
            regex.findAll(this, startIndex = 0).mapNotNull(MatchToEmoticon::invoke)

    }
}
