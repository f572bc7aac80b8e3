package com.ralrizo.viivo.encryption

import android.content.Context
import com.ralrizo.metaclient.Asset
import com.ralrizo.smartcrypt.archive.policy.EncryptionPolicy
import com.ralrizo.smartcrypt.archive.policy.FeatureState
import com.ralrizo.viivo.R
import com.ralrizo.viivo.certificates.ZipCertificateViewModel
import com.ralrizo.viivo.persistence.UnManagedFile

/**
 * The data that the user supplies for encrypting an archive.
 *
 * @property archiveName the name of the archive
 * @property password the provided password
 * @property asset the asset provided for encryption
 * @property signingInfo the certificate used for signing the archive, or null if the archive is not signed
 * @property files the files that the user has provided for encryption.
 * @property policy The encryption policy that this data will be validated against.
 */
data class EncryptionInput(
    val archiveName: String,
    val password: String,
    val asset: Asset,
    val signingInfo: ZipCertificateViewModel?,
    val files: List<UnManagedFile>,
    val policy: EncryptionPolicy,
) {

    /** Maps to a string resource if the password is not present but required or present but disallowed. -1 if there is no error. */
    private val passwordError: Int

    /** This is set from [PasswordValidator.verifyPasswordComplexity] when a password is present. null if there is no error. */
    private var passwordComplexityError: String? = null

    /** Maps to a string resource if the asset is not present but required or present but disallowed. -1 if there is no error. */
    private val assetError: Int

    /** Maps to a string resource if signingInfo is not present but required or present but disallowed. -1 if there is no error. */
    private val signingError: Int

    /** Maps to a string resource if encryption is either required or disallowed and the result of omitting these inputs violates the policy. -1 if there is no error. */
    val genericError: Int

    /** True iff all of the inputs satisfy [policy] and the password passes its complexity check */
    val isPolicyCompliant: Boolean

    /**
     * Runs on every construction, copy() included, so the error fields always match the current
     * inputs.
     */
    init {
        // The receiver of run is unused. The block's last expression becomes isPolicyCompliant.
        isPolicyCompliant = true.run {
            val hasPassword = password.isNotEmpty()

            passwordError = when {
                // A forced password counts as satisfied when an asset is chosen instead. An empty
                // password with asset name "A" gives no error here.
                policy.passwordEncryption == FeatureState.FORCED && !hasPassword && asset.name.isEmpty() -> {
                    R.string.error_policy_password_required
                }
                // Complexity is checked only when there is no presence error, so a disallowed or
                // missing password never reports a complexity message as well.
                policy.passwordEncryption == FeatureState.DISABLED && hasPassword -> {
                    R.string.error_policy_password_disallowed
                }
                else -> {
                    -1.also {
                        passwordComplexityError = if (hasPassword) policy.passwordValidator.verifyPasswordComplexity(password) else null
                    }
                }
            }

            // An asset counts as present only when its name is non-empty.
            assetError = when {
                policy.assetEncryption == FeatureState.FORCED && asset.name.isEmpty() -> {
                    R.string.error_policy_asset_required
                }
                policy.assetEncryption == FeatureState.DISABLED && asset.name.isNotEmpty() -> {
                    R.string.error_policy_asset_disallowed
                }
                else -> -1
            }

            signingError = when {
                policy.signing == FeatureState.FORCED && signingInfo == null -> {
                    R.string.error_policy_signing_required
                }
                policy.signing == FeatureState.DISABLED && signingInfo != null -> {
                    R.string.error_policy_signing_disallowed
                }
                else -> -1
            }

            // Forced encryption is met by either a password or an asset. It fails only when both
            // are absent.
            genericError = when {
                policy.encryption == FeatureState.FORCED && !hasPassword && asset.name.isEmpty() -> {
                    R.string.error_policy_encryption_required
                }
                policy.encryption == FeatureState.DISABLED && (asset.name.isNotEmpty() || hasPassword) -> {
                    R.string.error_policy_encryption_disallowed
                }
                else -> -1
            }

            // The archive name is not part of this result. Its error comes separately from
            // getArchiveNameError.
            return@run passwordError == -1 && passwordComplexityError == null && genericError == -1 && assetError == -1 && signingError == -1
        }
    }

    /**
     * Gets the [passwordError] localized for the given [context]. null if there is no error.
     */
    fun getPasswordError(context: Context) = if (passwordError != -1) {
        context.getString(passwordError)
    } else {
        passwordComplexityError
    }

    /**
     * Get the error associated with [archiveName] localized for the given [context]. null if there is no error.
     */
    fun getArchiveNameError(context: Context) = if (archiveName.isEmpty()) {
        context.getString(R.string.error_field_must_not_be_empty)
    } else {
        null
    }

    /**
     * Gets the [assetError] localized for the given [context]. null if there is no error.
     */
    fun getAssetError(context: Context) = if (assetError != -1) {
        context.getString(assetError)
    } else {
        null
    }

    /**
     * Gets the [signingError] localized for the given [context]. null if there is no error.
     */
    fun getSigningError(context: Context) = if (signingError != -1) {
        context.getString(signingError)
    } else {
        null
    }
}
