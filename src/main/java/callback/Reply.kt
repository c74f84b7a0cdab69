/*
 * Callback type through which ChannelHandler hands back its ReplyResult.
 */
package callback

import result.ReplyResult

// Receives the decoded answer of a channel; the library's caller hands it in.
interface Reply {
    fun reply(reply: ReplyResult)
}
