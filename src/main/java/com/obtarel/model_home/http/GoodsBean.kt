/*
 * Immutable value holding an item's id, name, avatar string and integer price.
 */
package com.obtarel.model_home.http

data class GoodsBean(
        val id: Int,
        val name: String,
        val avatar: String,
        val price: Int
)
