/*
 * Wraps an object reached through a long handle and implements MetaClient by forwarding each call
 * to a static MetaClientLibJNI method, passing the handle first and, in most calls, this wrapper
 * as well. newInstance checks every argument for null, then creates a handle that this wrapper
 * owns. delete releases an owned handle at most once and then sets it to zero; finalize calls
 * delete when the wrapper is collected. The handle and the ownership flag are the only Java
 * fields, so no account, asset or sync value is cached here and each getter asks MetaClientLibJNI
 * again. Methods without @Override are not part of MetaClient.
 */
package com.ralrizo.metaclient;

import com.ralrizo.metaclient.http.NetworkProcessor;
import com.ralrizo.smartcrypt.mfapolicy.MfaVerificationCallback;

import java.util.List;

public class MetaClientImpl implements MetaClient {
    /**
     * Whether this wrapper must release the handle. delete clears it before releasing, so the
     * release happens at most once. Because it is transient, Java serialization leaves it out.
     */
    protected transient boolean swigCMemOwn;
    /**
     * Handle that every instance method passes first to MetaClientLibJNI. Zero means there is no
     * object, both for a null wrapper in getCPtr and after delete has run.
     */
    private transient long swigCPtr;

    /**
     * Wraps an existing handle without checking it. With cMemoryOwn true, delete releases the
     * handle; with false, delete only forgets it.
     */
    protected MetaClientImpl(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Accepts null: a null wrapper gives handle 0, otherwise the stored handle is returned, and
     * that handle is itself 0 once delete has run.
     */
    protected static long getCPtr(MetaClientImpl obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Checks the arguments one at a time in the order listed and throws NullPointerException for
     * the first null it meets. If both logger and appName are null, for example, the message names
     * the logger, because it is checked first. Empty strings and empty arrays pass these checks.
     * The returned wrapper owns its handle.
     */
    public static MetaClientImpl newInstance(final NetworkProcessor network, final Logger logger, final MfaVerificationCallback mfaCallback, final String appName,
                                             final String appVersionString, final String deviceId, final String deviceName,
                                             final Platform platform, final String platformVersion, final String[] scopes, final String[] knownFeaturesVersion) {
        if (network == null) {
            throw new NullPointerException("NetworkProcessor must not be null");
        }
        if (logger == null) {
            throw new NullPointerException("Logger must not be null");
        }
        if (mfaCallback == null) {
            throw new NullPointerException("MFA callback must not be null");
        }
        if (appName == null) {
            throw new NullPointerException("App name must not be null");
        }
        if (appVersionString == null) {
            throw new NullPointerException("App version must not be null");
        }
        if (deviceId == null) {
            throw new NullPointerException("Device unique ID must not be null");
        }
        if (deviceName == null) {
            throw new NullPointerException("Device name must not be null");
        }
        if (platform == null) {
            throw new NullPointerException("Platform must not be null");
        }
        if (platformVersion == null) {
            throw new NullPointerException("Platform version must not be null");
        }
        if (scopes == null) {
            throw new NullPointerException("Scopes must not be null");
        }
        if (knownFeaturesVersion == null) {
            throw new NullPointerException("Known features version must not be null");
        }
        // Platform is reduced to its officialValue string here, because the private constructor
        // takes the platform as a String.
        return new MetaClientImpl(network, logger, mfaCallback, appName, appVersionString,
                deviceId, deviceName, platform.officialValue, platformVersion, scopes, knownFeaturesVersion);
    }

    /**
     * Gets a new handle from new_MetaClientImpl and marks it owned, so a later delete or finalize
     * releases it. It is reached only through newInstance, after all of that method's null checks.
     */
    private MetaClientImpl(final NetworkProcessor network, final Logger logger, final MfaVerificationCallback mfaCallback, final String appName,
                           final String appVersionString, final String deviceId, final String deviceName,
                           final String platformName, final String platformVersion, final String[] scopes, final String[] knownFeaturesVersion) {
        this(MetaClientLibJNI.new_MetaClientImpl(network, logger, mfaCallback, appName, appVersionString,
                deviceId, deviceName, platformName, platformVersion, scopes, knownFeaturesVersion), true);
    }

    @Override
    protected void finalize() {
        delete();
    }

    /**
     * Synchronized so that two deletes, or a delete racing with finalize, cannot both see a
     * nonzero handle and release it twice. Calling it again is harmless, because a zero handle
     * skips the whole body.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                // Ownership is cleared before the release call, so if that call throws, a second
                // delete only zeroes the handle and does not release it again.
                swigCMemOwn = false;
                MetaClientLibJNI.delete_MetaClientImpl(swigCPtr);
            }
            // The handle is zeroed whether or not it was owned, so this wrapper stops referring to
            // the object either way. Any later call on the wrapper passes handle 0.
            swigCPtr = 0;
        }
    }

    /**
     * Passes the app name and version again together with retentionDays, and sends only the
     * handle, not this wrapper.
     */
    public void init(String appName, String appVersionString, int retentionDays) {
        MetaClientLibJNI.MetaClientImpl_init(swigCPtr, appName, appVersionString, retentionDays);
    }

    @Override
    public boolean isLoggedIn() {
        return MetaClientLibJNI.MetaClientImpl_isLoggedIn(swigCPtr, this);
    }

    @Override
    public void login(String email, String password, boolean persist)
            throws MetaClientException {
        // Password is passed before email, as in loginManagedAccount, while
        // loginManagedAccountEncPass uses the opposite order. Arguments copied from one of these
        // calls into the other must be reordered.
        MetaClientLibJNI.MetaClientImpl_login(swigCPtr, this, password, email, persist);
    }

    @Override
    public void changePassword(String oldPassword, String newPassword, boolean persist) throws MetaClientException {
        MetaClientLibJNI.MetaClientImpl_changePassword(swigCPtr, this, oldPassword, newPassword, persist);
    }

    @Override
    public void changeEmail(String newEmail, boolean persist)
            throws MetaClientException {
        MetaClientLibJNI.MetaClientImpl_changeEmail(swigCPtr, this, newEmail, persist);
    }

    @Override
    public void changeName(String newName, boolean persist)
            throws MetaClientException {
        MetaClientLibJNI.MetaClientImpl_changeName(swigCPtr, this, newName, persist);
    }

    @Override
    public void requestEmailVerification() {
        MetaClientLibJNI.MetaClientImpl_requestEmailVerification(swigCPtr, this);
    }

    @Override
    public boolean canRecoveryBePerformed() {
        return MetaClientLibJNI.MetaClientImpl_canRecoveryBePerformed(swigCPtr, this);
    }

    @Override
    public void requestRecoveryEmail(String accountName)
            throws MetaClientException {
        MetaClientLibJNI.MetaClientImpl_requestRecoveryEmail(swigCPtr, this, accountName);
    }

    @Override
    public String recoverPassword(String accountName, boolean login, String code)
            throws MetaClientException {
        // The login flag and code are forwarded unchanged, and the String that comes back is
        // returned to the caller as is.
        return MetaClientLibJNI.MetaClientImpl_recoverPassword(swigCPtr, this, accountName, login, code);
    }

    public long getUserId() {
        // Not part of MetaClient, like the other getters here without @Override, so it is
        // reachable only through a MetaClientImpl reference. It goes through MetaClientLibJNI on
        // every call, since there is no Java field to cache it in.
        return MetaClientLibJNI.MetaClientImpl_getUserId(swigCPtr, this);
    }

    public String getUserURN() {
        return MetaClientLibJNI.MetaClientImpl_getUserURN(swigCPtr, this);
    }

    public String getUserEmail() {
        return MetaClientLibJNI.MetaClientImpl_getUserEmail(swigCPtr, this);
    }

    public String getUserName() {
        return MetaClientLibJNI.MetaClientImpl_getUserName(swigCPtr, this);
    }

    public String getPrefix() {
        return MetaClientLibJNI.MetaClientImpl_getPrefix(swigCPtr, this);
    }

    @Override
    public boolean isSatellite() {
        return MetaClientLibJNI.MetaClientImpl_isSatellite(swigCPtr, this);
    }

    public boolean isRegistered() {
        return MetaClientLibJNI.MetaClientImpl_isRegistered(swigCPtr, this);
    }

    public boolean isManagedAccount() {
        return MetaClientLibJNI.MetaClientImpl_isManagedAccount(swigCPtr, this);
    }

    public boolean shouldPersistCredentials() {
        return MetaClientLibJNI.MetaClientImpl_shouldPersistCredentials(swigCPtr, this);
    }

    public String getPassword() {
        return MetaClientLibJNI.MetaClientImpl_getPassword(swigCPtr, this);
    }

    @Override
    public void migrate(String email, String oldPassword, String newPassword, boolean login) throws MetaClientException {
        MetaClientLibJNI.MetaClientImpl_migrate(swigCPtr, this, email, oldPassword, newPassword, login);
    }

    public void migrate(String email, String newPassword, boolean login) throws MetaClientException {
        // Overload without an old password that is not declared in MetaClient. It goes to a
        // separate migrateInternal entry and passes only the handle.
        MetaClientLibJNI.MetaClientImpl_migrateInternal(swigCPtr, email, newPassword, login);
    }

    public boolean canUseUnmanagedAccount()
            throws MetaClientException {
        return MetaClientLibJNI.MetaClientImpl_canUseUnmanagedAccount(swigCPtr, this);
    }

    public boolean checkImplicitAccount() throws MetaClientException {
        return MetaClientLibJNI.MetaClientImpl_checkImplicitAccount(swigCPtr, this);
    }

    public void loginImplicitAccount(boolean persist) throws MetaClientException {
        MetaClientLibJNI.MetaClientImpl_loginImplicitAccount(swigCPtr, this, persist);
    }

    @Override
    public boolean checkManagedAccount(String accountName)
            throws MetaClientException {
        return MetaClientLibJNI.MetaClientImpl_checkManagedAccount(swigCPtr, this, accountName);
    }

    @Override
    public void loginManagedAccount(String accountName, String password, boolean persist)
            throws MetaClientException {
        MetaClientLibJNI.MetaClientImpl_loginManagedAccount(swigCPtr, this, password, accountName, persist);
    }

    /**
     * Passes accountName before password to the native, the reverse of loginManagedAccount.
     * Swapping the two still compiles, since both are strings.
     */
    public void loginManagedAccountEncPass(String accountName, String password, boolean persist)
            throws MetaClientException {
        MetaClientLibJNI.MetaClientImpl_loginManagedAccountEncPass(swigCPtr, this, accountName, password, persist);
    }

    @Override
    public void logout() {
        MetaClientLibJNI.MetaClientImpl_logout(swigCPtr, this);
    }

    public boolean isAuthenticated() {
        return MetaClientLibJNI.MetaClientImpl_isAuthenticated(swigCPtr, this);
    }

    @Override
    public void switchToCentral(String ipAddress) {
        MetaClientLibJNI.MetaClientImpl_switchToCentral(swigCPtr, this, ipAddress);
    }

    @Override
    public boolean switchToDomain(String domain) throws MetaClientException {
        return MetaClientLibJNI.MetaClientImpl_switchToDomain(swigCPtr, this, domain);
    }

    @Override
    public void changesWereNotSaved() {
        MetaClientLibJNI.MetaClientImpl_changesWereNotSaved(swigCPtr, this);
    }

    @Override
    public boolean sendAuditLogs(String[] logData) {
        // The array is forwarded as given with only the handle, and the boolean result is returned
        // unchanged.
        return MetaClientLibJNI.MetaClientImpl_sendAuditLogs(swigCPtr, logData);
    }

    /**
     * Static, so it needs no handle and can be called before any instance exists. It returns
     * whatever string MetaClientLibJNI produces for the password.
     */
    public static String encryptAccountPassword(String password) {
        return MetaClientLibJNI.MetaClientImpl_encryptAccountPassword(password);
    }

    @Override
    public void createAccount(String email, String password, String orgId) throws MetaClientException {
        MetaClientLibJNI.MetaClientImpl_createAccount(swigCPtr, this, email, password, orgId);
    }

    @Override
    public boolean canCreateKey(String guid) {
        return MetaClientLibJNI.MetaClientImpl_canCreateKey(swigCPtr, this, guid);
    }

    @Override
    public boolean isLicensed() throws MetaClientException {
        return MetaClientLibJNI.MetaClientImpl_isLicensed(swigCPtr, this);
    }

    @Override
    public boolean isInATeam() {
        return MetaClientLibJNI.MetaClientImpl_isInATeam(swigCPtr, this);
    }

    @Override
    public void setTeam(String teamName, boolean random) throws MetaClientException {
        MetaClientLibJNI.MetaClientImpl_setTeam(swigCPtr, this, teamName, random);
    }

    @Override
    public boolean teamHasTeamKey() {
        return MetaClientLibJNI.MetaClientImpl_teamHasTeamKey(swigCPtr, this);
    }

    @Override
    public boolean isDeviceAllowed() {
        return MetaClientLibJNI.MetaClientImpl_isDeviceAllowed(swigCPtr, this);
    }

    public boolean isAccountAllowed() {
        return MetaClientLibJNI.MetaClientImpl_isAccountAllowed(swigCPtr, this);
    }

    public String getClientPolicy() throws MetaClientException {
        return MetaClientLibJNI.MetaClientImpl_getClientPolicy(swigCPtr, this);
    }

    @Override
    public void setPrefix(String prefix) {
        MetaClientLibJNI.MetaClientImpl_setPrefix(swigCPtr, this, prefix);
    }

    @Override
    public void setAssetAccess(String guid, String[] to) throws MetaClientException {
        MetaClientLibJNI.MetaClientImpl_setAssetAccess(swigCPtr, guid, to);
    }

    public String setAssetAccess(String name) throws MetaClientException {
        return MetaClientLibJNI.MetaClientImpl_createAsset(swigCPtr, name);
    }

    public void sync(boolean full) throws MetaClientException {
        // This overload and sync() each go to their own MetaClientLibJNI entry; sync() is not
        // written in terms of this method with a fixed flag.
        MetaClientLibJNI.MetaClientImpl_sync__SWIG_0(swigCPtr, this, full);
    }

    @Override
    public void changeAssetName(String oldName, String newName) throws MetaClientException {
        MetaClientLibJNI.MetaClientImpl_changeAssetName(swigCPtr, this, oldName, newName);
    }

    @Override
    public EncryptionInfo getArchiveEncryptionInfo(String archiveId, String xpid) throws MetaClientException {
        return MetaClientLibJNI.MetaClientImpl_getArchiveEncryptionInfo(swigCPtr, archiveId, xpid);
    }

    @Override
    public void askForAsset(String guid) throws MetaClientException {
        MetaClientLibJNI.MetaClientImpl_askForAsset(swigCPtr, this, guid);
    }

    public void setLogLevel(int levelValue) {
        MetaClientLibJNI.MetaClientImpl_setLogLevel(swigCPtr, this, levelValue);
    }

    @Override
    public List<Serial> serializeAll() throws MetaClientException {
        // Returns the same List<Serial> type that restoreAll takes, so the output of one can be
        // handed to the other.
        return MetaClientLibJNI.MetaClientImpl_serializeAll(swigCPtr);
    }

    @Override
    public void restoreAll(List<Serial> serialized) throws MetaClientException {
        MetaClientLibJNI.MetaClientImpl_restoreAll(swigCPtr, serialized);
    }

    @Override
    public String getArchiveDecryptionPassword(String archiveId, boolean includeAssets)
            throws MetaClientException {
        return MetaClientLibJNI.MetaClientImpl_getArchiveDecryptionPassword(swigCPtr, this, archiveId, includeAssets);
    }

    @Override
    public void respondToNotification(String notificationId, String responseToNotification)
            throws MetaClientException {
        MetaClientLibJNI.MetaClientImpl_respondToNotification(swigCPtr, this, notificationId, responseToNotification);
    }

    @Override
    public List<Notification> getNotifications() {
        return MetaClientLibJNI.MetaClientImpl_getNotifications(swigCPtr);
    }

    @Override
    public void incrementStat(String key, String value, long amount) {
        // The two-argument overload goes to its own entry instead of calling this one with a
        // default amount, so the amount it adds is not chosen in Java.
        MetaClientLibJNI.MetaClientImpl_incrementStat__SWIG_0(swigCPtr, this, key, value, amount);
    }

    @Override
    public void incrementStat(String key, String value) {
        MetaClientLibJNI.MetaClientImpl_incrementStat__SWIG_1(swigCPtr, this, key, value);
    }

    @Override
    public void setStat(String key, String value, long total) {
        // Takes a total to set, unlike incrementStat, which takes an amount to add.
        MetaClientLibJNI.MetaClientImpl_setStat(swigCPtr, this, key, value, total);
    }

    @Override
    public User getUser() {
        return MetaClientLibJNI.MetaClientImpl_getUser(swigCPtr);
    }

    @Override
    public MetaClientException[] getSyncProblems() {
        return MetaClientLibJNI.MetaClientImpl_getSyncProblems(swigCPtr);
    }

    @Override
    public int getSyncInterval() {
        return MetaClientLibJNI.MetaClientImpl_getSyncInterval(swigCPtr);
    }

    public void log(int level, String message) {
        MetaClientLibJNI.MetaClientImpl_log(swigCPtr, this, level, message);
    }

    public boolean isOfflineAccessExpired() {
        return MetaClientLibJNI.MetaClientImpl_isOfflineAccessExpired(swigCPtr, this);
    }

    public String getAuthorizedServer(String assetId)
                throws MetaClientException {
        return MetaClientLibJNI.MetaClientImpl_getAuthorizedServer(swigCPtr, this, assetId);
    }

    @Override
    public Asset[] listAssets(boolean includeDeletedSharedAssets) {
        return MetaClientLibJNI.MetaClientImpl_listAssets(swigCPtr, includeDeletedSharedAssets);
    }

    @Override
    public Asset getAsset(String guid, boolean includeDeletedShares, boolean includeDeletedAsset) throws MetaClientException {
        // The two include flags are forwarded in their declared order: deleted shares first, then
        // the deleted asset.
        return MetaClientLibJNI.MetaClientImpl_getAsset(swigCPtr, guid, includeDeletedShares, includeDeletedAsset);
    }

    @Override
    public String createAsset(String name) throws MetaClientException {
        return MetaClientLibJNI.MetaClientImpl_createAsset(swigCPtr, name);
    }

    public boolean deleteAsset(String guid) throws MetaClientException {
        return MetaClientLibJNI.MetaClientImpl_deleteAsset(swigCPtr, this, guid);
    }

    @Override
    public String getEntitlementValue(String user, String key) {
        return MetaClientLibJNI.MetaClientImpl_getEntitlementValue(swigCPtr, this, user, key);
    }

    @Override
    public List<KnownPerson> getXPIDs() {
        return MetaClientLibJNI.MetaClientImpl_getXPIDs(swigCPtr);
    }

    @Override
    public String getTeamStatus()
            throws MetaClientException {
        return MetaClientLibJNI.MetaClientImpl_getTeamStatus(swigCPtr, this);
    }

    @Override
    public TeamData[] getSatellitePolicyForUser()
            throws MetaClientException {
        return MetaClientLibJNI.MetaClientImpl_getSatellitePolicyForUser(swigCPtr);
    }

    @Override
    public XPID[] lookupUsers(String[] users) throws MetaClientException {
        // Users are handed to the native side as one space-separated string.
        StringBuilder joined = new StringBuilder();
        // A null users array fails here with NullPointerException, before any MetaClientLibJNI
        // call.
        int count = users.length;
        // last is the index of the final element, the only one not followed by a space.
        int last = count - 1;
        // For {"ann","bob","cy"} the loop appends ann, a space, bob, a space and cy, giving "ann
        // bob cy" with no trailing space. A one-element array gives just that element.
        for (int index = 0; index < count; index++) {
            joined.append(users[index]);
            if (index < last) {
                joined.append(' ');
            }
        }
        // The joined string is the only argument besides the handle; this wrapper is not passed.
        return MetaClientLibJNI.MetaClientImpl_lookupUsers(swigCPtr, joined.toString());
    }

    public int getUserETag() {
        return MetaClientLibJNI.MetaClientImpl_getUserETag(swigCPtr, this);
    }

    @Override
    public void sync() throws MetaClientException {
        MetaClientLibJNI.MetaClientImpl_sync__SWIG_1(swigCPtr, this);
    }

    public String getClusterCtag() {
        return MetaClientLibJNI.MetaClientImpl_getClusterCtag(swigCPtr, this);
    }

    public String getClusterDataCenter() {
        return MetaClientLibJNI.MetaClientImpl_getClusterDataCenter(swigCPtr, this);
    }

    /**
     * Counterpart of getClusterDataCenter. The string is forwarded unchanged with the handle and
     * this wrapper.
     */
    public void setClusterDataCenter(String state) {
        MetaClientLibJNI.MetaClientImpl_setClusterDataCenter(swigCPtr, this, state);
    }
}
