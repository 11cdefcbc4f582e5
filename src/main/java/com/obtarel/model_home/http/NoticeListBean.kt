/*
 * Holds one notice record: numeric id, three text fields and a Long creationTime.
 */
package com.obtarel.model_home.http

data class NoticeListBean(
    val id: Int,
    val title: String,
    val text: String,
    val creationTime: Long,
    val content: String
)
