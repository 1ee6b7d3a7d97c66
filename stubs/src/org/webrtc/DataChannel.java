/*
 * Stand-in for org.webrtc (the native WebRTC media engine cannot load on the JVM): plain Java with
 * only the members the Calling SDK and the older SDK call. No audio is captured, sent or played.
 */
package org.webrtc;

public class DataChannel {
    /** Settings of a new data channel (the older SDK sets them). */
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated;
        public int id = -1;
    }

    /** One message on the channel. */
    public static class Buffer {
        public final java.nio.ByteBuffer data;
        public final boolean binary;

        public Buffer(java.nio.ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    private final String label;
    private State state = State.CONNECTING;
    private Observer observer;

    private DataChannel() {
        this("");
    }

    DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    public State state() {
        return state;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public void dispose() {
        state = State.CLOSED;
    }
}
