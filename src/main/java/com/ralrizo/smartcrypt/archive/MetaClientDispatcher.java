/*
 * Sends everything the storage engine holds as one batch of audit logs through the MetaClient.
 * That list is removed from storage only when the send reports success, so a failed send leaves
 * the entries for a later dispatch, and an empty store sends nothing.
 */
package com.ralrizo.smartcrypt.archive;

import com.ralrizo.metaclient.MetaClient;
import com.ralrizo.smartcrypt.dsi.Dispatcher;
import com.ralrizo.smartcrypt.dsi.StorageEngine;

import java.util.List;
import java.util.Objects;

public final class MetaClientDispatcher implements Dispatcher {

	private final MetaClient metaClient;
	private final SmartcryptArchiveLogger logger;

	public MetaClientDispatcher(final MetaClient metaClient, final SmartcryptArchiveLogger logger) {
		this.metaClient = Objects.requireNonNull(metaClient, "MetaClient may not be null");
		this.logger = Objects.requireNonNull(logger, "Logger may not be null");
	}

	@Override
	public void scheduleDispatch(final StorageEngine storageEngine) {
		List<String> entryList = storageEngine.get();
		logger.i("Dispatching %d entries", entryList.size());

		if (!entryList.isEmpty()) {
			if (metaClient.sendAuditLogs(entryList.toArray(new String[entryList.size()]))) {
				storageEngine.remove(entryList);
			}
		}
	}
}
