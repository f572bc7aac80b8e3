package com.ralrizo.smartcrypt.mfapolicy

import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialDescriptor
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.StringDescriptor
import kotlinx.serialization.withName

/**
 * Mode of this MFA requirement.
 */
@Serializable(with = Mode.ModeSerializer::class)
data class Mode(private val value: Int) {

    /** Serializes a [Mode] as its plain integer value. */
    object ModeSerializer : KSerializer<Mode> {
        override val descriptor: SerialDescriptor = StringDescriptor.withName("Mode")

        /**
         * Reads a bare integer, so a serialized 3 decodes to Mode(3).
         */
        override fun deserialize(decoder: Decoder): Mode = Mode(decoder.decodeInt())

        override fun serialize(encoder: Encoder, obj: Mode) {
            // Writes only the integer, so Mode(3) serializes as 3 rather than as an object.
            encoder.encodeInt(obj.value)
        }
    }

    companion object { }
}
