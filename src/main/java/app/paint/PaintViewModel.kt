/*
 * Holds the drawing tool settings as LiveData: brush and eraser size, color, opacity, rotation and
 * a locked flag. Each setter writes its private MutableLiveData, while observers read the exposed
 * read-only LiveData views. Reset restores the same defaults the fields start with.
 */
package app.paint

import android.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PaintViewModel : ViewModel() {

    private val _brushSize = MutableLiveData(50)
    private val _color = MutableLiveData(Color.BLACK)
    /**
     * Opacity is kept on the 0–255 alpha scale and starts fully opaque at 255.
     */
    private val _opacity = MutableLiveData(MAX_OPACITY_ALPHA_VALUE.toFloat())
    private val _eraserSize = MutableLiveData(50)
    private val _locked = MutableLiveData(false)
    private val _rotation = MutableLiveData(0)

    val color: LiveData<Int> = _color
    val opacity: LiveData<Float> = _opacity
    val brushSize: LiveData<Int> = _brushSize
    val eraserSize: LiveData<Int> = _eraserSize
    val rotation: LiveData<Int> = _rotation
    val locked: LiveData<Boolean> = _locked

    /**
     * Assigning .value must happen on the main thread, as in every setter here.
     */
    fun reset() {
        _brushSize.value = 50
        _color.value = Color.BLACK
        _opacity.value = MAX_OPACITY_ALPHA_VALUE.toFloat()
        _rotation.value = 0
        _eraserSize.value = 50
        _locked.value = false
    }

    fun setColor(color: Int) {
        _color.value = color
    }

    fun setOpacity(opacity: Float) {
        // Converts a percentage to alpha: 50f gives 50/100*255 = 127.5; values outside 0–100 pass
        // through unclamped.
        _opacity.value = (opacity / MAX_OPACITY_PERCENTAGE_VALUE) * MAX_OPACITY_ALPHA_VALUE
    }

    fun setBrushSize(brushSize: Int) {
        _brushSize.value = brushSize
    }

    fun setEraserSize(eraserSize: Int) {
        _eraserSize.value = eraserSize
    }

    fun setLocked(locked: Boolean) {
        _locked.value = locked
    }

    fun setRotation(rotation: Int) {
        _rotation.value = rotation
    }

    companion object {
        private const val MAX_OPACITY_PERCENTAGE_VALUE = 100
        private const val MAX_OPACITY_ALPHA_VALUE = 255
    }
}
