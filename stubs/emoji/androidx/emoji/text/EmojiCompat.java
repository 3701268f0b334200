package androidx.emoji.text;

/**
 * Stand-in for androidx.emoji's EmojiCompat (androidx.emoji is not served): the calls the group
 * profile makes, handed on to the served emoji2, which does the emoji work where it is set up; where
 * it is not, the load state reads as failed (2, as in androidx.emoji), so callers keep their text.
 */
public final class EmojiCompat {

    private static final EmojiCompat INSTANCE = new EmojiCompat();

    public static EmojiCompat get() {
        return INSTANCE;
    }

    public int getLoadState() {
        return androidx.emoji2.text.EmojiCompat.isConfigured() ? androidx.emoji2.text.EmojiCompat.get().getLoadState() : 2;
    }

    public CharSequence process(CharSequence text) {
        return androidx.emoji2.text.EmojiCompat.get().process(text);
    }
}
