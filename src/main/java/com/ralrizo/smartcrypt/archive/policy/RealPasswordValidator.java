/*
 * Checks a passphrase against PasswordComplexityRequirements and returns the first failure as an
 * English message, or null when every rule passes. Rules run in a fixed order: minimum and maximum
 * length, then the longest run of one repeated code point, then for uppercase, lowercase, digits
 * and symbols in turn a minimum count followed by any position restriction, and finally a ban on
 * the words "password" and "passphrase". The passphrase is first split into code points stored by
 * index in a map, which every static helper reads by position.
 */
package com.ralrizo.smartcrypt.archive.policy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The real password validator confirms that a password meets system requirements.  It validates the complexity
 * requirements of the password and confirms that the password meets those requirements.
 */
public final class RealPasswordValidator implements PasswordValidator {

    /**
     * Counts code points of the given type across all indices 0..size-1, stopping early only when
     * the minimum is 0, which always passes.
     */
    private static boolean meetsMinimumTypeRequirement(Map<Integer, Integer> codePoints, CharType charType, int minimumRequired) {

        if (minimumRequired == 0) {
            return true;
        }
        int count = codePoints.size();

        int found = 0;
        for (int i = 0; i < count; i++) {
            if (isType(codePoints.get(i), charType)) {
                found++;
            }
        }
        return found >= minimumRequired;
    }

