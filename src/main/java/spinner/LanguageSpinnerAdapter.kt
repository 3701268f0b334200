package spinner

import android.content.Context
import android.widget.ArrayAdapter
import com.norverex.android.base.util.LanguageRegistry

/**
 * The languages a group may be set to, each shown by its display name.
 */
class LanguageSpinnerAdapter(context: Context, languages: List<LanguageRegistry.Language>) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, languages.map { it.displayName }) {
    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
}
