// Stand-in backend (see Server.kt): live endpoints.
package com.obtarel.server

internal fun liveRoutes() {
}
