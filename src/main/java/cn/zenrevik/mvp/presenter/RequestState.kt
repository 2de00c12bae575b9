package cn.zenrevik.mvp.presenter

/**
 * Where a presenter's latest request stands. fromCode reads a request's result code: 0 is
 * success, 3003 (the request failed on the way to the server) a failed connection, anything else
 * a failure.
 */
enum class RequestState {
    NONE,
    LOADING,
    SUCCESS,
    CONNECT_FAILED,
    FAILED;

    companion object {
        fun fromCode(code: Int): RequestState = when (code) {
            0 -> SUCCESS
            3003 -> CONNECT_FAILED
            else -> FAILED
        }
    }
}
