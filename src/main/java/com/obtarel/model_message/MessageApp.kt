/*
 * Declares the message module's application class, inheriting everything from CommonApp.
 */
package com.obtarel.model_message

import com.obtarel.library_common.CommonApp

class MessageApp :CommonApp()
