/*
 * Builds view models from a fixed list of initializers, matched to the requested class by its Java
 * class. Each matching initializer is called in list order, so the last match wins; an unmatched
 * class fails with IllegalArgumentException.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory(private vararg val initializers: ViewModelInitializer<*>) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: ViewModelExtras): T {
        // Folding over the whole list runs every matching initializer, and each later match
        // replaces the value from earlier ones.
        val viewModel: T? = initializers.fold(null) { acc, it ->
            if (it.clazz == modelClass) {
                it.initializer(extras) as? T
            } else acc
        }
        requireNotNull(viewModel) { "No initializer set for given class ${modelClass.name}" }
        return viewModel
    }
}
