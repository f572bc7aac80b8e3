/*
 * Carries a failure from client operations, keeping the category, the raw message and optional
 * HTTP details (status, request, response, URL, reason). The constructor translates the category,
 * and for "HTTP Error" also the reason and status, into one of the ERROR_ constants plus a
 * user-facing message. Callers read the code with getErrorCode and the text with
 * getLocalizedMessage, which falls back to the raw message when no translation applies. toString
 * picks a short or a detailed form depending on whether an HTTP status was given.
 */
package com.ralrizo.metaclient;

public final class MetaClientException extends Exception {
    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_MFA_DENIED = 1;
    public static final int ERROR_MFA_TOKEN_REQUIRED = 2;
    public static final int ERROR_HTTP = 3;
    public static final int ERROR_BAD_RECOVERY_TOKEN = 4;
    public static final int ERROR_LOG_IN_REQUIRED = 5;
    public static final int ERROR_ACCOUNT_EXISTS = 6;
    public static final int ERROR_INVALID_CREDENTIALS = 7;
    public static final int ERROR_GENERIC_GLOBAL = 8;
    public static final int ERROR_MIGRATION_REQUIRED = 10;
    public static final int ERROR_BAD_METADATA = 11;
    public static final int ERROR_NO_ACCESS = 12;
    public static final int ERROR_UNRECOVERABLE = 13;
    public static final int ERROR_UPGRADE_REQUIRED = 14;
    public static final int ERROR_NOT_MANAGED = 15;

    private final String category;
    /**
     * User-facing text chosen by the constructor, separate from the raw text passed to super; it
     * stays null when no translation applies.
     */
    private final String message;
    private final int httpCode;
    private final String request;
    private final String response;
    private final String url;
    private final String reason;
    private final int errorCode;

    /**
     * Passes httpCode 0 and null details, so toString later takes its short form.
     */
    public MetaClientException(String category, String message) {
        this(category, message, 0, null, null, null, null);
    }

