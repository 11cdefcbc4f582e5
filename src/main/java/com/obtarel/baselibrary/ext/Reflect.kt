/*
 * Finds fields and methods by name through reflection by trying public members, including
 * inherited ones, then members declared on the class itself, then each superclass in turn.
 * getFieldOrNull and getMethodOrNull return null when no class in the chain matches. The field,
 * method and super wrappers throw instead and set the accessible flag. ref and refMethod build on
 * them to read a field or invoke a method on an object.
 */
package com.obtarel.baselibrary.ext

import java.lang.reflect.Field
import java.lang.reflect.Method

fun <T> Class<T>.getFieldOrNull(name: String): Field? {
    val field = tryOr { getField(name) }
    if (field != null) {
        return field
    }
    val declaredField = tryOr { getDeclaredField(name) }
    if (declaredField != null) {
        return declaredField
    }
    // Declared lookup only sees this class, so private fields of ancestors are reached by
    // recursing up the chain; for example, a private field in a grandparent is found once the
    // recursion reaches that class.
    var superclass: Class<*>? = this.superclass
    while (superclass != null) {
        superclass.getFieldOrNull(name)?.let {
            return it
        }
        superclass = superclass.superclass
    }
    return null
}

fun <T> Class<T>.getMethodOrNull(name: String, vararg argTypes: Class<*>): Method? {
    val method = tryOr { getMethod(name, *argTypes) }
    if (method != null) {
        return method
    }
    // argTypes must equal the declared parameter types exactly; passing the class of a subtype
    // does not match.
    val declaredMethod = tryOr { getDeclaredMethod(name, *argTypes) }
    if (declaredMethod != null) {
        return declaredMethod
    }
    var superClazz: Class<*>? = this.superclass
    while (superClazz != null) {
        superClazz.getMethodOrNull(name, *argTypes)?.let {
            return it
        }
        superClazz = superClazz.superclass
    }

    return null
}

fun <T : Any> T.field(name: String, isAccessible: Boolean = true): Field {
    val targetField = javaClass.getFieldOrNull(name)
        ?: throw NoSuchFieldException("Field $name not found in $javaClass")
    // Passing false leaves a private field inaccessible, so a later get on it fails with an access
    // error.
    targetField.isAccessible = isAccessible
    return targetField
}

fun <T : Any> Class<T>.field(name: String, isAccessible: Boolean = true): Field {
    val targetField = getFieldOrNull(name)
        ?: throw NoSuchFieldException("Field $name not found in $this")
    targetField.isAccessible = isAccessible
    return targetField
}

fun <T : Any> T.method(name: String, isAccessible: Boolean = true, vararg argTypes: Class<*>): Method {
    val targetMethod = javaClass.getMethodOrNull(name, *argTypes)
        ?: throw NoSuchMethodException("Method $name not found in $javaClass")
    targetMethod.isAccessible = isAccessible
    return targetMethod
}

fun <T> Class<T>.cMethod(name: String, isAccessible: Boolean = true, vararg argTypes: Class<*>): Method {
    val targetMethod = getMethodOrNull(name, *argTypes)
        ?: throw NoSuchMethodException("Method $name not found in $this")
    targetMethod.isAccessible = isAccessible
    return targetMethod
}

/**
 * The search starts one level up, so a field of the same name declared in the object's own class
 * is passed over in favour of the parent's.
 */
fun <T : Any> T.superField(name: String, isAccessible: Boolean = true): Field {
    val targetField = javaClass.superclass.getFieldOrNull(name)
        ?: throw NoSuchFieldException("Field $name not found in $javaClass")
    targetField.isAccessible = isAccessible
    return targetField
}

fun <T : Any> T.superMethod(name: String, isAccessible: Boolean = true, vararg argTypes: Class<*>): Method {
    val targetMethod = javaClass.superclass.getMethodOrNull(name, *argTypes)
        ?: throw NoSuchMethodException("Method $name not found in $javaClass")
    targetMethod.isAccessible = isAccessible
    return targetMethod
}

/**
 * The cast to F is unchecked, so a wrong F only fails where the value is used.
 */
fun <F> Any.ref(name: String): F {
    return field(name).get(this) as F
}

/**
 * that is the instance to read; null works only for a static field.
 */
fun <T : Any, F> Class<T>.ref(name: String, that: T?): F {
    return field(name).get(that) as F
}

inline fun <reified R> Any.refMethod(name: String, vararg args: Any): R {
    // Parameter types are the runtime classes of args, which are boxed. An Int argument is
    // therefore looked up as Integer and does not match a method declared with an int parameter.
    val argTypes = Array(args.size) {
        args[it].javaClass
    }
    return method(name, true, *argTypes).invoke(this, *args) as R
}
