/*
 * Holds one contact's row id, optional display name and optional list of phone numbers.
 */
package com.obtarel.baselibrary.bean

data class Contact(val id: Long,val displayName: String?,val numberList: ArrayList<String>?)
