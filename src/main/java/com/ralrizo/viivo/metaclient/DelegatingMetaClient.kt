/*
 * Implements MetaClient by passing every call, with its arguments unchanged, to one wrapped client
 * and returning that client's result or letting its exception propagate. The class holds no state
 * besides the delegate, so call order and any session state stay entirely the wrapped client's
 * concern. Because delegate is private, a subclass that overrides one method can reach the wrapped
 * client only through the super call, and each method it leaves alone keeps forwarding unchanged.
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
 * [MetaClient] that forwards every call to [delegate]. Subclasses can override only the calls they need to change.
 */
open class DelegatingMetaClient(
    private val delegate: MetaClient
) : MetaClient {

    @Throws(MetaClientException::class)
    override fun getAsset(assetJson: String, offlineOnly: Boolean, autoRequestAccess: Boolean): Asset {
        return delegate.getAsset(assetJson, offlineOnly, autoRequestAccess)
    }

    @Throws(MetaClientException::class)
    override fun setAssetAccess(urnOrJson: String, emails: Array<String>) {
        // The interface method returns Unit, so this return just hands back the delegate's Unit
        // and behaves like the plain forwards around it.
        return delegate.setAssetAccess(urnOrJson, emails)
    }

    @Throws(MetaClientException::class)
    override fun createAsset(name: String): String {
        return delegate.createAsset(name)
    }

    @Throws(MetaClientException::class)
    override fun changeAssetName(from: String, to: String) {
        delegate.changeAssetName(from, to)
    }

    @Throws(MetaClientException::class)
    override fun loginManagedAccount(username: String, password: String, mfaExpected: Boolean) {
        // This forwards separately from login, so a subclass that intercepts login must also
        // override this method to cover managed-account sign-ins.
        delegate.loginManagedAccount(username, password, mfaExpected)
    }

    @Throws(MetaClientException::class)
    override fun changeEmail(newEmail: String, mfaExpected: Boolean) {
        delegate.changeEmail(newEmail, mfaExpected)
    }

    @Throws(MetaClientException::class)
    override fun requestRecoveryEmail(emailAddress: String) {
        delegate.requestRecoveryEmail(emailAddress)
    }

    @Throws(MetaClientException::class)
    override fun createAccount(username: String, name: String, password: String) {
        delegate.createAccount(username, name, password)
    }

    @Throws(MetaClientException::class)
    override fun respondToNotification(urn: String, action: String) {
        delegate.respondToNotification(urn, action)
    }

    override fun canRecoveryBePerformed(): Boolean {
        return delegate.canRecoveryBePerformed()
    }

    override fun getUser(): User {
        // Kotlin property syntax here calls the delegate's getUser(); notifications, teamStatus,
        // syncProblems, syncInterval and the is-prefixed reads below are getter calls in the same
        // way.
        return delegate.user
    }

    override fun getNotifications(): List<Notification> {
        return delegate.notifications
    }

    @Throws(MetaClientException::class)
    override fun login(username: String, password: String, mfaExpected: Boolean) {
        delegate.login(username, password, mfaExpected)
    }

    override fun canCreateKey(kind: String): Boolean {
        return delegate.canCreateKey(kind)
    }

    @Throws(MetaClientException::class)
    override fun migrate(username: String, password: String, accountPassword: String, mfaExpected: Boolean) {
        delegate.migrate(username, password, accountPassword, mfaExpected)
    }

    override fun listAssets(showAllAssets: Boolean): Array<Asset> {
        return delegate.listAssets(showAllAssets)
    }

    @Throws(MetaClientException::class)
    override fun recoverPassword(code: String, mfaExpected: Boolean, cipher: String): String {
        // The returned string comes straight from the delegate without being checked or stored
        // here.
        return delegate.recoverPassword(code, mfaExpected, cipher)
    }

    override fun logout() {
        delegate.logout()
    }

    @Throws(MetaClientException::class)
    override fun changeName(newName: String, mfaExpected: Boolean) {
        delegate.changeName(newName, mfaExpected)
    }

    @Throws(MetaClientException::class)
    override fun changePassword(oldPassword: String, newPassword: String, mfaExpected: Boolean) {
        delegate.changePassword(oldPassword, newPassword, mfaExpected)
    }

    override fun setPrefix(url: String) {
        delegate.setPrefix(url)
    }

    @Throws(MetaClientException::class)
    override fun restoreAll(serials: MutableList<Serial>) {
        // The caller's mutable list goes to the delegate as the same object, since no copy is made
        // here, so anything the delegate does to it is visible to the caller.
        delegate.restoreAll(serials)
    }

    @Throws(MetaClientException::class)
    override fun serializeAll(): MutableList<Serial> {
        // The list the delegate returns is handed back as is, so a caller that mutates it changes
        // the delegate's returned object.
        return delegate.serializeAll()
    }

    override fun changesWereNotSaved() {
        delegate.changesWereNotSaved()
    }

    override fun requestEmailVerification() {
        delegate.requestEmailVerification()
    }

    @Throws(MetaClientException::class)
    override fun sync() {
        delegate.sync()
    }

    @Throws(MetaClientException::class)
    override fun askForAsset(jsonContent: String) {
        delegate.askForAsset(jsonContent)
    }

    @Throws(MetaClientException::class)
    override fun setTeam(caid: String, allow: Boolean) {
        delegate.setTeam(caid, allow)
    }

    @Throws(MetaClientException::class)
    override fun getTeamStatus(): String? {
        // A null from the delegate passes through, so callers must handle a missing team status.
        return delegate.teamStatus
    }

    @Throws(MetaClientException::class)
    override fun getArchiveDecryptionPassword(json: String, mfa_expected: Boolean): String? {
        return delegate.getArchiveDecryptionPassword(json, mfa_expected)
    }

    @Throws(MetaClientException::class)
    override fun getArchiveEncryptionInfo(jsonOrUrn: String, password: String): EncryptionInfo? {
        return delegate.getArchiveEncryptionInfo(jsonOrUrn, password)
    }

    override fun incrementStat(kind: String, qualifier: String, value: Long) {
        // Each incrementStat overload forwards directly to the delegate instead of one calling the
        // other here, so a subclass overriding only the three-argument form will not see
        // two-argument increments.
        delegate.incrementStat(kind, qualifier, value)
    }

    override fun incrementStat(kind: String, qualifier: String) {
        delegate.incrementStat(kind, qualifier)
    }

    override fun setStat(kind: String, qualifier: String, value: Long) {
        delegate.setStat(kind, qualifier, value)
    }

    override fun teamHasTeamKey(): Boolean {
        return delegate.teamHasTeamKey()
    }

    override fun getXPIDs(): MutableList<KnownPerson> {
        // xpiDs is the Kotlin property name generated for the delegate's getXPIDs(); the returned
        // mutable list is the delegate's object, not a copy.
        return delegate.xpiDs
    }

    override fun getSyncProblems(): Array<MetaClientException>? {
        return delegate.syncProblems
    }

    @Throws(MetaClientException::class)
    override fun lookupUsers(userEmails: Array<String>): Array<XPID>? {
        // A null result from the delegate is passed through unchanged rather than turned into an
        // empty array.
        return delegate.lookupUsers(userEmails)
    }

    override fun isDeviceAllowed(): Boolean {
        return delegate.isDeviceAllowed
    }

    @Throws(MetaClientException::class)
    override fun isLicensed(): Boolean {
        // Unlike the neighbouring is-prefixed reads, this getter is declared to throw, so the
        // delegate's exception can surface here.
        return delegate.isLicensed
    }

    override fun isSatellite(): Boolean {
        return delegate.isSatellite
    }

    @Throws(MetaClientException::class)
    override fun switchToDomain(email: String): Boolean {
        return delegate.switchToDomain(email)
    }

    @Throws(MetaClientException::class)
    override fun checkManagedAccount(email: String): Boolean {
        return delegate.checkManagedAccount(email)
    }

    override fun switchToCentral(prefix: String) {
        delegate.switchToCentral(prefix)
    }

    override fun isLoggedIn(): Boolean {
        return delegate.isLoggedIn
    }

    override fun getSyncInterval(): Int {
        return delegate.syncInterval
    }

    @Throws(MetaClientException::class)
    override fun getSatellitePolicyForUser(): Array<TeamData>? {
        return delegate.satellitePolicyForUser
    }

    override fun getEntitlementValue(name: String, defaultValue: String): String {
        return delegate.getEntitlementValue(name, defaultValue)
    }

    override fun isInATeam(): Boolean {
        return delegate.isInATeam
    }

    override fun sendAuditLogs(jsons: Array<String>): Boolean {
        // The delegate's boolean result is returned unchanged, and this class adds no retry or
        // buffering on false.
        return delegate.sendAuditLogs(jsons)
    }
}
