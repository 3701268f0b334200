/*
 * Turns chat text into styled spans: it rewrites a leading "/me " into an asterisk-wrapped action
 * line and puts inline images over known emoticon tokens. One shared instance holds a table that
 * maps each emoticon string to a drawable resource id, plus the Resources used to load those
 * drawables and the action colour. parseEmoticons splits the text on whitespace, looks up each
 * token in that table through matchEmoticons, and places an ImageSpan over the token's exact
 * character range. parseAction does only the "/me" rewrite and can leave out the colour.
 */
package com.norverex.android.gui.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.norverex.android.R;

import java.util.Hashtable;

public class EmoticonHandler {

    private final Resources mResources;
    /**
     * Keys are matched exactly and are case-sensitive, which is why upper- and lower-case
     * spellings are listed separately. A token with extra characters, such as ":)," or "(Ninja)",
     * finds no entry.
     */
    private Hashtable<String, Integer> mEmoticons = new Hashtable<String, Integer>();
    /**
     * Set by the first getInstance call and never replaced, so the Resources passed in later calls
     * are ignored.
     */
    private static EmoticonHandler instance;

    /**
     * Several spellings map to one drawable. For example ":-)" and ":)" both give emoticon_smile.
     */
    private EmoticonHandler(Resources r) {
        mResources = r;
        mEmoticons.put(":-)", R.drawable.emoticon_smile);
        mEmoticons.put(":)", R.drawable.emoticon_smile);
        mEmoticons.put(":-|", R.drawable.emoticon_plain);
        mEmoticons.put(":|", R.drawable.emoticon_plain);
        mEmoticons.put(":-(", R.drawable.emoticon_sad);
        mEmoticons.put(":(", R.drawable.emoticon_sad);
        mEmoticons.put(";-)", R.drawable.emoticon_wink);
        mEmoticons.put(";)", R.drawable.emoticon_wink);
        mEmoticons.put(":->", R.drawable.emoticon_smile_grin);
        mEmoticons.put(":>", R.drawable.emoticon_smile_grin);
        mEmoticons.put(":-d", R.drawable.emoticon_smile_big);
        mEmoticons.put(":d", R.drawable.emoticon_smile_big);
        mEmoticons.put(":-D", R.drawable.emoticon_smile_big);
        mEmoticons.put(":D", R.drawable.emoticon_smile_big);
        mEmoticons.put(":-o", R.drawable.emoticon_surprise);
        mEmoticons.put(":o", R.drawable.emoticon_surprise);
        mEmoticons.put(":-O", R.drawable.emoticon_surprise);
        mEmoticons.put(":O", R.drawable.emoticon_surprise);
        mEmoticons.put(":-p", R.drawable.emoticon_raspberry);
        mEmoticons.put(":p", R.drawable.emoticon_raspberry);
        mEmoticons.put(":-P", R.drawable.emoticon_raspberry);
        mEmoticons.put(":P", R.drawable.emoticon_raspberry);
        mEmoticons.put(":-@", R.drawable.emoticon_angry);
        mEmoticons.put(":@", R.drawable.emoticon_angry);
        mEmoticons.put(":-#", R.drawable.emoticon_quiet);
        mEmoticons.put(":#", R.drawable.emoticon_quiet);
        mEmoticons.put(":-$", R.drawable.emoticon_embarrassed);
        mEmoticons.put(":$", R.drawable.emoticon_embarrassed);
        mEmoticons.put(":-x", R.drawable.emoticon_in_love);
        mEmoticons.put(":x", R.drawable.emoticon_in_love);
        mEmoticons.put(":-X", R.drawable.emoticon_in_love);
        mEmoticons.put(":X", R.drawable.emoticon_in_love);
        mEmoticons.put("8-|", R.drawable.emoticon_glasses);
        mEmoticons.put("8|", R.drawable.emoticon_glasses);
        mEmoticons.put(":-))", R.drawable.emoticon_laughing);
        mEmoticons.put(":))", R.drawable.emoticon_laughing);
        mEmoticons.put(":-[", R.drawable.emoticon_uncertain);
        mEmoticons.put(":[", R.drawable.emoticon_uncertain);
        mEmoticons.put(":-/", R.drawable.emoticon_uncertain);
        mEmoticons.put(":/", R.drawable.emoticon_uncertain);
        mEmoticons.put(":-s", R.drawable.emoticon_uncertain);
        mEmoticons.put(":s", R.drawable.emoticon_uncertain);
        mEmoticons.put(":-S", R.drawable.emoticon_uncertain);
        mEmoticons.put(":S", R.drawable.emoticon_uncertain);
        mEmoticons.put("|-)", R.drawable.emoticon_sleeping);
        mEmoticons.put("|)", R.drawable.emoticon_sleeping);
        mEmoticons.put(":-*", R.drawable.emoticon_kiss);
        mEmoticons.put(":*", R.drawable.emoticon_kiss);
        mEmoticons.put("(k)", R.drawable.emoticon_kiss);
        mEmoticons.put("(K)", R.drawable.emoticon_kiss);
        mEmoticons.put(":'(", R.drawable.emoticon_crying);
        mEmoticons.put(":-,", R.drawable.emoticon_smirk);
        mEmoticons.put("8o|", R.drawable.emoticon_worried);
        mEmoticons.put("8O|", R.drawable.emoticon_worried);
        mEmoticons.put("(:|", R.drawable.emoticon_yawn);
        mEmoticons.put("+o(", R.drawable.emoticon_sick);
        mEmoticons.put(":ar!", R.drawable.emoticon_pirate);
        mEmoticons.put(":AR!", R.drawable.emoticon_pirate);
        mEmoticons.put("(6)", R.drawable.emoticon_devilish);
        mEmoticons.put("]:->", R.drawable.emoticon_devilish);
        mEmoticons.put("(h)", R.drawable.emoticon_cool);
        mEmoticons.put("(H)", R.drawable.emoticon_cool);
        mEmoticons.put("(a)", R.drawable.emoticon_angel);
        mEmoticons.put("(A)", R.drawable.emoticon_angel);
        mEmoticons.put("o:)", R.drawable.emoticon_angel);
        mEmoticons.put("O:)", R.drawable.emoticon_angel);
        mEmoticons.put("<:o)", R.drawable.emoticon_clown);
        mEmoticons.put("<:O)", R.drawable.emoticon_clown);

        mEmoticons.put("(ninja)", R.drawable.emoticon_ninja);
        mEmoticons.put("(NINJA)", R.drawable.emoticon_ninja);
        mEmoticons.put("({)", R.drawable.emoticon_hug_left);
        mEmoticons.put("(})", R.drawable.emoticon_hug_right);

        mEmoticons.put("+1", R.drawable.emoticon_opinion_agree);
        mEmoticons.put("-1", R.drawable.emoticon_opinion_disagree);
        mEmoticons.put("(y)", R.drawable.emoticon_opinion_okay);
        mEmoticons.put("(Y)", R.drawable.emoticon_opinion_okay);
        mEmoticons.put("(n)", R.drawable.emoticon_opinion_no);
        mEmoticons.put("(N)", R.drawable.emoticon_opinion_no);

        mEmoticons.put("(f)", R.drawable.emoticon_rose);
        mEmoticons.put("(F)", R.drawable.emoticon_rose);
        mEmoticons.put("(w)", R.drawable.emoticon_rose_wilted);
        mEmoticons.put("(W)", R.drawable.emoticon_rose_wilted);

        mEmoticons.put("(l)", R.drawable.emoticon_heart);
        mEmoticons.put("(L)", R.drawable.emoticon_heart);
        mEmoticons.put("<3", R.drawable.emoticon_heart);
        mEmoticons.put("(u)", R.drawable.emoticon_heart_broken);
        mEmoticons.put("(U)", R.drawable.emoticon_heart_broken);
        mEmoticons.put("</3", R.drawable.emoticon_heart_broken);

        mEmoticons.put("(*)", R.drawable.emoticon_star);

        mEmoticons.put("(g)", R.drawable.emoticon_gift);
        mEmoticons.put("(G)", R.drawable.emoticon_gift);

        mEmoticons.put("(pi)", R.drawable.emoticon_food_pizza);
        mEmoticons.put("(PI)", R.drawable.emoticon_food_pizza);
        mEmoticons.put("(pl)", R.drawable.emoticon_food);
        mEmoticons.put("(PL)", R.drawable.emoticon_food);
        mEmoticons.put("(^)", R.drawable.emoticon_food_cake);
        mEmoticons.put("(d)", R.drawable.emoticon_martini);
        mEmoticons.put("(D)", R.drawable.emoticon_martini);
        mEmoticons.put("(b)", R.drawable.emoticon_drink_beer);
        mEmoticons.put("(B)", R.drawable.emoticon_drink_beer);
        mEmoticons.put("(c)", R.drawable.emoticon_coffee);
        mEmoticons.put("(C)", R.drawable.emoticon_coffee);
    }

