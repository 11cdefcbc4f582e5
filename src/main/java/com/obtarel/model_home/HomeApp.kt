/*
 * Declares the home module's application class, which inherits all its behaviour from CommonApp.
 */
package com.obtarel.model_home

import com.obtarel.library_common.CommonApp

class HomeApp:CommonApp()
