/*
 * Stand-in for org.webrtc (the native WebRTC media engine cannot load on the JVM): plain Java with
 * only the members the Calling SDK calls. No audio is captured, sent or played.
 */
package org.webrtc;

/** No rendering surface exists here; the context is only handed to the codec factories. */
public interface EglBase {
    interface Context {
    }

    static EglBase create() {
        return new EglBase() {
            private final Context context = new Context() {
            };

            @Override
            public Context getEglBaseContext() { return context; }

            @Override
            public void release() {
            }
        };
    }

    Context getEglBaseContext();

    void release();
}
