/*
 * Stand-in for the native library metaClientAndroid (libmetaClientAndroid.so): exports the natives
 * of MetaClientLibJNI that the app reaches and NativeMfaSignaler.runInCpp, each forwarded to a
 * static method of the stand-in's Java class com.ralrizo.metaclient.standin.NativeClient.
 */
#include <jni.h>
#include <stdio.h>

#define S "Ljava/lang/String;"
#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_ralrizo_metaclient_MetaClientLibJNI_##name

enum {
    CREATE, DELETE, SWITCH_TO_CENTRAL, SET_PREFIX, CHECK_MANAGED, LOGIN, LOGIN_MANAGED, LOGOUT, MIGRATE,
    REQUEST_RECOVERY, RECOVER_PASSWORD, CAN_RECOVER, REQUEST_VERIFICATION, GET_USER, CHANGE_EMAIL, CHANGE_NAME,
    CHANGE_PASSWORD, SYNC, GET_NOTIFICATIONS, RESPOND, GET_XPIDS, LIST_ASSETS, CREATE_ASSET, SET_ACCESS,
    CHANGE_ASSET_NAME, GET_ASSET, CAN_CREATE_KEY, SERIALIZE_ALL, RESTORE_ALL, SEND_AUDIT_LOGS, IS_LOGGED_IN,
    GET_POLICY, GET_ENTITLEMENT, GET_SYNC_INTERVAL, GET_ENCRYPTION_INFO, GET_DECRYPTION_PASSWORD, MFA_FINISHED,
    COUNT
};

static const char *const methods[COUNT][2] = {
    [CREATE] = {"create", "(Lcom/ralrizo/metaclient/http/NetworkProcessor;Lcom/ralrizo/metaclient/Logger;"
                          "Lcom/ralrizo/smartcrypt/mfapolicy/MfaVerificationCallback;" S S S S S S "[" S "[" S ")J"},
    [DELETE] = {"delete", "(J)V"},
    [SWITCH_TO_CENTRAL] = {"switchToCentral", "(J" S ")V"},
    [SET_PREFIX] = {"setPrefix", "(J" S ")V"},
    [CHECK_MANAGED] = {"checkManagedAccount", "(J" S ")Z"},
    [LOGIN] = {"login", "(J" S S "Z)V"},
    [LOGIN_MANAGED] = {"loginManagedAccount", "(J" S S "Z)V"},
    [LOGOUT] = {"logout", "(J)V"},
    [MIGRATE] = {"migrate", "(J" S S S "Z)V"},
    [REQUEST_RECOVERY] = {"requestRecoveryEmail", "(J" S ")V"},
    [RECOVER_PASSWORD] = {"recoverPassword", "(J" S "Z" S ")" S},
    [CAN_RECOVER] = {"canRecoveryBePerformed", "(J)Z"},
    [REQUEST_VERIFICATION] = {"requestEmailVerification", "(J)V"},
    [GET_USER] = {"getUser", "(J)Lcom/ralrizo/metaclient/User;"},
    [CHANGE_EMAIL] = {"changeEmail", "(J" S "Z)V"},
    [CHANGE_NAME] = {"changeName", "(J" S "Z)V"},
    [CHANGE_PASSWORD] = {"changePassword", "(J" S S "Z)V"},
    [SYNC] = {"sync", "(J)V"},
    [GET_NOTIFICATIONS] = {"getNotifications", "(J)Ljava/util/List;"},
    [RESPOND] = {"respondToNotification", "(J" S S ")V"},
    [GET_XPIDS] = {"getXPIDs", "(J)Ljava/util/List;"},
    [LIST_ASSETS] = {"listAssets", "(JZ)[Lcom/ralrizo/metaclient/Asset;"},
    [CREATE_ASSET] = {"createAsset", "(J" S ")" S},
    [SET_ACCESS] = {"setAssetAccess", "(J" S "[" S ")V"},
    [CHANGE_ASSET_NAME] = {"changeAssetName", "(J" S S ")V"},
    [GET_ASSET] = {"getAsset", "(J" S "ZZ)Lcom/ralrizo/metaclient/Asset;"},
    [CAN_CREATE_KEY] = {"canCreateKey", "(J" S ")Z"},
    [SERIALIZE_ALL] = {"serializeAll", "(J)Ljava/util/List;"},
    [RESTORE_ALL] = {"restoreAll", "(JLjava/util/List;)V"},
    [SEND_AUDIT_LOGS] = {"sendAuditLogs", "(J[" S ")Z"},
    [IS_LOGGED_IN] = {"isLoggedIn", "(J)Z"},
    [GET_POLICY] = {"getSatellitePolicyForUser", "(J)[Lcom/ralrizo/metaclient/TeamData;"},
    [GET_ENTITLEMENT] = {"getEntitlementValue", "(J" S S ")" S},
    [GET_SYNC_INTERVAL] = {"getSyncInterval", "(J)I"},
    [GET_ENCRYPTION_INFO] = {"getArchiveEncryptionInfo", "(J" S S ")Lcom/ralrizo/metaclient/EncryptionInfo;"},
    [GET_DECRYPTION_PASSWORD] = {"getArchiveDecryptionPassword", "(J" S "Z)" S},
    [MFA_FINISHED] = {"mfaFinished", "(" S "J)V"},
};

