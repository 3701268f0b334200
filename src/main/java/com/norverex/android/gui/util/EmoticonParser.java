/*
 * Turns text emoticon codes into inline images or Unicode characters. The private constructor
 * fills three tables keyed by a group value from ResourceIds2: code text to group value, group
 * value to an alternative resource id, and group value to a Unicode string. It then compiles one
 * regex that matches any code standing alone between whitespace or the ends of the text.
 * replaceWithImages and replaceWithUnicode both run that regex over their input and look each hit
 * up in the code table.
 */
package com.norverex.android.gui.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.norverex.android.ResourceIds2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class that lets you look up a resource id for an emoticon code.
 */
public class EmoticonParser {

    private static EmoticonParser INSTANCE;
    /**
     * A raw map from code text (String) to group value (Integer); several codes share one value,
     * for example :-) and :) both give the smile value. Lookups are case-sensitive, so upper- and
     * lower-case forms are listed separately.
     */
    private final Map emoticonCodes;
    /**
     * Keyed by group value; a missing key reads back as 0, which toResourceId treats as having no
     * alternative.
     */
    private final SparseIntArray codeToResourceId;
    /**
     * Keyed by group value; groups never put here, such as embarrassed, kiss, ninja, the hugs and
     * plus or minus one, keep their code text in replaceWithUnicode.
     */
    private final SparseArray codeToUnicode;
    /**
     * Compiled from the map's keys at the end of the constructor, so codes added to the map later
     * are never matched.
     */
    private final Pattern emoticonPattern;

