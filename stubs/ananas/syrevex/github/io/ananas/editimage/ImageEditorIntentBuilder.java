/*
 * Stand-in for the Ananas image editor's intent builder (the editor library is not served and only
 * its CircleView is in the tree; see README, Stand-ins): the features asked for are kept as extras
 * on an ACTION_EDIT intent for the source image, with the output path, for whatever editor the
 * device has. No editor is built in (the group avatar's edit).
 */
package syrevex.github.io.ananas.editimage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ImageEditorIntentBuilder {
    private final Intent intent;

    public ImageEditorIntentBuilder(Context context, Uri sourcePath, String outputPath) {
        intent = new Intent(Intent.ACTION_EDIT).setDataAndType(sourcePath, "image/*")
                .putExtra("output_path", outputPath).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private ImageEditorIntentBuilder feature(String name) {
        intent.putExtra(name, true);
        return this;
    }

    public ImageEditorIntentBuilder withAddText() { return feature("add_text"); }
    public ImageEditorIntentBuilder withPaintFeature() { return feature("paint"); }
    public ImageEditorIntentBuilder withFilterFeature() { return feature("filter"); }
    public ImageEditorIntentBuilder withRotateFeature() { return feature("rotate"); }
    public ImageEditorIntentBuilder withCropFeature() { return feature("crop"); }
    public ImageEditorIntentBuilder withBrightnessFeature() { return feature("brightness"); }
    public ImageEditorIntentBuilder withSaturationFeature() { return feature("saturation"); }
    public ImageEditorIntentBuilder withBeautyFeature() { return feature("beauty"); }
    public ImageEditorIntentBuilder withStickerFeature() { return feature("sticker"); }

    public ImageEditorIntentBuilder forcePortrait(boolean portrait) {
        intent.putExtra("force_portrait", portrait);
        return this;
    }

    public ImageEditorIntentBuilder setSupportActionBarVisibility(boolean visible) {
        intent.putExtra("support_action_bar_visibility", visible);
        return this;
    }

    public Intent build() throws Exception {
        return intent;
    }
}
