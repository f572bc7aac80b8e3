/*
 * Holds plain constant values: 28 PKMEREASON strings, 30 PKMECAT strings, the two PKMETA values
 * allow and deny, and the integer USE_PKMVIEWS. Fields declared in an interface are implicitly
 * public, static and final, so any class implementing it, MetaClientLib included, can use them
 * unqualified. The REASON and CAT groups are separate namespaces that share several texts, so a
 * string taken out of context cannot show which group it came from.
 */
package com.ralrizo.metaclient;

public interface MetaClientLibConstants {
    /**
     * Each text is compared as written: some contain spaces, while others run words together, as
     * TeamNotFound and InactiveEndpoint do.
     */
    public final static String PKMEREASON_REVISION = "Revision";
    public final static String PKMEREASON_SEND_TO_MASTER = "Send To Master";
    public final static String PKMEREASON_MFA_REQUIRED = "MFA Required";
    public final static String PKMEREASON_MFA_TOKEN_REQUIRED = "MFA Token Required";
    public final static String PKMEREASON_MFA_TOKEN_INVALID = "MFA Token Invalid";
    public final static String PKMEREASON_MFA_PAIRING_REQUIRED = "MFA Pairing Required";
    public final static String PKMEREASON_MFA_CERTIFICATE_INVALID = "MFA Certificate Invalid";
    public final static String PKMEREASON_MFA_DENIED = "MFA Denied";
    public final static String PKMEREASON_MFA_TIMEOUT = "MFA Timeout";
    public final static String PKMEREASON_AUXINFO_TOO_LARGE = "AuxInfo Too Large";
    public final static String PKMEREASON_INVALID_LICENSE = "Invalid License Key";
    public final static String PKMEREASON_GUEST_ACCOUNT = "Guest Account";
    public final static String PKMEREASON_GUEST_ACCOUNT_INTERNAL_ONLY = "Guest Account Internal Only";
    public final static String PKMEREASON_CREDENTIALS = "Incorrect Credentials";
    public final static String PKMEREASON_ISOLATED = "Isolated Server";
    /**
     * This text has no spaces, unlike most of its neighbours, so a match against Team Not Found
     * would fail.
     */
    public final static String PKMEREASON_TEAM_NOT_FOUND = "TeamNotFound";
    public final static String PKMEREASON_NO_RIGHT = "No Right";
    public final static String PKMEREASON_DEVICE_DISABLED = "Device Disabled";
    public final static String PKMEREASON_ACCOUNT_DISABLED = "Account Disabled";
    public final static String PKMEREASON_DOMAIN_NOT_FOUND = "Domain Not Found";
    public final static String PKMEREASON_INACTIVE_ENDPOINT = "InactiveEndpoint";
    public final static String PKMEREASON_SATELLITE_LICENSE = "Satellite license";
    public final static String PKMEREASON_NOT_LICENSED = "No license";
    public final static String PKMEREASON_NOT_MANAGED = "Not Managed";
    public final static String PKMEREASON_NOT_IN_TEAM = "Not in team";
    public final static String PKMEREASON_DENIED = "Denied";
    public final static String PKMEREASON_UPGRADE = "Upgrade";
    /**
     * The text Hard Maximum does not follow the constant's name, so code that matches by value
     * must use this text.
     */
    public final static String PKMEREASON_OUT_OF_LICENSES = "Hard Maximum";
    /**
     * Category texts repeat several reason texts exactly, for example MFA Required and Not
     * Managed, while Upgrade here becomes Upgrade Error.
     */
    public final static String PKMECAT_HTTP = "HTTP Error";
    public final static String PKMECAT_PROTOCOL = "Server Protocol Violation";
    public final static String PKMECAT_UPGRADE = "Upgrade Error";
    public final static String PKMECAT_INTERNAL = "Internal Error";
    public final static String PKMECAT_CLIENT = "Client Error";
    public final static String PKMECAT_NOT_MANAGED = "Not Managed";
    public final static String PKMECAT_MFA_REQUIRED = "MFA Required";
    public final static String PKMECAT_MFA_TOKEN_REQUIRED = "MFA Token Required";
    public final static String PKMECAT_MFA_TOKEN_INVALID = "MFA Token Invalid";
    public final static String PKMECAT_MFA_PAIRING_REQUIRED = "MFA Pairing Required";
    public final static String PKMECAT_MFA_CERTIFICATE_INVALID = "MFA Certificate Invalid";
    public final static String PKMECAT_MFA_DENIED = "MFA Denied";
    public final static String PKMECAT_PASSWORD = "Password Error";
    public final static String PKMECAT_NOTFOUND = "Not Found Error";
    public final static String PKMECAT_DEVICE_NOT_ALLOWED = "Device Not Allowed";
    public final static String PKMECAT_KEY_SERVER = "Key Server";
    public final static String PKMECAT_CLIENT_REFRESH = "Client Refresh";
    public final static String PKMECAT_LOGIN_REQUIRED = "Login Required";
    public final static String PKMECAT_MIGRATION_REQUIRED = "Migration Required";
    public final static String PKMECAT_ALREADY_MIGRATED = "Already Migrated";
    public final static String PKMECAT_MIGRATION_MISMATCH = "Migration Mismatch";
    public final static String PKMECAT_ISOLATED_MODE = "Isolated Mode";
    public final static String PKMECAT_ACCOUNT_DISABLED = "Account Disabled";
    public final static String PKMECAT_UNAUTHORIZED_SERVER = "Unauthorized Server";
    public final static String PKMECAT_POLICY_VIOLATION = "Policy Violation";
    public final static String PKMECAT_FORCEDUPGRADE = "Forced Upgrade";
    public final static String PKMECAT_COMMUNICATION_ERROR = "Communication Error";
    public final static String PKMECAT_INVALID_SIGNATURE = "Invalid Signature";
    public final static String PKMECAT_INVALID_METADATA = "Invalid Metadata";
    public final static String PKMECAT_AGGREGATE_ERROR_LIST = "Aggregate Error List";
    /**
     * Lowercase values, unlike the title-cased reason and category texts above.
     */
    public final static String PKMETA_ALLOW = "allow";
    public final static String PKMETA_DENY = "deny";
    public final static int USE_PKMVIEWS = 0;
}
