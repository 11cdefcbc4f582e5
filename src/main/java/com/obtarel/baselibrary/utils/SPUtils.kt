package com.obtarel.baselibrary.utils

import android.content.Context
import android.content.SharedPreferences
import com.obtarel.baselibrary.BaseApp

/**
 * String values in one SharedPreferences file of the app.
 */
object SPUtils {
    private const val FILE_NAME = "app_config"

    private val sp: SharedPreferences
        get() = BaseApp.instance.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun putValue(key: String, value: String?) {
        sp.edit().putString(key, value).apply()
    }

    fun getValue(key: String, def: String): String = sp.getString(key, def) ?: def

    /** Clears everything, the login token included. */
    fun removeAll() {
        sp.edit().clear().apply()
    }
}
