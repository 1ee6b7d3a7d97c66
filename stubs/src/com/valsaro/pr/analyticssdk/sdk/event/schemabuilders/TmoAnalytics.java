/*
 * Stand-in for the maker's analytics SDK (com.valsaro.pr.analyticssdk, not in the tree; analytics is
 * an outside service): the builders of the login and foreground events the sign-in code reports.
 * There is no analytics collector here, so build() sends nothing.
 */
package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import java.util.UUID;

public final class TmoAnalytics {

    private TmoAnalytics() {
    }

    /** The outcome of a login attempt: its type, its flow, whether it succeeded and how long it took. */
    public static LoginOutcome userLoginOutcome(String loginType, String flow, boolean success, long durationMillis) {
        return new LoginOutcome();
    }

    /** The app coming to the foreground, the first time in a session or again. */
    public static ComponentEvent foregroundStartEvent(UUID foregroundId, boolean sessionStart) {
        return new ComponentEvent();
    }

    /** The app going to the background. */
    public static ComponentEvent foregroundStopEvent(UUID foregroundId) {
        return new ComponentEvent();
    }

    public static final class LoginOutcome {
        public LoginOutcome setLoginFailReason(String reason) {
            return this;
        }

        public void build() {
        }
    }

    public static final class ComponentEvent {
        public ComponentEvent componentId(String componentId) {
            return this;
        }

        public void build() {
        }
    }
}
