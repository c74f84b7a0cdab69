/*
 * Drives ChannelHandler through onMessage with a Reply object and ChannelHandler2 through reply
 * with a lambda, both with selector 0, printing each decoded answer.
 */
package example

import app.channel.ChannelHandler
import app.channel.ChannelHandler2
import callback.Reply
import result.ReplyResult

// Plays the messenger's part: hands each handler a success, an error reply and a non-list answer.
fun main() {
    // The second answer's null is its details field.
    val answers = listOf(listOf(null), listOf("E1", "bad input", null), "no list")
    val handler = ChannelHandler(object : Reply {
        override fun reply(reply: ReplyResult) = println("ChannelHandler: $reply")
    }, "demo.channel", 0)
    val handler2 = ChannelHandler2({ println("ChannelHandler2: $it") }, "demo.channel2", 0)
    for (answer in answers) {
        handler.onMessage(answer)
        handler2.reply(answer)
    }
}
