/*
 * Declares the Java side of a native client library: every member is a static native method, and
 * the static initializer loads the metaClientAndroid library before any of them can run.
 * new_MetaClientImpl builds a native object from Java callbacks and configuration strings and
 * returns a long handle. Nearly every other method takes that handle as its first argument, most
 * also take the Java MetaClientImpl wrapper right after it, and delete_MetaClientImpl takes it
 * too. Data crosses the boundary as strings, primitives, Java arrays and lists, and errors surface
 * as the checked MetaClientException on the methods that declare it.
 */
package com.ralrizo.metaclient;

import com.ralrizo.metaclient.http.NetworkProcessor;
import com.ralrizo.smartcrypt.mfapolicy.MfaVerificationCallback;

import java.util.List;

public class MetaClientLibJNI {
  /**
   * Returns a long for a second kind of native object, which delete_PKMetaException accepts in
   * turn.
   */
  public final static native long new_PKMetaException();

  public final static native void delete_PKMetaException(long jarg1);

  /**
   * Takes the handle with two strings and an int but no MetaClientImpl wrapper, so code holding
   * only the long can call it.
   */
  public static native void MetaClientImpl_init(long jarg1, java.lang.String jarg2, java.lang.String jarg3, int jarg4);

  public final static native void delete_MetaClientImpl(long jarg1);

  public final static native boolean MetaClientImpl_isInATeam(long jarg1, MetaClientImpl jarg1_);

  /**
   * MetaClientException is checked, so callers must catch or rethrow it even though the body is
   * native; methods without the throws clause give Java callers no checked error to handle.
   */
  public final static native String MetaClientImpl_getTeamStatus(long jarg1, MetaClientImpl jarg1_) throws MetaClientException;

  public final static native String MetaClientImpl_getClientPolicy(long jarg1, MetaClientImpl jarg1_) throws MetaClientException;

  /**
   * viPkMeta and viMetaClient sit in the same positions and have the same types as the jarg1
   * handle and jarg1_ wrapper elsewhere; only the parameter names differ.
   */
  public final static native String MetaClientImpl_getArchiveDecryptionPassword(long viPkMeta, MetaClientImpl viMetaClient, String pszArchive,
      boolean connect) throws MetaClientException;

  public final static native void MetaClientImpl_createAccount(long viPkMeta, MetaClientImpl viMetaClient, String email, String password,
      String caller) throws MetaClientException;

  public final static native void MetaClientImpl_login(long viPkMeta, MetaClientImpl viMetaClient, String password, String email, boolean verify)
      throws MetaClientException;

  /**
   * Hands Java objects implementing NetworkProcessor, Logger and MfaVerificationCallback to native
   * code along with six strings and two string arrays, and returns the long handle that the
   * MetaClientImpl_ methods take first.
   */
  public static native long new_MetaClientImpl(NetworkProcessor jarg1, Logger jarg2, MfaVerificationCallback mfaCallback, String jarg3,
      String jarg4, String jarg5, String jarg6, String jarg7, String jarg8, String[] jarg9, String[] jarg10);

  /**
   * changeName, changeEmail, changePassword, migrate and migrateInternal all end with the same
   * deferPolicyReApply flag, which goes straight to native code.
   */
  public final static native void MetaClientImpl_changeName(long jarg1, MetaClientImpl jarg1_, String userName, boolean deferPolicyReApply)
      throws MetaClientException;

  public final static native void MetaClientImpl_changeEmail(long jarg1, MetaClientImpl jarg1_, String userEmail, boolean deferPolicyReApply)
      throws MetaClientException;

  public final static native void MetaClientImpl_changePassword(long jarg1, MetaClientImpl jarg1_, String oldPassword, String newPassword,
      boolean deferPolicyReApply) throws MetaClientException;

  public final static native void MetaClientImpl_changesWereNotSaved(long jarg1, MetaClientImpl jarg1_);

  public final static native void MetaClientImpl_migrate(long jarg1, MetaClientImpl jarg1_, String jarg2, String jarg3, String version,
      boolean deferPolicyReApply) throws MetaClientException;

  /**
   * Same as migrate but without the wrapper object and without the version string.
   */
  public static native void MetaClientImpl_migrateInternal(long jarg1, String jarg2, String jarg3, boolean deferPolicyReApply)
      throws MetaClientException;

  public final static native void MetaClientImpl_logout(long jarg1, MetaClientImpl jarg1_);

  public final static native boolean MetaClientImpl_checkManagedAccount(long jarg1, MetaClientImpl jarg1_, String jarg2) throws MetaClientException;

  public final static native void MetaClientImpl_loginManagedAccount(long jarg1,
                                                                     MetaClientImpl jarg1_,
                                                                     String jarg2,
                                                                     String jarg3,
                                                                     boolean jarg4) throws MetaClientException;

