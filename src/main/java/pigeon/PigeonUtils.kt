/*
 * Builds the unreachable-channel error and flattens any ChannelError into its three-element list
 * form.
 */
package pigeon

import app.channel.ChannelError

object PigeonUtils {
    /**
     * Details is always null, and the message quotes the channel name.
     */
    fun createConnectionError(channelName: String): ChannelError =
        ChannelError(null, "channel-error", "Unable to establish connection on channel: '$channelName'.")

    // Lays the error out as the list (code, message, details).
    fun wrapError(error: ChannelError): List<Any?> = listOf(error.code, error.message, error.details)
}
