/*
 * Wraps another MetaClient and forwards every call to it with the same arguments, returning its
 * result unchanged. For most methods, a MetaClientException from the delegate is first passed to
 * handler.handleGlobal and then rethrown as the same object, so callers still receive the failure.
 * A few methods forward with no try/catch, so their failures reach the caller without the handler
 * seeing them. Only MetaClientException is intercepted; any other throwable passes straight
 * through. The wrapper holds no state beyond the two constructor references, so calls can come in
 * any order the delegate accepts.
 */
package com.ralrizo.viivo.metaclient

import com.ralrizo.metaclient.Asset
import com.ralrizo.metaclient.EncryptionInfo
import com.ralrizo.metaclient.KnownPerson
import com.ralrizo.metaclient.MetaClient
import com.ralrizo.metaclient.MetaClientException
import com.ralrizo.metaclient.Notification
import com.ralrizo.metaclient.Serial
import com.ralrizo.metaclient.TeamData
import com.ralrizo.metaclient.User
import com.ralrizo.metaclient.XPID

/**
 * This class is an implementation of the `MetaClient` interface that adds global exception handling.
 *
 * @property metaClient The underlying MetaClient implementation to which calls are delegated.
 * @property handler A `GlobalExceptionHandler` that will receive notifications of exceptions.
 *
 * @constructor Constructs an instance of `GlobalExceptionHandlingMetaClient`.
 *
 * @param metaClient The underlying MetaClient implementation.
 * @param handler The GlobalExceptionHandler that will be notified of exceptions.
 */
class GlobalExceptionHandlingMetaClient(private val metaClient: MetaClient, private val handler: GlobalExceptionHandler) : MetaClient {

    /**
     * The try is an expression, so on success its value, the delegate's Asset, is the method's
     * result. On a MetaClientException the handler runs first, then the same instance is rethrown,
     * keeping its original stack trace for the caller's own catch.
     */
    @Throws(MetaClientException::class)
    override fun getAsset(assetJson: String, offlineOnly: Boolean, autoRequestAccess: Boolean): Asset = try {
        metaClient.getAsset(assetJson, offlineOnly, autoRequestAccess)
    } catch (e: MetaClientException) {
        // The handler is called before the rethrow. If handleGlobal itself throws, that exception
        // replaces e and the throw on the next line is never reached.
        handler.handleGlobal(e)
        throw e
    }

