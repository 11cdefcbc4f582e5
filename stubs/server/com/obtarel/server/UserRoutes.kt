// Stand-in backend (see Server.kt): login, users, follows, search, keywords, sign-in.
package com.obtarel.server

internal fun userRoutes() {
    // The H5 login page's part: a token for the user with this name, phone or id
    route("User/login") { r -> login(r.opt("name") ?: r.opt("phone") ?: r.str("id")) }

    // id absent = me
    route("User/getInfo") { r -> userBean(r.opt("id")?.let { user(it) } ?: r.user, r.me) }

    route("Keyword/findKeyword") { seed.keywords.mapIndexed { i, k -> mapOf("id" to i + 1, "text" to k) } }
}
