// Stand-in for kotlinx.coroutines' internal ProducerCoroutine: its send channel.
package channels;

public class ProducerCoroutine implements ProducerScope {
    public final SendChannel channel = new SendChannel();

    public static class SendChannel {
        public boolean closedForSend;

        public boolean isClosedForSend() {
            return closedForSend;
        }
    }
}
