/*
 * Holds eleven password rules as read-only values: a minimum count and a PositionRestriction for
 * each of digits, symbols, uppercase letters and lowercase letters, plus maximum and minimum
 * length and a repeat limit. The class checks none of these values, so negative numbers or a
 * minimum above the maximum pass through unchanged. equals, hashCode and toString are written out
 * by hand and all cover the same eleven properties. Adding a property therefore means updating all
 * three, or equal objects could hash differently.
 */
package com.ralrizo.smartcrypt.archive.policy

/**
 * Describes password complexity requirements from a policy.
 */
public class PasswordComplexityRequirements(
    public val digitsMinimum: Int,
    public val digitsRestriction: PositionRestriction,
    public val symbolsMinimum: Int,
    public val symbolsRestriction: PositionRestriction,
    public val uppercaseLetterMinimum: Int,
    public val uppercaseLetterRestriction: PositionRestriction,
    public val lowercaseLetterMinimum: Int,
    public val lowercaseLetterRestriction: PositionRestriction,
    public val maxLength: Int,
    public val minLength: Int,
    public val maxRepeat: Int,
) {

    /**
     * Two instances are equal only when all eleven properties match. The PositionRestriction
     * values are compared using their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PasswordComplexityRequirements) return false
        return digitsMinimum == other.digitsMinimum &&
            digitsRestriction == other.digitsRestriction &&
            symbolsMinimum == other.symbolsMinimum &&
            symbolsRestriction == other.symbolsRestriction &&
            uppercaseLetterMinimum == other.uppercaseLetterMinimum &&
            uppercaseLetterRestriction == other.uppercaseLetterRestriction &&
            lowercaseLetterMinimum == other.lowercaseLetterMinimum &&
            lowercaseLetterRestriction == other.lowercaseLetterRestriction &&
            maxLength == other.maxLength &&
            minLength == other.minLength &&
            maxRepeat == other.maxRepeat
    }

    /**
     * Folds each property into the running value, multiplying by 31 first, in the same order
     * equals checks them. Int overflow wraps without error, which is harmless because the result
     * only has to agree with equals. For example, with digitsMinimum 2 the second step gives 62
     * plus the hash of digitsRestriction.
     */
    override fun hashCode(): Int {
        var result = digitsMinimum
        result = 31 * result + digitsRestriction.hashCode()
        result = 31 * result + symbolsMinimum
        result = 31 * result + symbolsRestriction.hashCode()
        result = 31 * result + uppercaseLetterMinimum
        result = 31 * result + uppercaseLetterRestriction.hashCode()
        result = 31 * result + lowercaseLetterMinimum
        result = 31 * result + lowercaseLetterRestriction.hashCode()
        result = 31 * result + maxLength
        result = 31 * result + minLength
        result = 31 * result + maxRepeat
        return result
    }

    /**
     * Shows every property by name. Each PositionRestriction appears through its own toString.
     */
    override fun toString(): String =
        "PasswordComplexityRequirements(digitsMinimum=$digitsMinimum, digitsRestriction=$digitsRestriction, " +
            "symbolsMinimum=$symbolsMinimum, symbolsRestriction=$symbolsRestriction, " +
            "uppercaseLetterMinimum=$uppercaseLetterMinimum, uppercaseLetterRestriction=$uppercaseLetterRestriction, " +
            "lowercaseLetterMinimum=$lowercaseLetterMinimum, lowercaseLetterRestriction=$lowercaseLetterRestriction, " +
            "maxLength=$maxLength, minLength=$minLength, maxRepeat=$maxRepeat)"
}
