package reflect.util

private fun isEqualsWithObjectParam(r: JavaMethod): Boolean {
    // Any step that fails to resolve to a class returns false.
    val paramType = r.valueParameters.U0()?.type as? JavaClassifierType ?: return false
    val paramFirstSupertype = paramType.classifier as? JavaClass ?: return false
    val fqName = paramFirstSupertype.fqName?.b()
    return fqName == "java.lang.Object"
}

private fun isBuiltinObjectMethod(r: JavaMethod): Boolean {
    // toString and hashCode must take no parameters, and equals must take Object.
    return when (r.name.i()) {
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
