/*
 * Checks that ChannelHandler2 turns each reply into a Result<Unit> for its lambda. A one-element
 * list gives success, and a three-element list gives a ChannelError failure carrying those three
 * values. A non-list gives the connection error.
 */
package app.channel

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ChannelHandler2Test {
    private val results = mutableListOf<Result<Unit>>()

    private fun decode(selector: Int, reply: Any?): Result<Unit> {
        results.clear()
        ChannelHandler2({ results += it }, "test.channel", selector).reply(reply)
        // single() fails the test unless the handler called back exactly once.
        return results.single()
    }

    private fun error(result: Result<Unit>) =
        (result.exceptionOrNull() as ChannelError).let { listOf(it.code, it.message, it.details) }

    @Test
    fun everySelectorGivesSuccessTheErrorOrTheConnectionError() {
        // Every selector from -1 to 13 must decode the three answers alike.
        for (selector in -1..13) {
            assertEquals(Result.success(Unit), decode(selector, listOf("ignored")), "selector $selector")
            assertEquals(listOf("E1", "bad input", "details"), error(decode(selector, listOf("E1", "bad input", "details"))), "selector $selector")
            assertEquals(
                listOf("channel-error", "Unable to establish connection on channel: 'test.channel'.", null),
                error(decode(selector, 5)), "selector $selector"
            )
        }
    }

    @Test
    fun shortErrorReplyThrowsBeforeTheCallback() {
        // A two-element list makes reply throw before any Result reaches the lambda.
        assertThrows<IndexOutOfBoundsException> { decode(0, listOf("E1", "bad input")) }
        assertTrue(results.isEmpty())
    }
}