    /**
     * True when the type appears at the first or last position but nowhere in between. For
     * example, "Abc" with UPPER is true, "ABc" is false, and "aBc" is false because neither end is
     * uppercase.
     */
    private static boolean hasOnlyFirstOrLastOfType(Map<Integer, Integer> codePoints, CharType charType) {

        if (!hasFirstOrLastOfType(codePoints, charType)) {
            return false;
        }
        // With one or two code points there are no middle positions, so passing the end check is
        // enough.
        if (codePoints.size() < 3) {
            return true;
        }

        // The loop bound excludes the last index, so only indices 1..size-2 are scanned.
        int count = codePoints.size() - 1;
        for (int i = 1; i < count; i++) {
            if (isType(codePoints.get(i), charType)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Callers guarantee at least one code point; an empty map would make get(0) return null and
     * fail on unboxing.
     */
    private static boolean hasFirstOrLastOfType(Map<Integer, Integer> codePoints, CharType charType) {

        return isType(codePoints.get(0), charType) ||
            isType(codePoints.get(codePoints.size() - 1), charType);
    }

    private static boolean isType(int codePoint, CharType charType) {
        switch (charType) {
            case UPPER:
                return Character.isUpperCase(codePoint);
            case LOWER:
                return Character.isLowerCase(codePoint);
            case DIGIT:
                return Character.isDigit(codePoint);
            case SYMBOL:
                // Anything that is not a letter or digit counts as a symbol, including spaces and
                // punctuation.
                return !Character.isLetterOrDigit(codePoint);
            default:
                throw new AssertionError("We should not be able to hit this point");
        }
    }

    private final PasswordComplexityRequirements requirements;

    /**
     * Create a new RealPasswordValidator that validates that {@link PasswordValidator#verifyPasswordComplexity(String) password
     * complexity} match the given requirements.
     *
     * @param requirements the set of password complexity rules that must be followed
     */
    public RealPasswordValidator(PasswordComplexityRequirements requirements) {
        // The validator cannot work without rules, so construction fails fast rather than at the
        // first verify call.
        if (requirements == null) {
            throw new NullPointerException("requirements may not be null");
        }
        this.requirements = requirements;
    }

    @Override
    public String verifyPasswordComplexity(String passphrase) {
        // passphrase verification
        int passCount = passphrase.codePointCount(0, passphrase.length());

        // Length is counted in code points, not chars, so a surrogate pair counts as one
        // character.
        if (passCount < requirements.getMinLength()) {
            return getPlural(
                requirements.getMinLength(),
                "Passphrase must be at least 1 character long",
                "Passphrase must be at least %d characters long"
            );
        }

        if (passCount > requirements.getMaxLength()) {
            return getPlural(
                requirements.getMaxLength(),
                "Passphrase may be no longer than 1 character",
                "Passphrase may be no longer than %d characters"
            );
        }

        // store the password parts with their position in the password
        Map<Integer, Integer> codePoints = new HashMap<>(passCount);
        for (int i = 0; i < passCount; i++) {
            // offsetByCodePoints maps the code point index to a char offset. For "a😀b", index 2 is
            // char offset 3 and the map holds three entries.
            int cp = passphrase.codePointAt(passphrase.offsetByCodePoints(0, i));
            codePoints.put(i, cp);
        }

        // check for repeats
        if (passCount > 0 && requirements.getMaxRepeat() > 0) {
            // Tracks runs of identical code points; a maxRepeat of 0 or less skips this check. For
            // "abbbc" with maxRepeat 2, the run of b reaches 3, which exceeds 2, so it fails.
            // largestSequence starts at 0 and only grows on a repeat, so a string with no repeats
            // never fails.
            int lastChar = codePoints.get(0);
            int largestSequence = 0;
            int currentSequence = 1;

            for (int i = 1; i < passCount; i++) {
                int curChar = codePoints.get(i);
                if (curChar == lastChar) {
                    currentSequence++;
                    largestSequence = Math.max(largestSequence, currentSequence);
                } else {
                    lastChar = curChar;
                    currentSequence = 1;
                }
            }

            if (largestSequence > requirements.getMaxRepeat()) {
                return String.format(
                    Locale.ENGLISH,
                    "Passphrase may not have more than %d contiguous characters",
                    requirements.getMaxRepeat()
                );
            }
        }

        // characters
        if (passCount > 0) {
            // Each failed check returns at once, so a passphrase failing several rules reports
            // only the earliest in this order.
            if (!meetsMinimumTypeRequirement(codePoints, CharType.UPPER, requirements.getUppercaseLetterMinimum())) {
                return getPlural(
                    requirements.getUppercaseLetterMinimum(),
                    "Passphrase must contain at least 1 uppercase letter",
                    "Passphrase must contain at least %d uppercase letters"
                );
            }
            // DISALLOW_FIRST_LAST rejects the type at either end, while DISALLOW_ONLY_FIRST_LAST
            // rejects it only when it appears at an end and not also in the middle.
            if (requirements.getUppercaseLetterRestriction() == PositionRestriction.DISALLOW_FIRST_LAST &&
                hasFirstOrLastOfType(codePoints, CharType.UPPER)) {
                return "Uppercase letters are not allowed at the start or the end";
            }
            if (requirements.getUppercaseLetterRestriction() == PositionRestriction.DISALLOW_ONLY_FIRST_LAST &&
                hasOnlyFirstOrLastOfType(codePoints, CharType.UPPER)) {
                return "Uppercase letters must also be included in the middle of the passphrase";
            }

            if (!meetsMinimumTypeRequirement(codePoints, CharType.LOWER, requirements.getLowercaseLetterMinimum())) {
                return getPlural(
                    requirements.getLowercaseLetterMinimum(),
                    "Passphrase must contain at least 1 lowercase letter",
                    "Passphrase must contain at least %d lowercase letters"
                );
            }
            if (requirements.getLowercaseLetterRestriction() == PositionRestriction.DISALLOW_FIRST_LAST &&
                hasFirstOrLastOfType(codePoints, CharType.LOWER)) {
                return "Lowercase letters are not allowed at the start or the end";
            }
            if (requirements.getLowercaseLetterRestriction() == PositionRestriction.DISALLOW_ONLY_FIRST_LAST &&
                hasOnlyFirstOrLastOfType(codePoints, CharType.LOWER)) {
                return "Lowercase letters must also be included in the middle of the passphrase";
            }

            if (!meetsMinimumTypeRequirement(codePoints, CharType.DIGIT, requirements.getDigitsMinimum())) {
                return getPlural(
                    requirements.getDigitsMinimum(),
                    "Passphrase must contain at least 1 digit",
                    "Passphrase must contain at least %d digits"
                );
            }
            if (requirements.getDigitsRestriction() == PositionRestriction.DISALLOW_FIRST_LAST &&
                hasFirstOrLastOfType(codePoints, CharType.DIGIT)) {
                return "Digits are not allowed at the start or the end";
            }
            if (requirements.getDigitsRestriction() == PositionRestriction.DISALLOW_ONLY_FIRST_LAST &&
                hasOnlyFirstOrLastOfType(codePoints, CharType.DIGIT)) {
                return "Digits must also be included in the middle of the passphrase";
            }

            if (!meetsMinimumTypeRequirement(codePoints, CharType.SYMBOL, requirements.getSymbolsMinimum())) {
                return getPlural(
                    requirements.getSymbolsMinimum(),
                    "Passphrase must contain at least 1 symbol",
                    "Passphrase must contain at least %d symbols"
                );
            }
            if (requirements.getSymbolsRestriction() == PositionRestriction.DISALLOW_FIRST_LAST &&
                hasFirstOrLastOfType(codePoints, CharType.SYMBOL)) {
                return "Symbols are not allowed at the start or the end";
            }
            if (requirements.getSymbolsRestriction() == PositionRestriction.DISALLOW_ONLY_FIRST_LAST &&
                hasOnlyFirstOrLastOfType(codePoints, CharType.SYMBOL)) {
                return "Symbols must also be included in the middle of the passphrase";
            }

            String lower = passphrase.toLowerCase(Locale.ENGLISH);
            if (lower.contains("passphrase") || lower.contains("password")) {
                return "Passphrase may not contain 'password' or 'passphrase'";
            }
        }
        // Null signals success; an empty passphrase reaches here whenever the length limits allow
        // it.
        return null;
    }

    /**
     * Picks the singular text for exactly 1 and otherwise formats the count, so 0 yields "at least
     * 0 …" in the plural form.
     */
    private String getPlural(int count, String singular, String format) {

        if (count == 1) {
            return singular;
        }

        return String.format(Locale.ENGLISH, format, count);
    }

    private enum CharType {UPPER, LOWER, DIGIT, SYMBOL,}
}
