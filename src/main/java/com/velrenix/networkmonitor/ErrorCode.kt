/*
 * Holds fixed error codes as compile-time integer constants, with a readable message string for a
 * few of them, all in one singleton object. The codes fall into three ranges: 480 for unknown
 * errors, 101 to 104 for failure stages, and 1005 to 1045 for specific failures. No two constants
 * share a value. Because `const val` values are inlined into the code that uses them, changing a
 * number only takes effect once that code is recompiled.
 */
package com.velrenix.networkmonitor

object ErrorCode {
    /**
     * Only the unknown, network-disconnect and fake-network codes have a matching message
     * constant.
     */
    const val MSG_UNKNOWN = "Unknown"
    const val CODE_UNKNOWN = 480//UnKnown Error Code

    const val MSG_NETWORK_DISCONNECT = "Network disconnect"
    const val CODE_NETWORK_DISCONNECT = 1010

    const val MSG_FAKE_NETWORK = "Fake Network"
    const val CODE_FAKE_NETWORK = 1021

    /**
     * From here on, codes are named after specific exception types.
     */
    const val CODE_UNKNOWN_HOST = 1005

    const val CODE_NO_ROUTE_TO_HOST = 1006

    const val CODE_PROTOCOL_ERROR = 1007

    const val CODE_SOCKET_TIME_OUT = 1008

    const val CODE_SSL_HANDSHAKE_ERROR = 1009

    const val CODE_CONNECT_ERROR = 1011

    const val CODE_PORT_UNREACHABLE_EXCEPTION = 1012

    const val CODE_CONNECT_TIMEOUT_EXCEPTION = 1013

    const val CODE_SSL_KEY_EXCEPTION = 1014

    const val CODE_SSL_PEER_UNVERIFIED_EXCEPTION = 1015

    const val CODE_SSL_PROTOCOL_EXCEPTION = 1016

    const val CODE_FILE_SYSTEM_EXCEPTION = 1017

    const val CODE_OBJECT_STREAM_EXCEPTION = 1018

    const val CODE_ASYNCHRONOUS_CLOSE_EXCEPTION = 1019

    const val CODE_NO_NETWORK = 1020

    const val CODE_JAR_EXCEPTION = 1022

    const val CODE_CHAR_CONVERSION_EXCEPTION = 1023

    const val CODE_BASE64_DATA_EXCEPTION = 1024

    const val CODE_CONNECTION_SHUTDOWN_EXCEPTION = 1025

    const val CODE_EOF_EXCEPTION = 1027

    const val CODE_FILE_DESCRIPTOR_DETACHED_EXCEPTION = 1028

    const val CODE_FILE_LOCK_INTERRUPTION_EXCEPTION = 1029

    const val CODE_FILE_NOT_FOUND_EXCEPTION = 1030

    const val CODE_HTTP_RETRY_EXCEPTION = 1031

    const val CODE_INVALID_PROPERTIES_FORMAT_EXCEPTION = 1033

    const val CODE_MALFORMED_JSON_EXCEPTION = 1034

    const val CODE_MALFORMED_URL_EXCEPTION = 1035

    const val CODE_STREAM_RESET_EXCEPTION = 1037

    const val CODE_SYNC_FAILED_EXCEPTION = 1038

    const val CODE_UTF_DATA_FORMAT_EXCEPTION = 1039

    const val CODE_UNKNOWN_SERVICE_EXCEPTION = 1040

    const val CODE_UNSUPPORTED_ENCODING_EXCEPTION = 1042

    /**
     * This is declared before 1043 and 1044, so the order in the source does not follow the
     * numbers.
     */
    const val CODE_BIND_EXCEPTION = 1045

    const val CODE_MALFORMED_INPUT_EXCEPTION = 1043

    const val CODE_UNMAPPABLE_CHARACTER_EXCEPTION = 1044

    /**
     * This low range names a failure by stage (connect, request, response, call) rather than by
     * exception type.
     */
    const val CODE_CONNECT_FAILED = 101
    const val CODE_REQUEST_FAILED = 102
    const val CODE_RESPONSE_FAILED = 103
    const val CODE_CALL_FAILED = 104

}