  /**
   * Same parameter list and exception as loginManagedAccount; only the native entry point differs.
   */
  public final static native void MetaClientImpl_loginManagedAccountEncPass(long jarg1, MetaClientImpl jarg1_, String jarg2, String jarg3,
      boolean jarg4) throws MetaClientException;

  /**
   * Needs no handle, so it can be called before any client object exists, as long as the library
   * has loaded.
   */
  public final static native String MetaClientImpl_encryptAccountPassword(String jarg1);

  public final static native boolean MetaClientImpl_checkImplicitAccount(long jarg1, MetaClientImpl jarg1_) throws MetaClientException;

  public final static native void MetaClientImpl_loginImplicitAccount(long jarg1, MetaClientImpl jarg1_, boolean jarg2) throws MetaClientException;

  public final static native String MetaClientImpl_recoverPassword(long jarg1, MetaClientImpl jarg1_, String jarg2, boolean jarg3, String jarg4)
      throws MetaClientException;

  public final static native void MetaClientImpl_requestRecoveryEmail(long jarg1, MetaClientImpl jarg1_, String jarg2) throws MetaClientException;

  public final static native void MetaClientImpl_requestEmailVerification(long jarg1, MetaClientImpl jarg1_);

  /**
   * Accepts a List of Serial, the same type serializeAll returns, so a list produced by
   * serializeAll can be passed back here.
   */
  public static native void MetaClientImpl_restoreAll(long jarg1, List<Serial> values) throws MetaClientException;

  public final static native long MetaClientImpl_getUserId(long jarg1, MetaClientImpl jarg1_);

  public final static native String MetaClientImpl_getUserName(long jarg1, MetaClientImpl jarg1_);

  public final static native int MetaClientImpl_getUserETag(long jarg1, MetaClientImpl jarg1_);

  public final static native String MetaClientImpl_getUserEmail(long jarg1, MetaClientImpl jarg1_);

  public final static native String MetaClientImpl_getUserURN(long jarg1, MetaClientImpl jarg1_);

  public final static native boolean MetaClientImpl_isAccountAllowed(long jarg1, MetaClientImpl jarg1_);

  public final static native boolean MetaClientImpl_isLicensed(long jarg1, MetaClientImpl jarg1_) throws MetaClientException;

  public final static native boolean MetaClientImpl_isManagedAccount(long jarg1, MetaClientImpl jarg1_);

  public final static native boolean MetaClientImpl_canUseUnmanagedAccount(long jarg1, MetaClientImpl jarg1_) throws MetaClientException;

  /**
   * createAsset and getAsset take only the handle; getAsset returns an Asset object built on the
   * native side, chosen by name plus two boolean flags.
   */
  public static native String MetaClientImpl_createAsset(long jarg1, String jarg2);

  public static native Asset MetaClientImpl_getAsset(long jarg1, String name, boolean pending, boolean skipSync);

  public final static native boolean MetaClientImpl_isLoggedIn(long jarg1, MetaClientImpl jarg1_);

  public final static native boolean MetaClientImpl_isOfflineAccessExpired(long jarg1, MetaClientImpl jarg1_);

  public final static native boolean MetaClientImpl_canCreateKey(long jarg1, MetaClientImpl jarg1_, String jarg2);

  /**
   * The _0 overload passes a trailing long; the _1 overload is the same call without it.
   */
  public final static native void MetaClientImpl_incrementStat__SWIG_0(long jarg1, MetaClientImpl jarg1_, String jarg2, String jarg3,
      long jarg4);

  public final static native void MetaClientImpl_incrementStat__SWIG_1(long jarg1, MetaClientImpl jarg1_, String jarg2, String jarg3);

  public final static native void MetaClientImpl_setStat(long jarg1, MetaClientImpl jarg1_, String jarg2, String jarg3, long jarg4);

  /**
   * The _0 overload passes a boolean; the _1 overload omits it, and both declare
   * MetaClientException.
   */
  public final static native void MetaClientImpl_sync__SWIG_0(long jarg1, MetaClientImpl jarg1_, boolean jarg2) throws MetaClientException;

  public final static native void MetaClientImpl_sync__SWIG_1(long jarg1, MetaClientImpl jarg1_) throws MetaClientException;

  public final static native void MetaClientImpl_setTeam(long jarg1, MetaClientImpl jarg1_, String jarg2, boolean jarg3) throws MetaClientException;

  public final static native boolean MetaClientImpl_isDeviceAllowed(long jarg1, MetaClientImpl jarg1_);

  public final static native boolean MetaClientImpl_isRegistered(long jarg1, MetaClientImpl jarg1_);

  public final static native void MetaClientImpl_log(long jarg1, MetaClientImpl jarg1_, int jarg2, String jarg3);

  public final static native void MetaClientImpl_setLogLevel(long jarg1, MetaClientImpl jarg1_, int jarg2);

