package icons

import androidx.compose.ui.graphics.vector.ImageVector
import com.norverex.android.ui.theme.ThemeTokens

/* The wolfstar profile's specialty mark: a plain placeholder, one solid shape (see PlaceholderIcons). */
private val specialtyIconVector = placeholderIcon("specialty") { circle() }

val ThemeTokens.Icons.specialtyIcon: ImageVector get() = specialtyIconVector
