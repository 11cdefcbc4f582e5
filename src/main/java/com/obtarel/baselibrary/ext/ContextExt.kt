/*
 * Reads the app's label and debug flag, and builds Contact objects from the contacts content
 * provider. queryContacts walks every contact row and, for each one, calls
 * queryContactPhoneNumber, which runs a separate phone query. Contacts therefore cost one provider
 * query plus one more per contact, and the cursor from each query is closed once its rows are
 * read.
 */
package com.obtarel.baselibrary.ext

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.provider.ContactsContract
import com.obtarel.baselibrary.bean.Contact

fun Context.getAppName() : String?{
    var appName:String ?=null
    try {
        val packageManager =packageManager
        val packageInfo =packageManager.getApplicationInfo(packageName, 0)
        // The cast throws if the label is a non-String CharSequence; the catch then leaves appName
        // null.
        appName =packageManager.getApplicationLabel(packageInfo) as String
    }catch (e : Exception){
        e.printStackTrace()
    }
    return appName
}

/**
 * Any exception while reading the flags yields false.
 */
fun Context.isDebugApp() = tryOr({ applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0 }, false)

/**
 * Returns the non-empty numbers stored under this contact id, in provider order, or an empty list
 * when the cursor is null or has no rows.
 */
@SuppressLint("Range")
fun Context.queryContactPhoneNumber(contactId: Long): ArrayList<String> {
    val contactPhoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
    val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)
    val selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?"
    val selectionArgs = arrayOf(contactId.toString())
    val sortOrder = null
    val list = arrayListOf<String>()
    contentResolver.query(
        contactPhoneUri,
        projection,
        selection,
        selectionArgs,
        sortOrder
    )?.apply {
        // Checking count first means moveToFirst runs only when rows exist, and the do-while below
        // depends on a cursor already positioned on a row.
        val hasRows = if (count == 0) false else moveToFirst()
        if (hasRows){
            val numberColumnIndex = getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
            do {
                val value = if (isNull(numberColumnIndex)) null else this.getString(numberColumnIndex)
                // In a do-while, continue still evaluates moveToNext, so skipping a blank number
                // does not stall the loop.
                if (value =="" || value ==null) continue
                list.add(value)
            }while (moveToNext())
        }
        close()
    }
    return list
}

@SuppressLint("Range")
fun Context.queryContacts() : ArrayList<Contact>{
    val contactUri = ContactsContract.Contacts.CONTENT_URI
    val projection = arrayOf(
        ContactsContract.Contacts._ID,
        ContactsContract.Contacts.DISPLAY_NAME
    )
    val sortOrder = null
    val  list = arrayListOf<Contact>()
    contentResolver.query(
        contactUri,
        projection,
        null,
        null,
        sortOrder
    )?.apply {
        val hasRows = if (count == 0) false else moveToFirst()
        if (hasRows){
            val idColumnIndex = getColumnIndex(
                ContactsContract.Contacts._ID)

            val nameColumnIndex = getColumnIndex(
                ContactsContract.Contacts.DISPLAY_NAME
            )
            do {
                val tmpId = getLong(idColumnIndex)
                val tmpName = if (isNull(nameColumnIndex)) null else getString(nameColumnIndex)

                val tmpNumberList = queryContactPhoneNumber(tmpId)
                list.add(Contact(tmpId,tmpName,tmpNumberList))
            }while (moveToNext())
        }
        close()
    }
    return list
}
