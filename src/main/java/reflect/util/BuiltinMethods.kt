/*
 * Matches Java methods with java.lang.Object's toString, hashCode or equals signatures.
 * isBuiltinObjectOverride first rejects members of non-interfaces and non-methods. Then
 * isBuiltinObjectMethod picks by name, and the equals case goes to the parameter check.
 */
package reflect.util

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClassifierType
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMember
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMethod

private fun isEqualsWithObjectParam(r: JavaMethod): Boolean {
    // Needs exactly one parameter whose type resolves to a class; anything else gives false.
    val paramType = r.valueParameters.singleOrNull()?.type as? JavaClassifierType ?: return false
    val paramFirstSupertype = paramType.classifier as? JavaClass ?: return false
    val fqName = paramFirstSupertype.fqName?.asString()
    return fqName == "java.lang.Object"
}

private fun isBuiltinObjectMethod(r: JavaMethod): Boolean {
    // Other names, or toString or hashCode taking parameters, give false.
    return when (r.name.asString()) {
        "equals" -> isEqualsWithObjectParam(r)
        "toString", "hashCode" -> r.valueParameters.isEmpty()
        else -> false
    }
}

// True for toString(), hashCode() or equals(Object) declared in an interface.
fun JavaMember.isBuiltinObjectOverride(): Boolean {
    val m = this

    if (!m.containingClass.isInterface) return false

    if (m !is JavaMethod) return false

    return isBuiltinObjectMethod(m)
}
