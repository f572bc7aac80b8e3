package com.ralrizo.smartcrypt.archive;

import com.ralrizo.archive.Archive;
import com.ralrizo.archive.ArchiveEntry;
import com.ralrizo.archive.ArchiveException;
import com.ralrizo.archive.zip.KMSPasswordListener;

/**
 * KMS password listener that routes plain password requests through getKMSPassword without KMS info.
 */
public abstract class UnifiedKmsPasswordListener implements KMSPasswordListener {

	/**
	 * Plain password requests reach getKMSPassword with null kmsInfo, so subclasses must handle
	 * null there.
	 */
	@Override
	public byte[] getPassword(final Archive archive, final ArchiveEntry entry, final int entryIndex, final int index) throws ArchiveException {
		return getKMSPassword(archive, entry, entryIndex, index, null);
	}
}
