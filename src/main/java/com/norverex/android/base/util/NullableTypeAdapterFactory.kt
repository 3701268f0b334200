package com.norverex.android.base.util

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.javaType

/**
 * A TypeAdapterFactory that implements Kotlin nullability for
 * non-nullable Kotlin members of data.
 *
 *         public class FooResult{
 *             foo: Foo
 *         }
 *
 * If given a json payload where the foo field is null or missing,
 * Gson by default would use reflection to set the Foo field to
 * null, or leave it unset. This violates the nullability of
 * non-nullable type fields.
 *
 * This adapter validates the foo field after parsing and throws a
 * JsonParseException if it is null and no field handler is registered for it.
 *
 * A field handler can be registered via registerFieldHandler if there
 * is no meaningful default, while not bloating your restModel
 * with default values.
 */
class NullableTypeAdapterFactory : TypeAdapterFactory {

        /**
         * Keyed by property name only, so a handler applies to same-named properties in every
         * Kotlin class this factory wraps. Registering a name again replaces the earlier handler.
         */
        private val fieldHandlers: MutableMap<String, Pair<Class<*>, Any>> = mutableMapOf()

        override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
                // The delegate skips this factory, so the wrapper below keeps Gson's normal
                // parsing and only adds the null check.
                val adapter = gson.getDelegateAdapter(this, type)
                // Only classes annotated with kotlin.Metadata are wrapped. For any other type,
                // returning null lets Gson try the next factory.
                type.rawType.declaredAnnotations.forEach { annotation ->
                        if (annotation.annotationClass.qualifiedName == "kotlin.Metadata") {
                                return object : TypeAdapter<T>() {
                                        override fun read(input: JsonReader): T? {
                                                val result: T? = adapter.read(input)
                                                // A null result is returned as is. Only the
                                                // properties of a parsed object are checked.
                                                result?.also {
                                                        val memberProperties = type.rawType.kotlin.memberProperties
                                                        memberProperties.forEach { memberProperty ->
                                                                val member = memberProperty as KProperty1<Any, *>
                                                                // Gson's reflection ignores Kotlin nullability, so a
                                                                // missing or null field reaches this point as null.
                                                                if (!member.returnType.isMarkedNullable && member.get(it) == null) {
                                                                        val knownField = fieldHandlers[member.name]
                                                                                ?: throw JsonParseException(
                                                                                    "Value of non-nullable member [${member.name}] cannot be null"
                                                                                )
                                                                        // The Boolean result is ignored. If the handler's
                                                                        // class differs from the property's Java type, the
                                                                        // field stays null and no error is thrown.
                                                                        assignIfTypeMatches(
                                                                                knownField,
                                                                                it,
                                                                                member
                                                                        )
                                                                }
                                                        }
                                                }
                                                return result
                                        }

                                        override fun write(out: JsonWriter, value: T) {
                                                adapter.write(out, value)
                                        }
                                }
                        }
                }
                return null
        }

        private fun assignIfTypeMatches(
            knownField: Pair<Class<*>, Any>,
            myObject: Any,
            memberProperty: KProperty1<Any, *>
        ): Boolean {
                val (clazz, knownValue) = knownField
                // The handler class must equal the property's Java type exactly, so subtypes do
                // not match.
                return if (memberProperty.returnType.javaType == clazz) {
                        val declaredField = myObject.javaClass.getDeclaredField(memberProperty.name)
                        // The previous accessibility is restored after the write.
                        val accessible = declaredField.isAccessible
                        declaredField.isAccessible = true
                        declaredField.set(myObject, knownValue)
                        declaredField.isAccessible = accessible
                        true
                } else {
                        false
                }
        }

        /**
         * Returns this so that registrations can be chained.
         */
        fun registerFieldHandler(fieldHandler: FieldHandler): NullableTypeAdapterFactory {
                fieldHandlers[fieldHandler.fieldName] = Pair(fieldHandler.clazz, fieldHandler.defaultValue)
                return this
        }

        data class FieldHandler(
            val fieldName: String,
            val clazz: Class<*>,
            val defaultValue: Any
        ) {
                init{
                        // Checks for exact class equality, so an instance of a subclass of clazz
                        // is rejected.
                        if(defaultValue.javaClass != clazz) {
                                throw RuntimeException(
                                    "The given defaultValue($defaultValue) is not of type clazz($clazz)"
                                )
                        }
                }
        }
}
