/*
 * Extension property on KClass that returns the JVM class behind a class reference; for Int::class
 * it yields java.lang.Integer where .java gives int.
 */
package app.reflect

import kotlin.jvm.internal.ClassReference
import kotlin.reflect.KClass

// Returns the Java class, mapping primitive classes to their boxed wrapper types.
@Suppress("UNCHECKED_CAST")
val <T : Any> KClass<T>.javaClass: Class<T> get() {

    // The cast throws ClassCastException for any KClass that is not a ClassReference.
    val tmp: Class<T> = (this as ClassReference).jClass as Class<T>

    if(!tmp.isPrimitive)
        return tmp

    val retVal = when (tmp.name) {

        "double" -> Double::class.javaObjectType
        "int" -> Int::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "char" -> Char::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "void" -> Void::class.java
        "boolean" -> Boolean::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "short" -> Short::class.javaObjectType
        else -> tmp
    }
    return retVal as Class<T>
}
