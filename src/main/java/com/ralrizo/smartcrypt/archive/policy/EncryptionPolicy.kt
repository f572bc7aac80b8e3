package com.ralrizo.smartcrypt.archive.policy

import kotlin.jvm.JvmStatic

/**
 *  An immutable encryption policy.  This includes information about the algorithms to use
 *  for encryption and signing, and which encryption and signing features are enabled.
 *
 *  The [id] property identifies the policy.
 */
data class EncryptionPolicy(
	val id: Long,
	/** Controls if creating a new asset is permitted. */
	val userMayCreateAssets: Boolean,
	/** Controls if overall encryption is enabled or not. */
	val encryption: FeatureState,
	/** Controls if encryption can use password keys. */
	val passwordEncryption: FeatureState,
	/** Controls if encryption can use asset keys. */
	val assetEncryption: FeatureState,
	/** Controls if signing is enabled or not. */
	val signing: FeatureState,
	/** The algorithm to use for encryption. */
	val encryptionAlgorithm: Short,
	/** The algorithm to use for signing. */
	val signingAlgorithm: Short,
	val passwordValidator: PasswordValidator
) {

	/**
	 * Fallback policy with id -1: allows asset creation, turns every feature ON, uses fixed
	 * algorithm codes and the stub password validator.
	 */
	companion object {
		/**
		 * Lets Java callers write EncryptionPolicy.empty() instead of going through Companion.
		 */
		@JvmStatic
		internal fun empty() = EncryptionPolicy(
			id = -1,
			userMayCreateAssets = true,
			encryption = FeatureState.ON,
			passwordEncryption = FeatureState.ON,
			assetEncryption = FeatureState.ON,
			signing = FeatureState.ON,
			encryptionAlgorithm = 26128.toShort(),
			signingAlgorithm = (-32756).toShort(),
			passwordValidator = StubPasswordValidator
		)
	}
}
