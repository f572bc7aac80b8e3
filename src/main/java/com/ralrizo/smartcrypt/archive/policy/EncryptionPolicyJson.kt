/*
 * Holds policy settings as Moshi reads them from JSON. Integer fields missing from the JSON take
 * the defaults shown, and nullable fields without a default become null.
 */
package com.ralrizo.smartcrypt.archive.policy

import com.squareup.moshi.JsonClass

/**
 * Moshi generates this adapter at build time, so each JSON key must match its property name
 * exactly.
 */
@JsonClass(generateAdapter = true)
internal data class EncryptionPolicyJson(
	val pwd_chk: Int = 0,
	val pwd_d_min: Int = 0,
	val pwd_d_pos: Int = 0,
	val pwd_l_min: Int = 0,
	val pwd_l_pos: Int = 0,
	val pwd_u_min: Int = 0,
	val pwd_u_pos: Int = 0,
	val pwd_s_min: Int = 0,
	val pwd_s_pos: Int = 0,
	val pwd_max: Int = 0,
	val pwd_min: Int = 0,
	val pwd_rep: Int = 0,
	val skey_flag: Int?,
	val zip_crypt: Int = 1,
	val zip_crypt_alg: String?,
	val zip_crypt_pwd: Int = 1,
	val zip_crypt_skey: Int = 1,
	val zip_sign: Int = 1,
	val zip_sign_alg: String?,
	val cert_id: String?
)
