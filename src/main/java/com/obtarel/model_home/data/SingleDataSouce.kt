/*
 * Every request returns a new one-element list holding singleData, whatever the page.
 */
package com.obtarel.model_home.data

open class SingleDataSouce<T>(val singleData: T): DataSource<T>(){

    override suspend fun requestData(): List<T>? {
        val arr = arrayListOf<T>()
        arr.add(singleData)
        return arr
    }
}
