package com.ralrizo.archive;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PKSessionTest {

    @Test
    public void refusesTheAppDefaultKey() {
        // The default the app gets when the key server grants no "Archive SDK License".
        try {
            new PKSession("ARCHIVE_SDK_LICENSE_PLACEHOLDER");
            throw new AssertionError("session created");
        } catch (ArchiveException e) {
            assertEquals("Invalid license key size: 31", e.getMessage());
        }
    }
}