  public final static native boolean MetaClientImpl_isAuthenticated(long jarg1, MetaClientImpl jarg1_);

  public final static native String MetaClientImpl_getClusterDataCenter(long jarg1, MetaClientImpl jarg1_);

  public final static native void MetaClientImpl_setClusterDataCenter(long jarg1, MetaClientImpl jarg1_, String jarg2);

  public final static native boolean MetaClientImpl_canRecoveryBePerformed(long jarg1, MetaClientImpl jarg1_);

  public final static native String MetaClientImpl_getAuthorizedServer(long jarg1, MetaClientImpl jarg1_, String jarg2) throws MetaClientException;

  public final static native boolean MetaClientImpl_switchToDomain(long jarg1, MetaClientImpl jarg1_, String jarg2) throws MetaClientException;

  public final static native void MetaClientImpl_switchToCentral(long jarg1, MetaClientImpl jarg1_, String jarg2);

  public final static native boolean MetaClientImpl_isSatellite(long jarg1, MetaClientImpl jarg1_);

  public final static native boolean MetaClientImpl_shouldPersistCredentials(long jarg1, MetaClientImpl jarg1_);

  public final static native boolean MetaClientImpl_teamHasTeamKey(long jarg1, MetaClientImpl jarg1_);

  public final static native String MetaClientImpl_getEntitlementValue(long jarg1, MetaClientImpl jarg1_, String key, String entitlement);

  /**
   * Returns a TeamData array; each element exposes id, kind, name, updated_at and value as public
   * fields.
   */
  static public native TeamData[] MetaClientImpl_getSatellitePolicyForUser(long jarg1) throws MetaClientException;

  public final static native String MetaClientImpl_getClusterCtag(long jarg1, MetaClientImpl jarg1_);

  public final static native String MetaClientImpl_getPassword(long jarg1, MetaClientImpl jarg1_);

  public final static native void MetaClientImpl_setPrefix(long jarg1, MetaClientImpl jarg1_, String jarg2);

  public final static native String MetaClientImpl_getPrefix(long jarg1, MetaClientImpl jarg1_);

  public static native EncryptionInfo MetaClientImpl_getArchiveEncryptionInfo(long jarg1,
                                                                              String jarg2,
                                                                              String jarg3) throws MetaClientException;

  /**
   * Takes a second long where getArchiveEncryptionInfo takes two strings, and returns the same
   * EncryptionInfo type.
   */
  public static native EncryptionInfo MetaClientImpl_getArchiveEncryptionInfoWithSam(long jarg1,
                                                                                     long jarg2) throws MetaClientException;

  public final static native void MetaClientImpl_askForAsset(long jarg1,MetaClientImpl jarg1_, String archiveURN) throws MetaClientException;

  public final static native boolean MetaClientImpl_deleteAsset(long jarg1,MetaClientImpl jarg1_, String assetURN) throws MetaClientException;

  public final static native void MetaClientImpl_changeAssetName(long jarg1,
                                                                 MetaClientImpl jarg1_,
                                                                 String currentName,
                                                                 String desiredName) throws MetaClientException;

  public static native Asset[] MetaClientImpl_listAssets(long jarg, boolean skipSync);

  public static native User MetaClientImpl_getUser(long jarg);

  public static native void MetaClientImpl_setAssetAccess(long jarg, String assetURN, String[] droppedMemberURNs);

  /**
   * A single keys string goes in and an array of XPID records comes back.
   */
  public static native XPID[] MetaClientImpl_lookupUsers(long jarg, String keys) throws MetaClientException;

  public static native List<KnownPerson> MetaClientImpl_getXPIDs(long jarg);

  public static native List<Serial> MetaClientImpl_serializeAll(long jarg) throws MetaClientException;

  /**
   * Declares no MetaClientException, so the boolean result is the only outcome the signature
   * reports.
   */
  public static native boolean MetaClientImpl_sendAuditLogs(long jarg, String[] logRecords);

  public static native List<com.ralrizo.metaclient.Notification> MetaClientImpl_getNotifications(long jarg);

  /**
   * Returns sync problems as MetaClientException values in an array rather than throwing them.
   */
  public static native MetaClientException[] MetaClientImpl_getSyncProblems(long jarg);

  public static native int MetaClientImpl_getSyncInterval(long jarg);

  /**
   * Unlike getNotifications, this takes the wrapper object as well as the handle, and declares
   * MetaClientException.
   */
  public final static native void MetaClientImpl_respondToNotification(long jarg1, MetaClientImpl jarg1_, String notificationUrn, String result) throws MetaClientException;

  static {
    // Runs during class initialization, which completes before the first native method here
    // executes, so every call finds the library loaded. If metaClientAndroid cannot be found on
    // the library path, UnsatisfiedLinkError escapes initialization and later uses of the class
    // fail with NoClassDefFoundError.
    System.loadLibrary("metaClientAndroid");
  }
}
