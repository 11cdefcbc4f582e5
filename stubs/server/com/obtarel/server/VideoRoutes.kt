// Stand-in backend (see Server.kt): video endpoints.
package com.obtarel.server

internal fun videoRoutes() {
}
