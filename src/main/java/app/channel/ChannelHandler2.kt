/*
 * Converts a reply from a Flutter BasicMessageChannel into a Kotlin Result<Unit> and passes it to
 * a stored callback. The reply method picks a branch by selector. Every branch, including the
 * fallback, applies the same two tests: is the reply a list, and how many elements does it have.
 * From these it builds either a success, a ChannelError made from the list's first three elements,
 * or the connection error that PigeonUtils creates for channelName. No state is kept between
 * calls, and the callback runs once for each reply whose elements cast without an exception.
 */
package app.channel

import pigeon.PigeonUtils
import io.flutter.plugin.common.BasicMessageChannel

/**
 * Turns a channel reply into a result for [callback]: a list with more than one
 * element carries an error (code, message, details), any other list means success,
 * and a non-list reply means the channel could not be reached.
 */
class ChannelHandler2(
    val callback: (Result<Unit>) -> Unit,
    val channelName: String,
    val selector: Int
) : BasicMessageChannel.Reply<Any?> {
    /**
     * Returns nothing; the outcome leaves only through callback. No guard checks the element
     * casts, so a reply whose first two elements are not strings, or whose third is neither a
     * string nor null, throws out of this method before callback is called.
     */
    override fun reply(reply: Any?) {
        // Declared without a value. Kotlin's definite-assignment check accepts this because every
        // inner when assigns it on each path before the matching callback call.
        var result: Result<Unit>
        // The selector only routes to a branch. For any given reply, branches 0 through 12 and the
        // else branch produce the same result.
        when (selector) {
            // Example: listOf("E42", "disk full", null) has size 3, so the result is a failure
            // whose ChannelError gets details null, code "E42" and message "disk full".
            0 -> {
                when {
                    // Any List matches, whatever its element type. Null or a Map does not match
                    // and goes to the connection-error arm.
                    reply is List<*> -> {
                        when {
                            // A size above one marks an error. Sizes 0 and 1 mean success, and the
                            // single element, if present, is never read because the result type is
                            // Unit.
                            reply.size > 1 -> {
                                // ChannelError takes details first, then code, then message, so
                                // element 2 is passed first even though it is last in the list.
                                result = Result.failure(
                                    ChannelError(
                                        reply[2] as String?,
                                        reply[0] as String,
                                        reply[1] as String
                                    )
                                )
                            }

                            else -> result = Result.success(Unit)
                        }
                    }

                    else -> result =
                        Result.failure(PigeonUtils.createConnectionError(channelName))
                }
                // Reached on both success and failure, so the caller learns every outcome from
                // this single call.
                callback(result)
            }

            // Example: an empty list has size 0, fails the size test and yields
            // Result.success(Unit).
            1 -> {
                when {
                    reply is List<*> -> {
                        when {
                            // Example: listOf("ok") has size 1, so it counts as success and "ok"
                            // is ignored.
                            reply.size > 1 -> {
                                result = Result.failure(
                                    ChannelError(
                                        reply[2] as String?,
                                        reply[0] as String,
                                        reply[1] as String
                                    )
                                )
                            }

                            else -> result = Result.success(Unit)
                        }
                    }

                    else -> result =
                        Result.failure(PigeonUtils.createConnectionError(channelName))
                }
                callback(result)
            }

            // Example: a null reply is not a List, so the result wraps the error from
            // PigeonUtils.createConnectionError built with this instance's channelName.
            2 -> {
                when {
                    reply is List<*> -> {
                        when {
                            reply.size > 1 -> {
                                // Kotlin evaluates arguments left to right, so the cast of element
                                // 2 to details runs before the casts of elements 0 and 1.
                                result = Result.failure(
                                    ChannelError(
                                        reply[2] as String?,
                                        reply[0] as String,
                                        reply[1] as String
                                    )
                                )
                            }

                            else -> result = Result.success(Unit)
                        }
                    }

                    else -> result =
                        Result.failure(PigeonUtils.createConnectionError(channelName))
                }
                // Invoked on whichever Result the when above assigned, with no further checks.
                callback(result)
            }

            3 -> {
                when {
                    reply is List<*> -> {
                        when {
                            reply.size > 1 -> {
                                // Example: listOf("E7", "timeout", "retry later") becomes a
                                // ChannelError with code "E7", message "timeout" and details
                                // "retry later".
                                result = Result.failure(
                                    ChannelError(
                                        reply[2] as String?,
                                        reply[0] as String,
                                        reply[1] as String
                                    )
                                )
                            }

                            else -> result = Result.success(Unit)
                        }
                    }

                    else -> result =
                        Result.failure(PigeonUtils.createConnectionError(channelName))
                }
                // The callback runs on the thread that delivered the reply, because nothing here
                // hands it to another thread.
                callback(result)
            }

            4 -> {
                when {
                    reply is List<*> -> {
                        when {
                            reply.size > 1 -> {
                                result = Result.failure(
                                    ChannelError(
                                        reply[2] as String?,
                                        reply[0] as String,
                                        reply[1] as String
                                    )
                                )
                            }

                            else -> result = Result.success(Unit)
                        }
                    }

                    else -> result =
                        Result.failure(PigeonUtils.createConnectionError(channelName))
                }
                callback(result)
            }

            5 -> {
                when {
                    reply is List<*> -> {
                        when {
                            reply.size > 1 -> {
                                result = Result.failure(
                                    ChannelError(
                                        reply[2] as String?,
                                        reply[0] as String,
                                        reply[1] as String
                                    )
                                )
                            }

                            else -> result = Result.success(Unit)
                        }
                    }

                    else -> result =
                        Result.failure(PigeonUtils.createConnectionError(channelName))
                }
                callback(result)
            }

            6 -> {
                when {
                    reply is List<*> -> {
                        when {
                            reply.size > 1 -> {
                                result = Result.failure(
                                    ChannelError(
                                        reply[2] as String?,
                                        reply[0] as String,
                                        reply[1] as String
                                    )
                                )
                            }

                            else -> result = Result.success(Unit)
                        }
                    }

                    else -> result =
                        Result.failure(PigeonUtils.createConnectionError(channelName))
                }
                callback(result)
            }

            7 -> {
                when {
                    reply is List<*> -> {
                        when {
                            reply.size > 1 -> {
                                result = Result.failure(
                                    ChannelError(
                                        reply[2] as String?,
                                        reply[0] as String,
                                        reply[1] as String
                                    )
                                )
                            }

                            else -> result = Result.success(Unit)
                        }
                    }

                    else -> result =
                        Result.failure(PigeonUtils.createConnectionError(channelName))
                }
                callback(result)
            }

            // Gives the same outcome as the branches above, with the size test written the other
            // way round.
            8 -> {
                when {
                    reply is List<*> -> {
                        result = when {
                            // reply.size < 2 is true for exactly the sizes where reply.size > 1 is
                            // false, so the split between success and error is unchanged.
                            reply.size < 2 -> Result.success(Unit)
                            else -> {
                                // Here code and message are cast before details, the reverse of
                                // the inline branches. This only changes which cast throws first
                                // when several elements have the wrong type.
                                val code = reply[0] as String
                                val message = reply[1] as String
                                // Kept nullable so that a reply such as listOf("E1", "bad", null)
                                // still yields a ChannelError, with null details.
                                val details = reply[2] as String?
                                Result.failure(
                                    ChannelError(details, code, message)
                                )
                            }
                        }

                    }

                    else -> result =
                        Result.failure(PigeonUtils.createConnectionError(channelName))
                }
                // As in every branch, callback is called once, after result is set.
                callback(result)
            }

            9 -> {
                when {
                    reply is List<*> -> {
                        when {
                            reply.size > 1 -> {
                                result = Result.failure(
                                    ChannelError(
                                        reply[2] as String?,
                                        reply[0] as String,
                                        reply[1] as String
                                    )
                                )
                            }

                            else -> result = Result.success(Unit)
                        }
                    }

                    else -> result =
                        Result.failure(PigeonUtils.createConnectionError(channelName))
                }
                callback(result)
            }

            10 -> {
                when {
                    reply is List<*> -> {
                        when {
                            reply.size > 1 -> {
                                result = Result.failure(
                                    ChannelError(
                                        reply[2] as String?,
                                        reply[0] as String,
                                        reply[1] as String
                                    )
                                )
                            }

                            else -> result = Result.success(Unit)
                        }
                    }

                    else -> result =
                        Result.failure(PigeonUtils.createConnectionError(channelName))
                }
                callback(result)
            }

            // Follows the same rule as branch 8, but casts details inline after code and message.
            11 -> {
                when {
                    reply is List<*> -> {
                        when {
                            reply.size < 2 -> {
                                result = Result.success(Unit)
                            }

                            else -> {
                                // Example: for listOf("E3", "denied", "x"), code becomes "E3" and
                                // message "denied", then element 2 supplies "x" as details.
                                val code = reply[0] as String
                                val message = reply[1] as String
                                result = Result.failure(
                                    ChannelError(reply[2] as String?, code, message)
                                )
                            }
                        }
                    }

                    else -> result =
                        Result.failure(PigeonUtils.createConnectionError(channelName))
                }
                callback(result)
            }

            // Matches branch 8 in both the order of its casts and its outcome.
            12 -> {
                when {
                    reply is List<*> -> {
                        when {
                            reply.size < 2 -> {
                                result =
                                    Result.success(Unit)
                            }

                            else -> {
                                val code = reply[0] as String
                                val message = reply[1] as String
                                // Cast last, so a wrong type here surfaces only after elements 0
                                // and 1 have cast as strings.
                                val details = reply[2] as String?
                                result = Result.failure(
                                    ChannelError(details, code, message)
                                )
                            }
                        }
                    }

                    else -> result =
                        Result.failure(PigeonUtils.createConnectionError(channelName))
                }
                callback(result)
            }

            else -> {
                // Fallback for any selector outside 0 to 12, including negative values. It applies
                // the same rule as branch 0, so an unknown selector is not rejected and still gets
                // a result.
                when {
                    reply is List<*> -> {
                        when {
                            // Example: for selector 99 and reply listOf("E9", "gone", null), this
                            // test passes and the failure carries code "E9".
                            reply.size > 1 -> {
                                result = Result.failure(
                                    ChannelError(
                                        reply[2] as String?,
                                        reply[0] as String,
                                        reply[1] as String
                                    )
                                )
                            }

                            else -> result = Result.success(Unit)
                        }
                    }

                    else -> result =
                        Result.failure(PigeonUtils.createConnectionError(channelName))
                }
                // The last statement of the method, so any follow-up work after a reply must
                // happen inside callback.
                callback(result)
            }
        }
    }
}
