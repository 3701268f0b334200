package app.observable

import kotlin.reflect.KProperty

/**
 * Observable properties listen for changes to the [value].
 */
abstract class ObservableProperty<V>(initialValue: V) : ReadWriteProperty<Any?, V> {

    private var value: V = initialValue

    override fun getValue(thisRef: Any?, property: KProperty<*>): V = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        val oldValue = this.value
        // A veto keeps the old value and skips afterChange.
        if (!beforeChange(property, oldValue, value)) {
            return
        }
        // Stored before afterChange runs, so reading the property inside it already sees the new
        // value.
        this.value = value
        afterChange(property, oldValue, value)
    }

    /**
     * Executes before [setValue] changes the [value].
     * If an implementation returns false here, the setter will not modify the value.
     */
    protected open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean = true

    /**
     * Executes after [setValue] updates the underlying [value].
     */
    protected open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) {}

    override fun toString(): String {
        return "ObservableProperty(value=$value)"
    }
}
