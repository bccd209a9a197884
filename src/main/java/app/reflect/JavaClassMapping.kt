package app.reflect

import kotlin.jvm.internal.ClassReference
import kotlin.reflect.KClass

// Returns the Java class, mapping primitive classes to their boxed wrapper types.
@Suppress("UNCHECKED_CAST")
val <T : Any> KClass<T>.javaClass: Class<T> get() {

    // Casts to ClassReference; any other KClass implementation throws ClassCastException.
    val tmp: Class<T> = (this as ClassReference).jClass as Class<T>

    if(!tmp.isPrimitive)
        return tmp

    // Maps by primitive name, so Int::class gives Integer instead of int, as reflection calls on
    // boxed values need.
    val retVal = when (tmp.name) {

        "double" -> java.lang.Double::class.java
        "int" -> java.lang.Integer::class.java
        "byte" -> java.lang.Byte::class.java
        "char" -> java.lang.Character::class.java
        "long" -> java.lang.Long::class.java
        "void" -> java.lang.Void::class.java
        "boolean" -> java.lang.Boolean::class.java
        "float" -> java.lang.Float::class.java
        "short" -> java.lang.Short::class.java
        else -> tmp
    }
    return retVal as Class<T>
}
