package app;

/** Resource holder for the {@code app} package's view holders. */
public final class R {
    public static final class id {
        public static final int img = com.norverex.android.R.id.img;
        public static final int item_image = com.norverex.android.R.id.item_image;
        public static final int item_text = com.norverex.android.R.id.item_text;
    }
}
