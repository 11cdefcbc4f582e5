// Stand-in backend (see Server.kt): message endpoints.
package com.obtarel.server

internal fun messageRoutes() {
}
