package id.dorbedor.digiapp.model

/**
 * The outcome of one call: success flag, server code (also read as errorCode), the message shown,
 * whether the call was cancelled, and the endpoint label of a failure.
 */
class StatusResponse(
    var isResponse: Boolean = true,
    var responseCode: String = "",
    var message: String = "",
    var isCancelBefore: Boolean = false,
    var api: String = ""
) {
    var errorCode: String
        get() = responseCode
        set(value) {
            responseCode = value
        }

    /**
     * isSuccess and isCanceled exist both as properties and as functions; JvmName keeps the
     * property getters from clashing with the functions on the JVM.
     */
    val isSuccess: Boolean
        @JvmName("isSuccessValue") get() = isResponse

    val isCanceled: Boolean
        @JvmName("isCanceledValue") get() = isCancelBefore

    fun isSuccess() = isResponse

    fun isCanceled() = isCancelBefore
}
