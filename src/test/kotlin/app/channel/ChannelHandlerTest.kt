/*
 * Checks how ChannelHandler decodes an answer into the one ReplyResult it hands its Reply. For
 * most kinds, a one-element list gives VoidResult, a three-element list is passed on as the error
 * list, and null gives the connection error. Kinds 12, 16 and 20 instead return the list's single
 * element. Kinds 16 and 20 replace a null element with the null-error reply.
 */
package app.channel

import callback.Reply
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import result.ReplyResult
import result.VoidResult

class ChannelHandlerTest {
    private val replies = mutableListOf<ReplyResult>()
    /**
     * Built once and compared by value, since ReplyResult is a data class.
     */
    private val nullError = ReplyResult(listOf("null-error", "Flutter api returned null value for non-null return value.", ""))

    private fun decode(kind: Int, message: Any?): ReplyResult {
        replies.clear()
        ChannelHandler(object : Reply {
            override fun reply(reply: ReplyResult) {
                replies += reply
            }
        }, "test.channel", kind).onMessage(message)
        // single() fails unless exactly one reply arrived.
        return replies.single()
    }

    @Test
    fun voidKindsGiveVoidResultTheErrorOrTheConnectionError() {
        for (kind in (-1..29) - setOf(12, 16, 20)) {
            assertEquals(ReplyResult(VoidResult), decode(kind, listOf(true)), "kind $kind")
            assertEquals(ReplyResult(listOf("E1", "bad input", null)), decode(kind, listOf("E1", "bad input", null)), "kind $kind")
            assertEquals(
                ReplyResult(listOf("channel-error", "Unable to establish connection on channel: 'test.channel'.", null)),
                decode(kind, null), "kind $kind"
            )
        }
    }

    @Test
    fun kind12GivesTheNullableString() {
        assertEquals(ReplyResult("text"), decode(12, listOf("text")))
    }

    @Test
    fun kind16GivesTheBooleanAndRefusesNull() {
        assertEquals(ReplyResult(false), decode(16, listOf(false)))
        assertEquals(nullError, decode(16, listOf(null)))
    }

    @Test
    fun kind20GivesTheListAndRefusesNull() {
        assertEquals(ReplyResult(listOf("a", "b")), decode(20, listOf(listOf("a", "b"))))
        assertEquals(nullError, decode(20, listOf(null)))
    }

    @Test
    fun malformedErrorReplyThrowsBeforeTheCallback() {
        // A non-string code in a three-element list throws ClassCastException before any reply.
        assertThrows<ClassCastException> { decode(0, listOf(1, "bad input", null)) }
        assertTrue(replies.isEmpty())
    }
}
