/*
 * Declares the operations a client offers over login sessions, accounts, assets, archive
 * encryption, teams, sync, notifications and usage stats. Members that declare MetaClientException
 * report failures through that exception's error code and localized message, while the rest
 * declare no checked exception and return their result directly.
 */
package com.ralrizo.metaclient;

import java.util.List;

/**
 * RALRIZO MetaClient API.
 */
public interface MetaClient {
    boolean isDeviceAllowed();

    List<Notification> getNotifications();

    /**
     * Sync problems are returned as exception objects for the caller to inspect, not thrown.
     */
    MetaClientException[] getSyncProblems();

    List<KnownPerson> getXPIDs();

    /**
     * Failures such as bad credentials or a required MFA token reach the caller as
     * MetaClientException codes, for example ERROR_INVALID_CREDENTIALS or
     * ERROR_MFA_TOKEN_REQUIRED.
     */
    void login(String login, String password, boolean migrate) throws MetaClientException;

    boolean isLoggedIn();

    void loginManagedAccount(String login, String password, boolean deviceTrust) throws MetaClientException;

    void logout();

    /**
     * Reports the outcome as a boolean rather than by throwing.
     */
    boolean sendAuditLogs(String[] logs);

    List<Serial> serializeAll() throws MetaClientException;

    /**
     * Takes the same List<Serial> shape that serializeAll returns, so the two can be paired to
     * save and reload state.
     */
    void restoreAll(List<Serial> serials) throws MetaClientException;

    /**
     * Takes an array of emails and returns an array of XPID values.
     */
    XPID[] lookupUsers(String[] emails) throws MetaClientException;

    void changeName(String name, boolean migrated) throws MetaClientException;

    Asset[] listAssets(boolean xpid);

    void setAssetAccess(String assetName, String[] targets) throws MetaClientException;

    void askForAsset(String assetName) throws MetaClientException;

    Asset getAsset(String assetName, boolean includeKey, boolean xpidsNeeded) throws MetaClientException;

    void changeAssetName(String xat, String name) throws MetaClientException;

    String createAsset(String assetName) throws MetaClientException;

    boolean checkManagedAccount(String email) throws MetaClientException;

    void createAccount(String email, String password, String displayName) throws MetaClientException;

    EncryptionInfo getArchiveEncryptionInfo(String assetName, String intendedUser) throws MetaClientException;

    String getArchiveDecryptionPassword(String assetName, boolean xat) throws MetaClientException;

    void migrate(String oldPassword, String domDefPwd, String domDefPwdMigrated, boolean usePairedDevice) throws MetaClientException;

    void changePassword(String oldPassword, String newPassword, boolean recover) throws MetaClientException;

    void setPrefix(String prefix);

    void sync() throws MetaClientException;

    void changeEmail(String email, boolean recover) throws MetaClientException;

    void requestEmailVerification();

    void requestRecoveryEmail(String email) throws MetaClientException;

    String recoverPassword(String recoveryToken, boolean migrated, String device) throws MetaClientException;

    User getUser();

    boolean canCreateKey(String email);

    boolean canRecoveryBePerformed();

    boolean isSatellite();

    void switchToCentral(String fapId);

    boolean switchToDomain(String domainEmail) throws MetaClientException;

    /**
     * Unlike the other boolean queries, this one can throw MetaClientException.
     */
    boolean isLicensed() throws MetaClientException;

    TeamData[] getSatellitePolicyForUser() throws MetaClientException;

    String getTeamStatus() throws MetaClientException;

    void setTeam(String teamId, boolean recentlyAuthenticated) throws MetaClientException;

    boolean isInATeam();

    boolean teamHasTeamKey();

    int getSyncInterval();

    /**
     * The caller supplies defaultValue together with the entitlement name.
     */
    String getEntitlementValue(String entitlement, String defaultValue);

    void respondToNotification(String notificationId, String execute) throws MetaClientException;

    void changesWereNotSaved();

    void setStat(String displayName, String statName, long value);

    void incrementStat(String displayName, String statName, long value);

    void incrementStat(String displayName, String statName);
}
