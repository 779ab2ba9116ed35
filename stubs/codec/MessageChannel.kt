// Stand-in for Flutter's BasicMessageChannel (io.flutter.plugin.common), which is not on Maven Central.
// There is no Flutter engine here: a message sent gets a null reply.
package codec

class MessageChannel<T>(val messenger: Any, val name: String, val codec: Any) {
    fun send(message: T, reply: ((T?) -> Unit)?) {
        reply?.invoke(null)
    }
}
