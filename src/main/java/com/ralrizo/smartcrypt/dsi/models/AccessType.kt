/*
 * Builds the one sentence shown to the user about how an archive can be opened, and carries it as
 * a Moshi-serializable value with a single field.
 */
package com.ralrizo.smartcrypt.dsi.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccessType(val message: String)
{
    companion object
    {
        /**
         * Create the message to be shown to the user describing the archive's access restrictions.
         */
        fun create(hasPassphrase: Boolean, hasSmartkey: Boolean, hasCertificate: Boolean): AccessType
        {
            val accessType = StringBuilder()
            if (hasCertificate)
            {
                accessType.append("Recipient List")
            }
            // Smartkey takes precedence: when hasSmartkey is true, hasPassphrase is ignored, so at
            // most two parts are ever joined by " or ".
            if (hasSmartkey)
            {
                if (hasCertificate)
                {
                    accessType.append(" or ")
                }
                accessType.append("Smartkey")
            }
            else if (hasPassphrase)
            {
                if (hasCertificate)
                {
                    accessType.append(" or ")
                }
                accessType.append("Passphrase")
            }
            // For example, all three flags true give "Recipient List or Smartkey", and a
            // passphrase alone gives "Passphrase".
            return AccessType(accessType.toString())
        }
    }
}
