package result

// What a decoded answer holds: the success value, or the error list (code, message, details)
// made by PigeonUtils.wrapError.
data class ReplyResult(val value: Any?)
