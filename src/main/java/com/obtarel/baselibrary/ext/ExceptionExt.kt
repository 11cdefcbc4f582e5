/*
 * Runs a block and turns any thrown Exception into nothing, null, a fixed fallback or a value
 * computed from the exception. Throwables that are not Exceptions still propagate.
 */
package com.obtarel.baselibrary.ext

fun tryWithoutThrow(action : () -> Unit){
    try {
        action()
    }catch (e : java.lang.Exception){
    }
}

fun <T> tryOr(action : () -> T?) : T?{
    return try {
        action()
    }catch (e : java.lang.Exception){
        null
    }
}

fun <T> tryOr(action : () -> T,or : T) : T{
    return try {
        action()
    }catch (e : Exception){
        or
    }
}

/**
 * Unlike the fixed-fallback overload, the fallback here receives the caught exception.
 */
fun <T> tryOr(action : () -> T?,or : (e: Exception) -> T) : T?{
    return try {
        action()
    }catch (e : Exception){
        or(e)
    }
}
