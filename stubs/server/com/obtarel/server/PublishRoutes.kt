// Stand-in backend (see Server.kt): publish endpoints.
package com.obtarel.server

internal fun publishRoutes() {
}
