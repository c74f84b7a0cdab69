// Stand-in for Flutter's embedding, which no reachable registry serves: only the member this
// project calls. In an app, Flutter's engine hands the other side's answer to reply.
package io.flutter.plugin.common

/**
 * Unlike Flutter's generic class, takes no messenger, name or codec.
 */
class BasicMessageChannel {
    interface Reply<T> {
        fun reply(reply: T)
    }
}
