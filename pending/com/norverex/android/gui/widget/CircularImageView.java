/*
 * Draws its drawable as a circle inside a shadowed border ring, and acts as a Checkable that dims
 * itself when checked. Each draw crops the current drawable to a centred square, scales it to the
 * canvas and paints it through a clamped BitmapShader inside a border circle. onMeasure stores the
 * inner size, which is the width and height less the border on each side. Both the circle geometry
 * in onDraw and the fallback measure sizes reuse that inner size. loadImage decodes a Uri into a
 * bitmap on the calling thread and sets it as the image.
 */
package com.norverex.android.gui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.norverex.android.R;
import com.norverex.android.gui.ImageLoader;
import com.norverex.android.gui.ImageQuality;
import com.norverex.android.util.DeviceUtils;
import com.norverex.core.Logger;

public class CircularImageView extends ImageView implements Checkable
{
    private Paint imagePaint;
    private Paint borderPaint;
    private Bitmap croppedBitmap;
    private BitmapShader shader;

    /**
     * Field initialisers run after the superclass constructor and before initPaints, so the
     * default border width comes from a dimension resource. setBorderWidth can change it later.
     */
    private int borderWidth = getResources().getDimensionPixelOffset(R.dimen.login_authenticator_circle_border);
    private int innerWidth;
    private int innerHeight;
    private boolean checked;

    public CircularImageView(Context context)
    {
        super(context);
        initPaints();
    }

    public CircularImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaints();
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPaints();
    }

    @TargetApi(11)
    private void initPaints()
    {
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);

        borderPaint = new Paint();
        setBorderColor(Color.WHITE);
        borderPaint.setAntiAlias(true);

        if(DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB))
            setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);

        int transparency = Color.parseColor("#99000000");
        borderPaint.setShadowLayer(4.0f, 0.0f, 2.0f, transparency);
    }

    public void setBorderWidth(int width)
    {
        borderWidth = width;
        invalidate();
    }

    public void setBorderColor(int borderColor)
    {
        // Transparent is replaced by white. The null check covers calls made before initPaints has
        // created borderPaint.
        if (borderColor == Color.TRANSPARENT)
        {
            borderColor = Color.WHITE;
        }
        if (borderPaint != null)
        {
            borderPaint.setColor(borderColor);
        }
        invalidate();
    }

    /**
     * Takes the centred square of a bitmap. For example, a 300x200 bitmap gives x = 150 - 100 = 50
     * and a 200x200 square. A LayerDrawable is rasterised uncropped at its intrinsic size, or at the
     * view size when it has none. A missing drawable or bitmap clears croppedBitmap. Other
     * drawable types, or a failed crop, leave the previous croppedBitmap in place.
     */
    private void cropToSquare()
    {
        Drawable drawable = getDrawable();
        if (drawable == null)
            croppedBitmap = null;

        if (drawable instanceof BitmapDrawable)
        {
            BitmapDrawable bd = (BitmapDrawable) getDrawable();
            if (bd != null)
            {
                final Bitmap bitmap = bd.getBitmap();
                if (bitmap != null)
                {
                    try
                    {
                        if (bitmap.getWidth() >= bitmap.getHeight())
                        {
                            croppedBitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());
                        }
                        else
                        {
                            croppedBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2, bitmap.getWidth(), bitmap.getWidth());
                        }
                    }
                    catch (IllegalArgumentException e)
                    {
                        Logger.error(getClass().getSimpleName(), "Unable to crop bitmap - width and height values are invalid");
                    }
                }
                else
                    croppedBitmap = null;
            }
        }
        else if (drawable instanceof LayerDrawable)
        {
            int bitmapWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, getWidth());
            int bitmapHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, getHeight());
            // ARGB_8888 keeps the transparent areas of the layers transparent in the rasterised
            // bitmap.
            Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            croppedBitmap = bitmap;
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas)
    {
        // The drawable is re-cropped on every draw, so a new drawable shows at the next redraw
        // without any further calls.
        cropToSquare();

        // With no bitmap nothing is drawn at all, not even ImageView's own drawing, since
        // super.onDraw is never called.
        if (croppedBitmap != null)
        {
            // The square crop is scaled to the full canvas without filtering, and CLAMP repeats
            // the edge pixels beyond it.
            shader = new BitmapShader(Bitmap.createScaledBitmap(croppedBitmap, canvas.getWidth(), canvas.getHeight(), false),
                                      Shader.TileMode.CLAMP,
                                      Shader.TileMode.CLAMP);
            imagePaint.setShader(shader);

            // The geometry uses innerWidth only. For a width of 100 and a border of 4, innerWidth
            // is 92 and circleCenter is 46. Both circles are centred at 50, the border circle has
            // radius 46 and the image circle has radius 42, so the ring is as wide as borderWidth.
            int circleCenter = innerWidth / 2;
            // The border circle is drawn first, so the image circle covers its middle and only a
            // ring and its shadow stay visible.
            canvas.drawCircle(borderWidth + circleCenter, borderWidth + circleCenter, borderWidth + circleCenter - 4.0f, borderPaint);
            canvas.drawCircle(borderWidth + circleCenter, borderWidth + circleCenter, circleCenter - 4.0f, imagePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec, widthMeasureSpec);

        // Calculate the width of the actual image, not the surrounding rectangle edge
        innerWidth = width - borderWidth * 2;
        innerHeight = height - borderWidth * 2;

        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec)
    {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY)
        {
            // We were told how big to be
            result = specSize;
        }
        else
        {
            // Without an exact spec, an at-most spec size is used; otherwise the inner size from the
            // previous measure pass plus the border is kept.
            result = specMode == MeasureSpec.AT_MOST ? specSize : innerWidth + borderWidth * 2;
        }
        return result;
    }

    private int measureHeight(int measureSpec, int measureWidth)
    {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY)
        {
            // We were told how big to be
            result = specSize;
        }
        else
        {
            // The 2 taken off here is added back below, so AT_MOST gives exactly specSize and the
            // fallback gives innerHeight plus both borders. An EXACTLY spec of 100, by contrast,
            // becomes 102.
            result = specMode == MeasureSpec.AT_MOST ? specSize - 2 : innerHeight + borderWidth * 2 - 2;
        }
        result = result + 2; // Make room for the shadow
        return result;
    }

    @TargetApi(11)
    @Override
    public void setChecked(boolean checked)
    {
        // The alpha and drawable state are updated only when the value really changes.
        if (this.checked != checked)
        {
            this.checked = checked;
            if (checked)
            {
                if(DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB))
                    setAlpha(0.5f);
                else
                    setAlpha(128);
            }
            else
            {
                if(DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB))
                    setAlpha(1.0f);
                else
                    setAlpha(255);
            }
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked()
    {
        return checked;
    }

    @Override
    public void toggle()
    {
        setChecked(!checked);
    }

    public void loadImage(Uri uri, int width, int height)
    {
        final Context context = getContext();
        // Decoding runs synchronously on the calling thread at the requested width and height. The
        // result replaces the current image, and the next draw crops it.
        Bitmap result = ImageLoader.decodeBitmap(context, uri, width, height, ImageQuality.BEST_QUALITY);
        setImageBitmap(result);
    }
}