    @Throws(MetaClientException::class)
    override fun setAssetAccess(urnOrJson: String, emails: Array<String?>) {
        // Methods returning Unit use a block try instead of an expression body, but the catch,
        // report and rethrow steps are identical.
        try {
            metaClient.setAssetAccess(urnOrJson, emails)
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    @Throws(MetaClientException::class)
    override fun createAsset(name: String): String = try {
        metaClient.createAsset(name)
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    @Throws(MetaClientException::class)
    override fun changeAssetName(from: String, to: String) {
        try {
            metaClient.changeAssetName(from, to)
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    @Throws(MetaClientException::class)
    override fun loginManagedAccount(username: String, password: String, mfaExpected: Boolean) {
        // Credentials and the mfaExpected flag go to the delegate untouched; the wrapper neither
        // reads nor stores them.
        try {
            metaClient.loginManagedAccount(username, password, mfaExpected)
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    @Throws(MetaClientException::class)
    override fun changeEmail(newEmail: String, mfaExpected: Boolean) {
        try {
            metaClient.changeEmail(newEmail, mfaExpected)
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    @Throws(MetaClientException::class)
    override fun requestRecoveryEmail(emailAddress: String) {
        try {
            metaClient.requestRecoveryEmail(emailAddress)
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    @Throws(MetaClientException::class)
    override fun createAccount(username: String, name: String, password: String) {
        try {
            metaClient.createAccount(username, name, password)
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    @Throws(MetaClientException::class)
    override fun respondToNotification(urn: String, action: String) {
        try {
            metaClient.respondToNotification(urn, action)
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    /**
     * Forwarded with no try/catch, so any exception from the delegate bypasses the handler.
     */
    override fun canRecoveryBePerformed(): Boolean = metaClient.canRecoveryBePerformed()

    /**
     * metaClient.user is Kotlin's property syntax for the delegate's getUser(). Like the line
     * above, this call is not wrapped, so its failures are not reported to the handler.
     */
    override fun getUser(): User = metaClient.user

    /**
     * The property read calls the delegate's getNotifications(). A MetaClientException is reported
     * to the handler and then rethrown rather than being turned into an empty list.
     */
    override fun getNotifications(): List<Notification?> = try {
        metaClient.notifications
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    @Throws(MetaClientException::class)
    override fun login(username: String, password: String, mfaExpected: Boolean) {
        try {
            metaClient.login(username, password, mfaExpected)
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    /**
     * Not wrapped; whatever the delegate returns or throws reaches the caller directly.
     */
    override fun canCreateKey(kind: String): Boolean = metaClient.canCreateKey(kind)

    @Throws(MetaClientException::class)
    override fun migrate(username: String, password: String, accountPassword: String, mfaExpected: Boolean) {
        try {
            metaClient.migrate(username, password, accountPassword, mfaExpected)
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    /**
     * Not wrapped, so a failure while listing assets never reaches handleGlobal. The array,
     * including any null entries, is returned as the delegate built it.
     */
    override fun listAssets(showAllAssets: Boolean): Array<Asset?> = metaClient.listAssets(showAllAssets)

    @Throws(MetaClientException::class)
    override fun recoverPassword(code: String, mfaExpected: Boolean, cipher: String): String = try {
        metaClient.recoverPassword(code, mfaExpected, cipher)
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    override fun logout() {
        // Same report-then-rethrow pattern, even though this override declares no @Throws.
        try {
            metaClient.logout()
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    @Throws(MetaClientException::class)
    override fun changeName(newName: String, mfaExpected: Boolean) {
        try {
            metaClient.changeName(newName, mfaExpected)
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    @Throws(MetaClientException::class)
    override fun changePassword(oldPassword: String, newPassword: String, mfaExpected: Boolean) {
        try {
            metaClient.changePassword(oldPassword, newPassword, mfaExpected)
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    override fun setPrefix(url: String) {
        try {
            metaClient.setPrefix(url)
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    @Throws(MetaClientException::class)
    override fun restoreAll(serials: List<Serial?>) {
        // The list is handed over as received; null elements are not filtered here.
        try {
            metaClient.restoreAll(serials)
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    @Throws(MetaClientException::class)
    override fun serializeAll(): List<Serial?> = try {
        metaClient.serializeAll()
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    override fun changesWereNotSaved() {
        // Wrapped the same way; the delegate decides what this notification does.
        try {
            metaClient.changesWereNotSaved()
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    override fun requestEmailVerification() {
        try {
            metaClient.requestEmailVerification()
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    @Throws(MetaClientException::class)
    override fun sync() {
        try {
            metaClient.sync()
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    @Throws(MetaClientException::class)
    override fun askForAsset(jsonContent: String) {
        try {
            metaClient.askForAsset(jsonContent)
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    @Throws(MetaClientException::class)
    override fun setTeam(caid: String, allow: Boolean) {
        try {
            metaClient.setTeam(caid, allow)
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    @Throws(MetaClientException::class)
    override fun getTeamStatus(): String? = try {
        metaClient.teamStatus
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    @Throws(MetaClientException::class)
    override fun getArchiveDecryptionPassword(json: String, mfa_expected: Boolean): String? = try {
        metaClient.getArchiveDecryptionPassword(json, mfa_expected)
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    @Throws(MetaClientException::class)
    override fun getArchiveEncryptionInfo(jsonOrUrn: String, password: String): EncryptionInfo? = try {
        metaClient.getArchiveEncryptionInfo(jsonOrUrn, password)
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    override fun incrementStat(kind: String, qualifier: String, value: Long) {
        // Each incrementStat overload forwards to the delegate's matching overload. The
        // two-argument form below therefore relies on the delegate's own handling of the missing
        // value rather than supplying one here.
        try {
            metaClient.incrementStat(kind, qualifier, value)
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    override fun incrementStat(kind: String, qualifier: String) {
        // Same wrapping as the three-argument overload above.
        try {
            metaClient.incrementStat(kind, qualifier)
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    override fun setStat(kind: String, qualifier: String, value: Long) {
        try {
            metaClient.setStat(kind, qualifier, value)
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    override fun teamHasTeamKey(): Boolean = try {
        metaClient.teamHasTeamKey()
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    override fun getXPIDs(): List<KnownPerson?> = try {
        // metaClient.xpiDs is Kotlin's property form of the delegate's getXPIDs() getter.
        metaClient.xpiDs
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    override fun getSyncProblems(): Array<MetaClientException?>? = try {
        // The array holds exceptions as ordinary values; none of them is passed to handleGlobal.
        // Only an exception thrown by the call itself is reported.
        metaClient.syncProblems
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    @Throws(MetaClientException::class)
    override fun lookupUsers(userEmails: Array<String>): Array<XPID?>? = try {
        metaClient.lookupUsers(userEmails)
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    override fun isDeviceAllowed(): Boolean = try {
        // Property syntax for the delegate's isDeviceAllowed(); the Boolean comes back unmodified.
        metaClient.isDeviceAllowed
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    @Throws(MetaClientException::class)
    override fun isLicensed(): Boolean = try {
        metaClient.isLicensed
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    override fun isSatellite(): Boolean = try {
        // A failure is reported and rethrown instead of being mapped to false.
        metaClient.isSatellite
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    @Throws(MetaClientException::class)
    override fun switchToDomain(email: String): Boolean = try {
        metaClient.switchToDomain(email)
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    @Throws(MetaClientException::class)
    override fun checkManagedAccount(email: String): Boolean = try {
        metaClient.checkManagedAccount(email)
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    override fun switchToCentral(prefix: String) {
        // Wrapped in the same way as setPrefix; the prefix string passes through unchanged.
        try {
            metaClient.switchToCentral(prefix)
        } catch (e: MetaClientException) {
            handler.handleGlobal(e)
            throw e
        }
    }

    override fun isLoggedIn(): Boolean = try {
        // A MetaClientException here propagates after the handler is notified rather than being
        // read as "not logged in".
        metaClient.isLoggedIn
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    override fun getSyncInterval(): Int = try {
        // The delegate's Int is returned with no unit conversion or bounds check.
        metaClient.syncInterval
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    @Throws(MetaClientException::class)
    override fun getSatellitePolicyForUser(): Array<TeamData?>? = try {
        metaClient.satellitePolicyForUser
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    override fun getEntitlementValue(name: String, defaultValue: String): String = try {
        // defaultValue is only forwarded. If the delegate throws, the wrapper does not substitute
        // it; the exception is reported and rethrown.
        metaClient.getEntitlementValue(name, defaultValue)
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    override fun isInATeam(): Boolean = try {
        // Same pattern as isLoggedIn; a failure is never turned into false.
        metaClient.isInATeam
    } catch (e: MetaClientException) {
        handler.handleGlobal(e)
        throw e
    }

    /**
     * Not wrapped, so a failure while sending audit logs bypasses the handler, and the delegate's
     * Boolean is returned directly.
     */
    override fun sendAuditLogs(jsons: Array<String?>): Boolean = metaClient.sendAuditLogs(jsons)
}