    /**
     * The raw message goes to super so getMessage still returns it after the translated text is
     * chosen.
     */
    public MetaClientException(String category, String message, int httpCode, String request, String response, String url, String reason) {
        super(message);
        // A null category is rejected with an explicit message before the switch below would
        // dereference it.
        if (category == null) {
            throw new NullPointerException("Argument category may not be null");
        }
        this.category = category;
        this.httpCode = httpCode;
        this.request = request;
        this.response = response;
        this.url = url;
        this.reason = reason;
        // Any category not listed below, or a listed one with no text, keeps ERROR_UNKNOWN or a
        // null message.
        String resultMessage = null;
        int suggestedCode = ERROR_UNKNOWN;

        switch (category) {
            case "MFA Denied":
                suggestedCode = ERROR_MFA_DENIED;
                resultMessage = "MFA denied";
                break;

            // No text is set here, so getLocalizedMessage falls back to the raw message.
            case "MFA Token Required":
                suggestedCode = ERROR_MFA_TOKEN_REQUIRED;
                break;

            case "Communication Error":
                suggestedCode = ERROR_HTTP;
                resultMessage = "We ran into network issues. Check your Internet connection and try again.";
                break;

            case "Login Required":
                suggestedCode = ERROR_LOG_IN_REQUIRED;
                resultMessage = "Log in required";
                break;

            case "Invalid Metadata":
                suggestedCode = ERROR_BAD_METADATA;
                resultMessage = "We've encountered bad data. Please log in again.";
                break;

            case "Password Error":
                suggestedCode = ERROR_INVALID_CREDENTIALS;
                resultMessage = "Invalid email or password";
                break;

            case "Client Refresh":
                suggestedCode = ERROR_GENERIC_GLOBAL;
                break;

            case "Migration Required":
                suggestedCode = ERROR_MIGRATION_REQUIRED;
                break;

            case "Not Found Error":
                // The raw message decides the code: "Contingency master key not found" gives
                // ERROR_NO_ACCESS with the raw text shown, and any other message is treated as bad
                // credentials.
                if ("Contingency master key not found".equals(message)) {
                    suggestedCode = ERROR_NO_ACCESS;
                } else {
                    suggestedCode = ERROR_INVALID_CREDENTIALS;
                    resultMessage = "Invalid email or password";
                }
                break;

            case "Forced Upgrade":
            case "Upgrade Error":
                suggestedCode = ERROR_UPGRADE_REQUIRED;
                resultMessage = "A newer version of the application is required";
                break;

            case "Account Disabled":
            case "Policy Violation":
                suggestedCode = ERROR_GENERIC_GLOBAL;
                break;

            case "Not Managed":
                suggestedCode = ERROR_NOT_MANAGED;
                break;

            case "HTTP Error":
                // The reason is checked before the status, so a 401 with reason "Incorrect
                // Credentials" gives ERROR_INVALID_CREDENTIALS, not ERROR_BAD_RECOVERY_TOKEN. A
                // 403 with any reason other than "No Right" or "Denied", or an unlisted status,
                // leaves ERROR_UNKNOWN and a null message.
                if ("Incorrect Credentials".equals(reason)) {
                    suggestedCode = ERROR_INVALID_CREDENTIALS;
                    resultMessage = "Invalid email or password";
                } else if (httpCode == 429) {
                    resultMessage = "You have been throttled, wait and try again";
                    suggestedCode = ERROR_UNRECOVERABLE;
                } else if (httpCode == 401) {
                    suggestedCode = ERROR_BAD_RECOVERY_TOKEN;
                    resultMessage = "Invalid recovery token";
                } else if (httpCode == 403 && "No Right".equals(reason)) {
                    suggestedCode = ERROR_NO_ACCESS;
                    resultMessage = "Access denied. A request for access has been sent to the owner of this file.";
                } else if (httpCode == 403 && "Denied".equals(reason)) {
                    suggestedCode = ERROR_NO_ACCESS;
                    resultMessage = "The owner of this file has denied you access";
                } else if (httpCode == 400 && "TeamNotFound".equals(reason)) {
                    resultMessage = "The specified team does not exist";
                    suggestedCode = ERROR_UNRECOVERABLE;
                } else if (httpCode == 409) {
                    resultMessage = "An account with the same email already exists";
                    suggestedCode = ERROR_ACCOUNT_EXISTS;
                } else if (httpCode == 404) {
                    suggestedCode = ERROR_UNRECOVERABLE;
                    resultMessage = "The Smartkey for this file has been deleted";
                }
                break;

            case "Device Not Allowed":
                suggestedCode = ERROR_GENERIC_GLOBAL;
                break;
        }
        this.message = resultMessage;
        this.errorCode = suggestedCode;
    }

    /**
     * Package-private, so only code in this package reads the raw HTTP status.
     */
    int getHttpCode() {
        return httpCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getLocalizedMessage() {
        return message != null ? message : getMessage();
    }

    public boolean needsMfaToken() {
        // Tests the reason field, not the category, so an exception whose category is "MFA Token
        // Required" returns false unless its reason matches too.
        return "MFA Token Required".equals(reason);
    }

    @Override
    public String toString() {
        // An httpCode of 0, the value the two-argument constructor passes, selects the short form,
        // which omits response, URL, reason and request even if they were given.
        if (httpCode == 0) {
            return "com.ralrizo.metaclient.MetaClientException:\n" +
                    "\t\tcategory='" + category + "',\n" +
                    "\t\tmessage='" + getMessage();
        } else {
            return "com.ralrizo.metaclient.MetaClientException:\n" +
                    "\t\tcategory='" + category + "',\n" +
                    "\t\tmessage='" + getMessage() + "',\n" +
                    "\t\thttpCode=" + httpCode + ",\n" +
                    "\t\tresponse='" + response + "',\n" +
                    "\t\turl='" + url + "',\n" +
                    "\t\treason='" + reason + "',\n" +
                    "\t\trequest=" + request;
        }
    }
}
