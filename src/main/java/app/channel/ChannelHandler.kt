/*
 * Turns a raw reply that arrives on a message channel into a ReplyResult and hands it to the
 * stored Reply callback. The handler is built with that callback, a channel name and an integer
 * kind, and onMessage picks a branch by kind each time a message is delivered to this
 * MessageListener. Every branch has the same shape. A message that is not a List becomes a
 * connection error named after channelName. A list of more than one element becomes a wrapped
 * FlutterError, and a shorter list becomes the success value. Kinds 12, 16 and 20 differ only in
 * what a success carries; every other kind, including any unlisted value, replies with VoidResult.
 */
package app.channel

import callback.Reply
import messaging.MessageListener
import pigeon.PigeonUtils
import result.ReplyResult
import result.VoidResult

// A list reply with more than one element carries an error (code, message, details); otherwise it holds the result.
class ChannelHandler(val callback: Reply, val channelName: String, val kind: Int) : MessageListener {
    /**
     * Each call that completes sends exactly one reply through callback and then returns. No state
     * is kept between calls, so one handler can answer several messages, each on its own. An
     * exception thrown by one of the casts below leaves onMessage without any reply being sent.
     */
    override fun onMessage(message: Any?) {
        // kind is read again on every message rather than being fixed when the handler is built.
        // For example, kind 3 takes its own branch, while kind 99 or -1 falls to the else branch
        // at the end.
        when (kind) {
            0 -> {
                // Only a List counts as a well-formed reply. null, or a value of any other type
                // such as a bare String, goes to the connection-error branch, so an empty delivery
                // and a wrongly typed one are reported the same way.
                val reply = if (message is List<*>) {
                    // The error takes its arguments from the elements in the order 2, 0, 1.
                    // Element 2 is cast to String? and may be null, but elements 0 and 1 are cast
                    // to String, so a null or non-String value there throws instead of producing a
                    // reply. For example, ["bad-arg", "Value out of range", null] gives
                    // FlutterError(null, "bad-arg", "Value out of range"). For void kinds like
                    // this one, a list with one element or with none replies with VoidResult, and
                    // the element's value is never read.
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                // callback is the only way a result leaves the handler, and every branch ends with
                // this call followed by return.
                callback.reply(reply)
                return
            }
            // Kinds 1 through 11 repeat kind 0 exactly. The kind number alone does not change how
            // their replies are built.
            1 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            2 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            3 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            4 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            5 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            6 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            7 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            8 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            9 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            10 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            11 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            // Kind 12 succeeds with element 0 cast to String?. So [null] yields a success holding
            // null, not the null-error that kinds 16 and 20 produce, and ["abc"] replies with
            // "abc". An element of any other type throws a cast exception, and no reply is sent.
            12 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(message[0] as String?)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            // Kinds 13 to 15 go back to the void shape of kind 0.
            13 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            14 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            15 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            16 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else if (message[0] == null) {
                        // A one-element list whose value is null is turned into a "null-error"
                        // reply rather than a success, because this kind promises a non-null
                        // Boolean. An empty details string is passed where other error replies pass
                        // element 2.
                        ReplyResult(PigeonUtils.wrapError(FlutterError("", "null-error", "Flutter api returned null value for non-null return value.")))
                    } else {
                        // A Boolean element succeeds as is, so [true] replies with true and
                        // [false] with false. An element of another type, for instance the String
                        // "true", makes the cast throw ClassCastException, and no reply is sent.
                        ReplyResult((message[0] as Boolean))
                    }
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            // Kinds 17 to 19 reply with VoidResult on success, like kind 0.
            17 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            18 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            19 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            20 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else if (message[0] == null) {
                        // As in kind 16, a one-element list holding null is reported as a
                        // null-error with an empty details string rather than passed on as a
                        // success.
                        ReplyResult(PigeonUtils.wrapError(FlutterError("", "null-error", "Flutter api returned null value for non-null return value.")))
                    } else {
                        // Because of type erasure, the cast checks only that element 0 is a List;
                        // it does not check that the items are Strings. For example, [["a", "b"]]
                        // replies with the list of "a" and "b", while a list holding numbers also
                        // gets through this line without an error.
                        ReplyResult((message[0] as List<String>))
                    }
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            // Kinds 21 to 28 again reply with VoidResult on success and share kind 0's error and
            // connection handling.
            21 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            22 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            23 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            24 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            25 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            26 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            27 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            28 -> {
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
            else -> {
                // Any kind not listed above, including negative values, takes this branch and
                // answers exactly like kind 0. An unexpected kind therefore still produces a reply
                // rather than none.
                val reply = if (message is List<*>) {
                    if (message.size>1) ReplyResult(PigeonUtils.wrapError(FlutterError(message[2] as String?, message[0] as String, message[1] as String)))
                    else ReplyResult(VoidResult)
                } else ReplyResult(PigeonUtils.wrapError(PigeonUtils.createConnectionError(channelName)))
                callback.reply(reply)
                return
            }
        }
    }
}
