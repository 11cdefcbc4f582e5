/*
 * Function object; each call builds and returns a new default Gson.
 */
package com.obtarel.model_home.http

import com.google.gson.Gson

/**
 * 提供默认 Gson 实例。
 */
object GsonProvider : () -> Gson {
    override fun invoke(): Gson = Gson()
}
