/*
 * Moshi adapter that turns a flat EncryptionPolicyJson record into an EncryptionPolicyInformation.
 * It decodes enum ordinals, bit flags and comma-separated fields, and fills in defaults where
 * fields are absent. Only reading works, since the @ToJson method throws.
 */
package com.ralrizo.smartcrypt.archive.policy;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class EncryptionPolicyJsonAdapter {

    /**
     * Fallback codes used when the JSON gives no algorithm value. The casts keep the bit pattern,
     * so SHA_256 is negative as a short.
     */
    static final short AES_256 = (short)0x6610;
    static final short SHA_256 = (short)0x800C;

    private static final int SMARTKEY_CREATION_ALLOWED = 1;

    /**
     * Parses the first comma-separated token as a decimal int and narrows it to short. A null csv
     * or an empty first token returns defaultValue. For example, "5,7" gives 5, ",7" gives the
     * default, and 40000 wraps to -25536. A non-numeric token throws NumberFormatException.
     */
    private static short firstShortFromCsv(String csv, short defaultValue) {
        if (null == csv) {
            return defaultValue;
        }

        String value = null;
        for (String str : csv.split(",")){
            if (null == value) {
                value = str;
            } else {
                break;
            }
        }

        return (null == value || value.isEmpty()) ? defaultValue : (short)(int)Integer.parseInt(value);
    }

    @FromJson
    public EncryptionPolicyInformation policyFromJson(EncryptionPolicyJson encryptionPolicyJson) {

        // Complexity stays null when pwd_chk is 0. The position fields are enum ordinals, so an
        // index outside PositionRestriction.values() throws ArrayIndexOutOfBoundsException.
        PasswordComplexityRequirements complexity = null;
        if(encryptionPolicyJson.getPwd_chk() != 0) {
            complexity = new PasswordComplexityRequirements(
                encryptionPolicyJson.getPwd_d_min(),
                PositionRestriction.values()[encryptionPolicyJson.getPwd_d_pos()],
                encryptionPolicyJson.getPwd_s_min(),
                PositionRestriction.values()[encryptionPolicyJson.getPwd_s_pos()],
                encryptionPolicyJson.getPwd_u_min(),
                PositionRestriction.values()[encryptionPolicyJson.getPwd_u_pos()],
                encryptionPolicyJson.getPwd_l_min(),
                PositionRestriction.values()[encryptionPolicyJson.getPwd_l_pos()],
                encryptionPolicyJson.getPwd_max(),
                encryptionPolicyJson.getPwd_min(),
                encryptionPolicyJson.getPwd_rep()
            );
        }

        FeatureState zipCrypt = FeatureState.values()[encryptionPolicyJson.getZip_crypt()];
        FeatureState zipCryptPwd;
        FeatureState zipCryptSkey;
        // A disabled zip_crypt forces the password and smart key modes off, whatever their JSON
        // values are.
        if(zipCrypt.equals(FeatureState.DISABLED)) {
            zipCryptPwd = FeatureState.DISABLED;
            zipCryptSkey = FeatureState.DISABLED;
        } else {
            zipCryptPwd = FeatureState.values()[encryptionPolicyJson.getZip_crypt_pwd()];
            zipCryptSkey = FeatureState.values()[encryptionPolicyJson.getZip_crypt_skey()];
        }
        // Arrays.asList yields a fixed-size list; a missing cert_id gives the immutable empty
        // list.
        List<String> indyCertificateIds = Collections.emptyList();
        if(null != encryptionPolicyJson.getCert_id()) {
            indyCertificateIds = Arrays.asList(encryptionPolicyJson.getCert_id().split(","));
        }
        // An absent skey_flag allows creation; otherwise bit 0 decides, so 3 allows it and 2 does
        // not.
        Integer skey_flag = encryptionPolicyJson.getSkey_flag();
        boolean smartKeyCreationAllowed = null == skey_flag ||
            ((skey_flag & SMARTKEY_CREATION_ALLOWED) == SMARTKEY_CREATION_ALLOWED);

        FeatureState zipSign = FeatureState.values()[encryptionPolicyJson.getZip_sign()];

        return new EncryptionPolicyInformation(complexity, indyCertificateIds, new EncryptionPolicy(
            -1,
            smartKeyCreationAllowed,
            zipCrypt,
            zipCryptPwd,
            zipCryptSkey,
            zipSign,
            firstShortFromCsv(encryptionPolicyJson.getZip_crypt_alg(), AES_256),
            firstShortFromCsv(encryptionPolicyJson.getZip_sign_alg(), SHA_256),
            complexity != null ? new RealPasswordValidator(complexity) : StubPasswordValidator.INSTANCE
        ));
    }

    @ToJson
    public EncryptionPolicyJson toJson(EncryptionPolicyInformation encryptionPolicyInformation) {
        throw new UnsupportedOperationException(
            "EncryptionPolicyInformation should not be serialized to JSON. Use the original EncryptionPolicyJson instead."
        );
    }
}