    /**
     * Creates the handler lazily on the first call. Every later call returns that same object,
     * whatever Resources it is given.
     */
    public static EmoticonHandler getInstance(Resources r) {
        if (instance == null) {
            instance = new EmoticonHandler(r);
        }
        return instance;
    }

    public SpannableStringBuilder parseAction(SpannableString body, boolean addColour) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(body);
        // Needs more than four characters, so a bare "/me " with nothing after it is left
        // unchanged.
        if (ssb.length() > 4) {
            if (ssb.toString().subSequence(0, 4).equals("/me ")) {
                // Replaces only "/me" (indices 0 to 2) and keeps the following space. With the
                // appended " *", "/me waves" becomes "* waves *".
                ssb.replace(0, 3, "*");
                ssb.append(" *");
                if (addColour) {
                    // The colour span covers the whole rewritten text, asterisks included.
                    ssb.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.contact_admin)), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return ssb;
    }

    public SpannableStringBuilder parseEmoticons(SpannableString body) {
        // SpannableString is not a SpannableStringBuilder, so a new builder is created and the
        // caller's body is not modified.
        SpannableStringBuilder ssb = SpannableStringBuilder.valueOf(body);
        // The trailing space lets the "/me" branch append "*" with no extra space: "/me waves"
        // becomes "/me waves " and then "* waves *". In every case the returned text ends with one
        // more character than the input.
        ssb.append(" ");
        if (ssb.length() > 4) {
            if (ssb.toString().subSequence(0, 4).equals("/me ")) {
                ssb.replace(0, 3, "*");
                ssb.append("*");
                ssb.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.contact_admin)), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // Each match is exactly one whitespace character, so runs of spaces produce empty tokens.
        // The offset arithmetic below depends on this one-character separator.
        String[] splitArray = ssb.toString().split("[\\t\\r\\n\\s]");
        // Character index in ssb where the current token begins.
        int startCount = 0;
        // Example: "hi :) x " splits into "hi", ":)" and "x". The start offsets are 0, 3 and 6, so
        // the image for ":)" spans indices 3 to 5.
        for (int i = 0; i < splitArray.length; i++) {
            Drawable icon = matchEmoticons(splitArray[i]);
            if (icon != null) {
                // ImageSpan draws the drawable within its bounds, and a freshly loaded drawable
                // has none set. Setting its intrinsic size makes the image actually appear.
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(icon, DynamicDrawableSpan.ALIGN_BASELINE);
                // The span replaces the token's characters on screen only; the underlying text
                // keeps the emoticon string.
                ssb.setSpan(span, startCount, startCount + splitArray[i].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Adds one for the single separator. An empty token from doubled whitespace still
            // moves the offset forward by one.
            startCount += splitArray[i].length() + 1;
        }
        return ssb;
    }

    /**
     * Returns null when the token has no entry, and otherwise loads a new drawable from the
     * resource id. Each match therefore gets its own drawable object for its own bounds.
     */
    private Drawable matchEmoticons(String em) {
        Drawable icon = null;
        Integer id;
        if ((id = mEmoticons.get(em)) != null) {
            icon = mResources.getDrawable(id);
        }
        return icon;
    }
}
