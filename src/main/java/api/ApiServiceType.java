/*
 * Lists the backend API calls, each tied to a fixed prefix string kept in the public prefix field.
 * Several constants share one prefix, so the prefix alone does not identify a call.
 */
package api;

/**
 * Types of APIs
 */
public enum ApiServiceType {
    API_LINES_TYPE("WSG-"),
    API_USER_DEVICES("ACM-"),
    API_DELETE_DEVICE("ACM-"),
    API_PERMISSIONS_BY_TMOID("WSG-"),
    API_PERMISSIONS_BY_MSISDN("WSG-"),
    API_EDIT_LINE_NAME("WSG-"),
    API_REVOKE_LINE("WSG-"),
    API_SHARE_LINE("WSG-"),
    API_ADD_LINE("ACM-"),
    API_GENERATE_VERIFICATION_CODE("ACM-"),
    API_VERIFY_CODE("ACM-"),
    API_FETCH_RATE_PLAN("ACM-"),
    API_REGISTER_TOKEN("ACM-"),
    API_SEARCH_CONTACT("ACM-"),
    API_ALL_USERS_IN_BAN("IAM-");

    public final String prefix;

    ApiServiceType(String prefix) {
        this.prefix = prefix;
    }
}