static jclass client;
static jmethodID ids[COUNT];

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    jclass local = (*env)->FindClass(env, "com/ralrizo/metaclient/standin/NativeClient");
    if (local == NULL) return JNI_ERR;
    client = (*env)->NewGlobalRef(env, local);
    for (int i = 0; i < COUNT; i++) {
        ids[i] = (*env)->GetStaticMethodID(env, client, methods[i][0], methods[i][1]);
        if (ids[i] == NULL) {
            fprintf(stderr, "metaClientAndroid: no NativeClient.%s%s\n", methods[i][0], methods[i][1]);
            return JNI_ERR;
        }
    }
    return JNI_VERSION_1_6;
}

#define VOID(i, ...) (*env)->CallStaticVoidMethod(env, client, ids[i], __VA_ARGS__)
#define BOOL(i, ...) return (*env)->CallStaticBooleanMethod(env, client, ids[i], __VA_ARGS__)
#define OBJ(i, ...) return (*env)->CallStaticObjectMethod(env, client, ids[i], __VA_ARGS__)

FN(jlong, new_1MetaClientImpl)(JNIEnv *env, jclass c, jobject network, jobject logger, jobject mfa, jstring app,
                               jstring version, jstring device, jstring deviceName, jstring platform,
                               jstring platformVersion, jobjectArray scopes, jobjectArray features) {
    return (*env)->CallStaticLongMethod(env, client, ids[CREATE], network, logger, mfa, app, version, device,
                                        deviceName, platform, platformVersion, scopes, features);
}
FN(void, delete_1MetaClientImpl)(JNIEnv *env, jclass c, jlong h) { VOID(DELETE, h); }
FN(void, MetaClientImpl_1switchToCentral)(JNIEnv *env, jclass c, jlong h, jobject self, jstring url) { VOID(SWITCH_TO_CENTRAL, h, url); }
FN(void, MetaClientImpl_1setPrefix)(JNIEnv *env, jclass c, jlong h, jobject self, jstring url) { VOID(SET_PREFIX, h, url); }
FN(jboolean, MetaClientImpl_1checkManagedAccount)(JNIEnv *env, jclass c, jlong h, jobject self, jstring email) { BOOL(CHECK_MANAGED, h, email); }
FN(void, MetaClientImpl_1login)(JNIEnv *env, jclass c, jlong h, jobject self, jstring password, jstring email, jboolean verify) {
    VOID(LOGIN, h, password, email, verify);
}
FN(void, MetaClientImpl_1loginManagedAccount)(JNIEnv *env, jclass c, jlong h, jobject self, jstring password, jstring email,
                                              jboolean persist) {
    VOID(LOGIN_MANAGED, h, password, email, persist);
}
FN(void, MetaClientImpl_1logout)(JNIEnv *env, jclass c, jlong h, jobject self) { VOID(LOGOUT, h); }
FN(void, MetaClientImpl_1migrate)(JNIEnv *env, jclass c, jlong h, jobject self, jstring email, jstring password,
                                  jstring adPassword, jboolean login) {
    VOID(MIGRATE, h, email, password, adPassword, login);
}
FN(void, MetaClientImpl_1requestRecoveryEmail)(JNIEnv *env, jclass c, jlong h, jobject self, jstring email) { VOID(REQUEST_RECOVERY, h, email); }
FN(jstring, MetaClientImpl_1recoverPassword)(JNIEnv *env, jclass c, jlong h, jobject self, jstring token, jboolean login,
                                             jstring device) {
    OBJ(RECOVER_PASSWORD, h, token, login, device);
}
FN(jboolean, MetaClientImpl_1canRecoveryBePerformed)(JNIEnv *env, jclass c, jlong h, jobject self) { BOOL(CAN_RECOVER, h); }
FN(void, MetaClientImpl_1requestEmailVerification)(JNIEnv *env, jclass c, jlong h, jobject self) { VOID(REQUEST_VERIFICATION, h); }
FN(jobject, MetaClientImpl_1getUser)(JNIEnv *env, jclass c, jlong h) { OBJ(GET_USER, h); }
FN(void, MetaClientImpl_1changeEmail)(JNIEnv *env, jclass c, jlong h, jobject self, jstring email, jboolean defer) { VOID(CHANGE_EMAIL, h, email, defer); }
FN(void, MetaClientImpl_1changeName)(JNIEnv *env, jclass c, jlong h, jobject self, jstring name, jboolean defer) { VOID(CHANGE_NAME, h, name, defer); }
FN(void, MetaClientImpl_1changePassword)(JNIEnv *env, jclass c, jlong h, jobject self, jstring old, jstring password,
                                         jboolean defer) {
    VOID(CHANGE_PASSWORD, h, old, password, defer);
}
FN(void, MetaClientImpl_1sync_1_1SWIG_11)(JNIEnv *env, jclass c, jlong h, jobject self) { VOID(SYNC, h); }
FN(jobject, MetaClientImpl_1getNotifications)(JNIEnv *env, jclass c, jlong h) { OBJ(GET_NOTIFICATIONS, h); }
FN(void, MetaClientImpl_1respondToNotification)(JNIEnv *env, jclass c, jlong h, jobject self, jstring urn, jstring result) {
    VOID(RESPOND, h, urn, result);
}
FN(jobject, MetaClientImpl_1getXPIDs)(JNIEnv *env, jclass c, jlong h) { OBJ(GET_XPIDS, h); }
FN(jobjectArray, MetaClientImpl_1listAssets)(JNIEnv *env, jclass c, jlong h, jboolean all) { OBJ(LIST_ASSETS, h, all); }
FN(jstring, MetaClientImpl_1createAsset)(JNIEnv *env, jclass c, jlong h, jstring name) { OBJ(CREATE_ASSET, h, name); }
FN(void, MetaClientImpl_1setAssetAccess)(JNIEnv *env, jclass c, jlong h, jstring urn, jobjectArray emails) { VOID(SET_ACCESS, h, urn, emails); }
FN(void, MetaClientImpl_1changeAssetName)(JNIEnv *env, jclass c, jlong h, jobject self, jstring urn, jstring name) {
    VOID(CHANGE_ASSET_NAME, h, urn, name);
}
FN(jobject, MetaClientImpl_1getAsset)(JNIEnv *env, jclass c, jlong h, jstring urn, jboolean pending, jboolean skipSync) {
    OBJ(GET_ASSET, h, urn, pending, skipSync);
}
FN(jboolean, MetaClientImpl_1canCreateKey)(JNIEnv *env, jclass c, jlong h, jobject self, jstring kind) { BOOL(CAN_CREATE_KEY, h, kind); }
FN(jobject, MetaClientImpl_1serializeAll)(JNIEnv *env, jclass c, jlong h) { OBJ(SERIALIZE_ALL, h); }
FN(void, MetaClientImpl_1restoreAll)(JNIEnv *env, jclass c, jlong h, jobject serials) { VOID(RESTORE_ALL, h, serials); }
FN(jboolean, MetaClientImpl_1sendAuditLogs)(JNIEnv *env, jclass c, jlong h, jobjectArray records) { BOOL(SEND_AUDIT_LOGS, h, records); }
FN(jboolean, MetaClientImpl_1isLoggedIn)(JNIEnv *env, jclass c, jlong h, jobject self) { BOOL(IS_LOGGED_IN, h); }
FN(jobjectArray, MetaClientImpl_1getSatellitePolicyForUser)(JNIEnv *env, jclass c, jlong h) { OBJ(GET_POLICY, h); }
FN(jstring, MetaClientImpl_1getEntitlementValue)(JNIEnv *env, jclass c, jlong h, jobject self, jstring name, jstring fallback) {
    OBJ(GET_ENTITLEMENT, h, name, fallback);
}
FN(jint, MetaClientImpl_1getSyncInterval)(JNIEnv *env, jclass c, jlong h) {
    return (*env)->CallStaticIntMethod(env, client, ids[GET_SYNC_INTERVAL], h);
}
FN(jobject, MetaClientImpl_1getArchiveEncryptionInfo)(JNIEnv *env, jclass c, jlong h, jstring urn, jstring roles) {
    OBJ(GET_ENCRYPTION_INFO, h, urn, roles);
}
FN(jstring, MetaClientImpl_1getArchiveDecryptionPassword)(JNIEnv *env, jclass c, jlong h, jobject self, jstring json,
                                                          jboolean connect) {
    OBJ(GET_DECRYPTION_PASSWORD, h, json, connect);
}

JNIEXPORT void JNICALL Java_com_ralrizo_smartcrypt_mfapolicy_NativeMfaSignaler_runInCpp(JNIEnv *env, jobject signaler,
                                                                                       jstring proof, jlong pairId) {
    VOID(MFA_FINISHED, proof, pairId);
}

/* The prompt: NativeMfaVerificationCallback's private invokeFromCpp, called as native code calls it. */
JNIEXPORT void JNICALL Java_com_ralrizo_metaclient_standin_NativeClient_invokeMfa(JNIEnv *env, jclass c, jobject callback,
                                                                                jstring data, jstring policy) {
    jclass type = (*env)->FindClass(env, "com/ralrizo/smartcrypt/mfapolicy/NativeMfaVerificationCallback");
    if (type == NULL) return;
    jmethodID invoke = (*env)->GetMethodID(env, type, "invokeFromCpp", "(" S S ")V");
    if (invoke != NULL) (*env)->CallVoidMethod(env, callback, invoke, data, policy);
}
