/*
 * Retrofit service interface with no endpoints, turned into a proxy by LiveRepository.
 */
package com.obtarel.livelibrary.http

interface LiveApi {


}
