package com.ralrizo.smartcrypt.archive.policy

import kotlin.jvm.JvmStatic

/**
 *  Container for Policy related information. Includes encryption and signing algorithm's,
 *  as well as contingency key id's and password complexity requirements.
 *
 *  @param passwordComplexityRequirements Requirements used to determine if given password is acceptable.
 *  @param contingencyKeyIds The public key IDs to use as contingency keys.
 *  @param encryptionPolicy The encryption policy which applies to this information.
 */
data class EncryptionPolicyInformation(
	private val passwordComplexityRequirements: PasswordComplexityRequirements?,
	val contingencyKeyIds: List<String>,
	val encryptionPolicy: EncryptionPolicy
) {

	init {
		if (passwordComplexityRequirements != null) {
			RealPasswordValidator(passwordComplexityRequirements)
		} else {
			StubPasswordValidator
		}
	}

	/**
	 * Returns a copy whose nested policy carries the new id; every other field is kept and this
	 * instance is left unchanged.
	 */
	fun withId(id: Long) = copy(encryptionPolicy = encryptionPolicy.copy(id = id))

	companion object {
		// Exposed to Java as a static method.
		@JvmStatic
		fun empty() = EncryptionPolicyInformation(
			passwordComplexityRequirements = null,
			contingencyKeyIds = emptyList(),
			encryptionPolicy = EncryptionPolicy.empty()
		)
	}
}
