/*
 * Hosts a Material 3 Compose button inside a FrameLayout, so XML layouts and View code can use it
 * like a classic View. XML attributes seed four LiveData holders, and the Compose content observes
 * them, recomposing whenever setEnabled or setText posts a new value. The variant picks a filled
 * tonal, outlined or text button. The loading flag only swaps colors, and each click is routed
 * back to the View's own click handling.
 */
package com.norverex.android.gui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.lifecycle.MutableLiveData
import com.norverex.android.R
import com.norverex.android.databinding.ComposeHostBinding4
import com.norverex.android.gui.util.setThemedContent

/**
 * This class represents a button view in the Android layout hierarchy.
 *
 */
class ComposeTextButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: ComposeHostBinding4 = ComposeHostBinding4.inflate(
        LayoutInflater.from(context), this, true
    )

    /**
     * Holders that are never given a value keep the initial values passed to observeAsState below.
     * With no XML attributes at all, none of the four is set here.
     */
    private val variant = MutableLiveData<ButtonStyle2>()
    private val text = MutableLiveData<String>()
    private val enabled = MutableLiveData<Boolean>()
    private val loading = MutableLiveData<Boolean>()

    init {
        if (attrs != null) {
            val attributes = context.obtainStyledAttributes(
                attrs, R.styleable.ComposeTextButton, 0, 0
            )

            // The attribute stores an enum ordinal. When it is absent, the default of 0 selects
            // the first ButtonStyle2 constant.
            variant.value = ButtonStyle2.values()[attributes.getInt(
                R.styleable.ComposeTextButton_variant,
                0
            )]

            // Text is only set when the attribute exists, so an absent attribute leaves the holder
            // empty and the empty-string initial value is shown.
            attributes.getString(R.styleable.ComposeTextButton_text)?.let { text.value = it }

            enabled.value = attributes.getBoolean(R.styleable.ComposeTextButton_enabled, true)
            loading.value = attributes.getBoolean(R.styleable.ComposeTextButton_loading, false)

            // The TypedArray is returned to the system once all four values have been read.
            attributes.recycle()
        }

        binding.composeView.setThemedContent {
            // The observeAsState initial values apply until each LiveData holds a value.
            val variant by variant.observeAsState(com.norverex.android.gui.widget.ButtonDefaults.defaultStyle)
            val text by text.observeAsState("")
            val enabled by enabled.observeAsState(true)
            val loading by loading.observeAsState(false)

            when (variant) {
                ButtonStyle2.FILLED -> {
                    FilledTonalButton(
                        onClick = { callOnClick() },
                        modifier = Modifier.wrapContentWidth(),
                        enabled = enabled,
                        colors = when {
                            // Loading does not disable the button or change its label. It only
                            // replaces the container and content colors with the surface-variant
                            // pair.
                            loading -> ButtonDefaults.filledTonalButtonColors(
                                containerColor = MaterialTheme.colorScheme.surfaceVariant,
                                contentColor = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                            else -> ButtonDefaults.filledTonalButtonColors()
                        }
                    ) {
                        buttonText(text)
                    }
                }
                ButtonStyle2.OUTLINED -> {
                    OutlinedButton(
                        onClick = { callOnClick() },
                        modifier = Modifier.wrapContentWidth(),
                        enabled = enabled,
                        colors = when {
                            // The outlined and text variants have no filled container, so only the
                            // content color changes while loading.
                            loading -> ButtonDefaults.outlinedButtonColors(
                                contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                            else -> ButtonDefaults.outlinedButtonColors()
                        }
                    ) {
                        buttonText(text)
                    }
                }
                ButtonStyle2.BORDERLESS -> {
                    TextButton(
                        onClick = { callOnClick() },
                        modifier = Modifier.wrapContentWidth(),
                        enabled = enabled,
                        colors = when {
                            loading -> ButtonDefaults.textButtonColors(
                                contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                            else -> ButtonDefaults.textButtonColors()
                        }
                    ) {
                        buttonText(text)
                    }
                }
                else -> {}
            }
        }
    }

    @Composable
    private fun buttonText(text: String?) {
        // A null text is shown as an empty label.
        Text(text.orEmpty())
    }

    @Override
    override fun setEnabled(enabled: Boolean) {
        // The View's own enabled state is updated too, so View-level checks agree with the Compose
        // button.
        super.setEnabled(enabled)

        // postValue can be called from any thread. The value reaches the composition later on the
        // main thread, and when several posts arrive before then, only the last one is delivered.
        this.enabled.postValue(enabled)
    }

    /**
     * Like setEnabled, this posts the value, so the label updates asynchronously rather than
     * immediately.
     */
    fun setText(text: String) {
        this.text.postValue(text)
    }
}
