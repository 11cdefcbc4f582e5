/*
 * Marks the login module's application class as a subclass of CommonApp.
 */
package com.obtarel.model_login

import com.obtarel.library_common.CommonApp

class LoginApp :CommonApp()
