/*
 * Lists the HTTP verbs RequestExecutor can send; only GET carries params in the query.
 */
package com.brirolin.core.backend.service.request

enum class HttpMethod {
    GET,
    POST,
    DELETE,
    PATCH,
}
