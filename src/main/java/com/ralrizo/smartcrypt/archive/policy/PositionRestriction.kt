package com.ralrizo.smartcrypt.archive.policy

/**
 * This suppression covers the whole enum, so its long documentation lines are not reported by the
 * line-length rule.
 */
@Suppress("MaxLineLength")
/**
 * Enum to represent the allowed combinations of first+last in the 3rd party password complexity validation
 */
enum class PositionRestriction {
    /**
     * 'First' and 'last' positions can contain either symbols or letters, in any combination.
     */
    ANYWHERE,

    /**
     * 'First' and 'last' cannot both be letters.
     */
    DISALLOW_FIRST_LAST,

    /**
     * 'First' and/or 'last' cannot both be symbols.
     *
     * (disallow _ Symbol _ and _ Letter)
     */
    DISALLOW_ONLY_FIRST_LAST
}
