package message

import androidx.core.util.Consumer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * In-process hub for messages that arrive over the long connection: post hands each message to
 * every registered listener.
 */
object MessageCenter {
    private val listeners = CopyOnWriteArrayList<Consumer<MessageItem>>()

    fun register(listener: Consumer<MessageItem>) {
        listeners.add(listener)
    }

    fun unregister(listener: Consumer<MessageItem>) {
        listeners.remove(listener)
    }

    fun post(item: MessageItem) {
        for (listener in listeners) {
            listener.accept(item)
        }
    }
}
