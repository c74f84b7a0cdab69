/*
 * Holds a channel error's code, message and details in a throwable.
 */
package app.channel

// An error sent by the other side of a channel, or the error for a channel that could not be reached.
class ChannelError(val details: String?, val code: String, override val message: String) : Throwable(message)

/**
 * FlutterError names this same class.
 */
typealias FlutterError = ChannelError
