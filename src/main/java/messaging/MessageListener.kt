/*
 * Single-method listener taking an answer of any type, possibly null.
 */
package messaging

// Handed the other side's answer on a channel.
interface MessageListener {
    fun onMessage(message: Any?)
}
