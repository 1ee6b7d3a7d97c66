/*
 * Stand-in for the AppDynamics Android agent runtime (com.appdynamics:appdynamics-runtime, not served):
 * the hook the agent puts before okhttp3.Request.Builder.build(); it adds nothing to the request.
 */
package com.appdynamics.eumagent.runtime.networkrequests;

public final class OkHttp3 {

    private OkHttp3() {
    }

    public static final class Request {
        public static final class Builder {
            public static final class build {
                public static void Enter(okhttp3.Request.Builder builder) {
                }
            }
        }
    }
}
