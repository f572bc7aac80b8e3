/*
 * Wraps an integer MFA mode with a custom serializer, so a Mode is written and read as a bare
 * integer rather than an object; Requirement's mode field is encoded this way.
 */
package com.ralrizo.smartcrypt.mfapolicy

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Mode of this MFA requirement.
 */
@Serializable(with = Mode.ModeSerializer::class)
data class Mode(private val value: Int) {

    /** Serializes a [Mode] as its plain integer value. */
    object ModeSerializer : KSerializer<Mode> {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Mode", PrimitiveKind.INT)

        /**
         * Any integer is accepted without a range check, so unrecognized modes still decode.
         */
        override fun deserialize(decoder: Decoder): Mode = Mode(decoder.decodeInt())

        override fun serialize(encoder: Encoder, value: Mode) {
            // Writes the private value directly; for example, Mode(2) encodes as 2.
            encoder.encodeInt(value.value)
        }
    }

    companion object { }
}