    /**
     * After the first call, which runs the whole constructor, the same instance is returned each
     * time.
     */
    public static EmoticonParser getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EmoticonParser();
        }

        return INSTANCE;
    }

    /**
     * Each block fills one group: its codes in emoticonCodes, its alternative id in
     * codeToResourceId and, for most groups, a Unicode string in codeToUnicode. A new emoticon
     * must be added before the pattern is built at the end of this constructor.
     */
    private EmoticonParser() {
        emoticonCodes = new HashMap();
        // The capacity of 50 only sizes the arrays at the start; they grow as more groups are put.
        codeToResourceId = new SparseIntArray(50);
        codeToUnicode = new SparseArray(50);

        int emoticon = ResourceIds2.emoticonSmile;
        emoticonCodes.put(":-)", emoticon);
        emoticonCodes.put(":)", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonSmileAlt);
        codeToUnicode.put(emoticon, "\uD83D\uDE42");// 🙂 (slightly smiling face)

        emoticon = ResourceIds2.emoticonNeutral;
        emoticonCodes.put(":-|", emoticon);
        emoticonCodes.put(":|", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonNeutralAlt);
        codeToUnicode.put(emoticon, "\uD83D\uDE10");// 😐 (neutral face)

        emoticon = ResourceIds2.emoticonSad;
        emoticonCodes.put(":-(", emoticon);
        emoticonCodes.put(":(", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonSadAlt);
        codeToUnicode.put(emoticon, "\uD83D\uDE41");// 🙁 (frowning/worried face)

        emoticon = ResourceIds2.emoticonWink;
        emoticonCodes.put(";-)", emoticon);
        emoticonCodes.put(";)", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonWinkAlt);
        codeToUnicode.put(emoticon, "\uD83D\uDE09");// 😉 (winking face)

        emoticon = ResourceIds2.emoticonHappy;
        emoticonCodes.put(":->", emoticon);
        emoticonCodes.put(":>", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonHappyAlt);
        codeToUnicode.put(emoticon, "\uD83D\uDE0A");// 😊 (smiling face with smiling eyes)

        emoticon = ResourceIds2.emoticonGrin;
        emoticonCodes.put(":-d", emoticon);
        emoticonCodes.put(":d", emoticon);
        emoticonCodes.put(":-D", emoticon);
        emoticonCodes.put(":D", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonGrinAlt);
        codeToUnicode.put(emoticon, "\uD83D\uDE01");// 😁 (grinning face with smiling eyes)

        emoticon = ResourceIds2.emoticonSurprised;
        emoticonCodes.put(":-o", emoticon);
        emoticonCodes.put(":o", emoticon);
        emoticonCodes.put(":-O", emoticon);
        emoticonCodes.put(":O", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonSurprisedAlt);
        codeToUnicode.put(emoticon, "\uD83D\uDE2E");// 😮 (face with open mouth)

        emoticon = ResourceIds2.emoticonTongue;
        emoticonCodes.put(":-p", emoticon);
        emoticonCodes.put(":p", emoticon);
        emoticonCodes.put(":-P", emoticon);
        emoticonCodes.put(":P", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonTongueAlt);
        codeToUnicode.put(emoticon, "\uD83D\uDE1B");// 😛 (face with stuck out tongue)

        emoticon = ResourceIds2.emoticonAngry;
        emoticonCodes.put(":-@", emoticon);
        emoticonCodes.put(":@", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonAngryAlt);
        codeToUnicode.put(emoticon, "\uD83D\uDE21");// 😡 (pouting face)

        emoticon = ResourceIds2.emoticonZipped;
        emoticonCodes.put(":-#", emoticon);
        emoticonCodes.put(":#", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonZippedAlt);
        codeToUnicode.put(emoticon, "\uD83E\uDD10");// 🤐 (zipper-mouth face)

        emoticon = ResourceIds2.emoticonEmbarrassed;
        emoticonCodes.put(":-$", emoticon);
        emoticonCodes.put(":$", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonEmbarrassedAlt);

        emoticon = ResourceIds2.emoticonInLove;
        emoticonCodes.put(":-x", emoticon);
        emoticonCodes.put(":x", emoticon);
        emoticonCodes.put(":-X", emoticon);
        emoticonCodes.put(":X", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonInLoveAlt);
        codeToUnicode.put(emoticon, "\uD83D\uDE0D");// 😍 (smiling face with heart-shaped eyes)

        emoticon = ResourceIds2.emoticonNerd;
        emoticonCodes.put("8-|", emoticon);
        emoticonCodes.put("8|", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonNerdAlt);
        codeToUnicode.put(emoticon, "\uD83E\uDD13");// 🤓 (nerd face)

        emoticon = ResourceIds2.emoticonLaugh;
        // A match has to end at whitespace or the end of the text, so a message token :)) matches
        // this code and not the shorter :) code.
        emoticonCodes.put(":-))", emoticon);
        emoticonCodes.put(":))", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonLaughAlt);
        codeToUnicode.put(emoticon, "\uD83D\uDE04");// 😄 (smiling face with open mouth and smiling eyes)

        emoticon = ResourceIds2.emoticonConfused;
        emoticonCodes.put(":-[", emoticon);
        emoticonCodes.put(":[", emoticon);
        emoticonCodes.put(":-/", emoticon);
        emoticonCodes.put(":/", emoticon);
        emoticonCodes.put(":-s", emoticon);
        emoticonCodes.put(":s", emoticon);
        emoticonCodes.put(":-S", emoticon);
        emoticonCodes.put(":S", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonConfusedAlt);
        codeToUnicode.put(emoticon, "\uD83D\uDE15");// 😕 (confused face)

        emoticon = ResourceIds2.emoticonSleepy;
        emoticonCodes.put("|-)", emoticon);
        emoticonCodes.put("|)", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonSleepyAlt);
        codeToUnicode.put(emoticon, "\uD83D\uDE34");// 😴 (sleeping face)

        emoticon = ResourceIds2.emoticonKiss;
        emoticonCodes.put(":-*", emoticon);
        emoticonCodes.put(":*", emoticon);
        emoticonCodes.put("(k)", emoticon);
        emoticonCodes.put("(K)", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonKissAlt);

        emoticon = ResourceIds2.emoticonCry;
        emoticonCodes.put(":'(", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonCryAlt);
        codeToUnicode.put(emoticon, "\uD83D\uDE22");// 😢 (crying face)

        emoticon = ResourceIds2.emoticonDrool;
        emoticonCodes.put(":-,", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonDroolAlt);

        emoticon = ResourceIds2.emoticonFear;
        emoticonCodes.put("8o|", emoticon);
        emoticonCodes.put("8O|", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonFearAlt);
        codeToUnicode.put(emoticon, "\uD83D\uDE28");// 😨 (fearful face)

        emoticon = ResourceIds2.emoticonOpenMouth;
        emoticonCodes.put("(:|", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonOpenMouthAlt);

        emoticon = ResourceIds2.emoticonSick;
        emoticonCodes.put("+o(", emoticon);
        emoticonCodes.put("+O(", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonSickAlt);
        codeToUnicode.put(emoticon, "\uD83E\uDD22");// 🤢 (nauseated face)

        emoticon = ResourceIds2.emoticonPirate;
        emoticonCodes.put(":ar!", emoticon);
        emoticonCodes.put(":AR!", emoticon);
        emoticonCodes.put(":Ar!", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonPirateAlt);

        emoticon = ResourceIds2.emoticonDevil;
        emoticonCodes.put("(6)", emoticon);
        // In a token ]:-> the inner :-> cannot match, because the lookbehind sees ] before it, so
        // the whole token maps to the devil group.
        emoticonCodes.put("]:->", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonDevilAlt);
        codeToUnicode.put(emoticon, "\uD83D\uDE08");// 😈 (smiling face with horns)

        emoticon = ResourceIds2.emoticonCool;
        emoticonCodes.put("(h)", emoticon);
        emoticonCodes.put("(H)", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonCoolAlt);
        codeToUnicode.put(emoticon, "\uD83D\uDE0E");// 😎 (smiling face with sunglasses)

        emoticon = ResourceIds2.emoticonAngel;
        emoticonCodes.put("(a)", emoticon);
        emoticonCodes.put("(A)", emoticon);
        emoticonCodes.put("o:)", emoticon);
        emoticonCodes.put("O:)", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonAngelAlt);
        codeToUnicode.put(emoticon, "\uD83D\uDE07");// 😇 (smiling face with halo)

        emoticon = ResourceIds2.emoticonClown;
        emoticonCodes.put("<:o)", emoticon);
        emoticonCodes.put("<:O)", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonClownAlt);
        codeToUnicode.put(emoticon, "\uD83E\uDD21"); // 🤡 (clown face)

        emoticon = ResourceIds2.emoticonNinja;
        emoticonCodes.put("(ninja)", emoticon);
        emoticonCodes.put("(NINJA)", emoticon);
        emoticonCodes.put("(Ninja)", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonNinjaAlt);

        emoticon = ResourceIds2.emoticonHugLeft;
        emoticonCodes.put("({)", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonHugLeftAlt);

        emoticon = ResourceIds2.emoticonHugRight;
        emoticonCodes.put("(})", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonHugRightAlt);

        emoticon = ResourceIds2.emoticonPlusOne;
        // Codes such as +1 and -1 match only as separate tokens, so 2+1 or -12 are left alone.
        emoticonCodes.put("+1", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonPlusOneAlt);

        emoticon = ResourceIds2.emoticonMinusOne;
        emoticonCodes.put("-1", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonMinusOneAlt);

        emoticon = ResourceIds2.emoticonYes;
        emoticonCodes.put("(y)", emoticon);
        emoticonCodes.put("(Y)", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonYesAlt);
        codeToUnicode.put(emoticon, "\u2714\uFE0F");// ✔️ (check mark)

        emoticon = ResourceIds2.emoticonNo;
        emoticonCodes.put("(n)", emoticon);
        emoticonCodes.put("(N)", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonNoAlt);
        codeToUnicode.put(emoticon, "\u274C");// ❌ (cross mark)

        emoticon = ResourceIds2.emoticonRose;
        emoticonCodes.put("(f)", emoticon);
        emoticonCodes.put("(F)", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonRoseAlt);
        codeToUnicode.put(emoticon, "\uD83C\uDF39");// 🌹 rose

        emoticon = ResourceIds2.emoticonWiltedRose;
        emoticonCodes.put("(w)", emoticon);
        emoticonCodes.put("(W)", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonWiltedRoseAlt);
        codeToUnicode.put(emoticon, "\uD83E\uDD40");// 🥀 wilted rose

        emoticon = ResourceIds2.emoticonHeart;
        emoticonCodes.put("(l)", emoticon);
        emoticonCodes.put("(L)", emoticon);
        emoticonCodes.put("<3", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonHeartAlt);
        codeToUnicode.put(emoticon, "\u2764\uFE0F");// ❤️ red heart

        emoticon = ResourceIds2.emoticonBrokenHeart;
        emoticonCodes.put("(u)", emoticon);
        emoticonCodes.put("(U)", emoticon);
        emoticonCodes.put("</3", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonBrokenHeartAlt);
        codeToUnicode.put(emoticon, "\uD83D\uDC94");// 💔 (broken heart)

        emoticon = ResourceIds2.emoticonStar;
        emoticonCodes.put("(*)", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonStarAlt);
        codeToUnicode.put(emoticon, "\u2B50");// ⭐ star

        emoticon = ResourceIds2.emoticonGift;
        emoticonCodes.put("(g)", emoticon);
        emoticonCodes.put("(G)", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonGiftAlt);
        codeToUnicode.put(emoticon, "\uD83C\uDF81");// 🎁 wrapped gift

        emoticon = ResourceIds2.emoticonPizza;
        emoticonCodes.put("(pi)", emoticon);
        emoticonCodes.put("(PI)", emoticon);
        emoticonCodes.put("(Pi)", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonPizzaAlt);
        codeToUnicode.put(emoticon, "\uD83C\uDF55");// 🍕 slice of pizza

        emoticon = ResourceIds2.emoticonPlate;
        emoticonCodes.put("(pl)", emoticon);
        emoticonCodes.put("(PL)", emoticon);
        emoticonCodes.put("(Pl)", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonPlateAlt);
        codeToUnicode.put(emoticon, "\uD83C\uDF7D\uFE0F");// 🍽️ (fork and knife with plate)

        emoticon = ResourceIds2.emoticonCake;
        emoticonCodes.put("(^)", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonCakeAlt);
        codeToUnicode.put(emoticon, "\uD83C\uDF70");// 🍰 (shortcake)

        emoticon = ResourceIds2.emoticonCocktail;
        emoticonCodes.put("(d)", emoticon);
        emoticonCodes.put("(D)", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonCocktailAlt);
        codeToUnicode.put(emoticon, "\uD83C\uDF78");// 🍸 (cocktail glass)

        emoticon = ResourceIds2.emoticonBeer;
        emoticonCodes.put("(b)", emoticon);
        emoticonCodes.put("(B)", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonBeerAlt);
        codeToUnicode.put(emoticon, "\uD83C\uDF7A");// 🍺 (beer mug)

        emoticon = ResourceIds2.emoticonCoffee;
        emoticonCodes.put("(c)", emoticon);
        emoticonCodes.put("(C)", emoticon);
        codeToResourceId.put(emoticon, ResourceIds2.emoticonCoffeeAlt);
        codeToUnicode.put(emoticon, "\u2615");// ☕ hot beverage

        StringBuilder sb = new StringBuilder(emoticonCodes.size() * 3);
        // The lookbehind needs the start of the text or a whitespace character before a code, and
        // the closing lookahead needs whitespace or the end after it. Each alternative must
        // therefore fill a whole token, so the HashMap's iteration order does not change which
        // code is found.
        sb.append("(?<=^|[\\t\\r\\n\\s])(");
        for (String emoticonCode : (Set<String>) emoticonCodes.keySet()) {
            // Pattern.quote makes characters such as ( ) * + | $ and ^ in the codes match
            // literally.
            sb.append(Pattern.quote(emoticonCode));
            sb.append('|');
        }
        // The loop leaves a trailing |; this swaps it for the group's closing bracket and the
        // lookahead.
        sb.replace(sb.length() - 1, sb.length(), ")(?=[\\t\\r\\n\\s]|$)");
        emoticonPattern = Pattern.compile(sb.toString());
    }

    /**
     * Maps a group value to its alternative id; for example the smile value gives
     * emoticonSmileAlt. A code with no entry gets 0 from the array and is returned unchanged.
     */
    public int toResourceId(int code) {
        int resourceId = codeToResourceId.get(code);
        return (resourceId > 0 ? resourceId : code);
    }

    /**
     * This hands back the live internal map, not a copy. If a caller removes a code, a later match
     * of that code looks up null, and unboxing it in either replace method throws.
     */
    public Map getEmoticonMap() {
        return emoticonCodes;
    }

    /**
     * The method works on a SpannableStringBuilder made from the message, which is returned with
     * the extra trailing space. Each match gets an ImageSpan over the code's characters, using the
     * group value from emoticonCodes directly as the drawable id, not toResourceId.
     */
    public SpannableStringBuilder replaceWithImages(Resources resources, CharSequence message) {
        SpannableStringBuilder spannable = SpannableStringBuilder.valueOf(message);
        // Make sure all emoticons are framed by space
        spannable.append(" ");
        // The matcher reads the same builder that spans are set on; setting spans leaves the
        // characters alone, so match positions stay valid.
        Matcher matcher = emoticonPattern.matcher(spannable);
        // The lookarounds do not consume the surrounding whitespace, so in a text like :) :) both
        // codes match.
        while (matcher.find()) {
            // Resources.getDrawable throws if the group value is not a drawable resource.
            Drawable drawable = resources.getDrawable((Integer) emoticonCodes.get(matcher.group()));
            // ImageSpan takes its size from the drawable's bounds, so the bounds are set to the
            // intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), matcher.start(), matcher.end(), Spanned.SPAN_POINT_MARK);
        }
        return spannable;
    }

    /**
     * Builds a new StringBuffer in which each whole-token code becomes its group's Unicode string
     * if one exists, and stays as written otherwise; for example :-$ stays :-$. Spans in the input
     * are lost, because only characters are copied.
     */
    public CharSequence replaceWithUnicode(CharSequence charSequence) {
        StringBuffer stringBuffer = new StringBuffer();
        Matcher matcher = emoticonPattern.matcher(charSequence);
        while (matcher.find()) {
            String emoticon = matcher.group();
            int id = (Integer) emoticonCodes.get(emoticon);
            String replacement = (String) codeToUnicode.get(id);
            if (replacement != null) {
                emoticon = replacement;
            }
            // quoteReplacement stops a dollar sign or backslash, as in :$, from being read as a
            // group reference or an escape.
            matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(emoticon));
        }
        // This copies the text after the last match, or the whole input when nothing matched.
        matcher.appendTail(stringBuffer);
        return stringBuffer;
    }
}
