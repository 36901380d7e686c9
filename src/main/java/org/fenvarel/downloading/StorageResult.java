/*
 * Holds what FileUtils.createStorage returns: a status, 200 or 492, and the .dat path, which is
 * set even when there is no room.
 */
package org.fenvarel.downloading;

/**
 * Where a download goes; statusCode 492 means there is no room for it.
 */
class StorageResult {
	int statusCode;
	String path;

	StorageResult(int statusCode, String path) {
		this.statusCode = statusCode;
		this.path = path;
	}
}
