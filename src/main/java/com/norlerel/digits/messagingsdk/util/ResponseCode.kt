/*
 * Pairs each named outcome with an int: HTTP statuses, plus negative codes for non-HTTP results.
 */
package com.norlerel.digits.messagingsdk.util

enum class ResponseCode (val code: Int) {
    REQUEST_IGNORED(-2),
    TIMEOUT(-3),
    SUCCESS_200(200),
    SUCCESS_201(201),
    SUCCESS_206(206),
    SUCCESS_222(222),
    NO_CONTENT(204),
    ERROR(400),
    ERROR_401(401),
    ERROR_403(403),
    ERROR_404(404),
    ERROR_500(500),
    ERROR_504(504),
}
