/*
 * Function object; each invocation constructs and returns a new HomeRepository.
 */
package com.obtarel.model_home.http

object HomeRepositoryProvider : () -> HomeRepository {
    override fun invoke(): HomeRepository = HomeRepository()
}
