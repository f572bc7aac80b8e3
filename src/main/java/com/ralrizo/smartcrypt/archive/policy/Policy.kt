package com.ralrizo.smartcrypt.archive.policy

/**
 * Model class to hold policy data
 *
 * @param contingencyKeys List of contingency keys
 * @param syncInterval Sync interval
 * @param encryptionPolicy Current encryption policy for the product
 */
data class Policy(
    val contingencyKeys: List<ContingencyKey>,
    private val syncInterval: Int,
    val encryptionPolicy: EncryptionPolicy
) {
    /**
     * The sync interval is private, so callers see only the keys and encryption policy; empty()
     * builds a new instance on every call.
     */
    companion object {
        /**
         * An empty [Policy] object with no contingency keys, a sync interval of 60, and an empty encryption policy
         */
        @JvmStatic
        fun empty(): Policy = Policy(emptyList(), 60, EncryptionPolicy.empty())
    }
}
