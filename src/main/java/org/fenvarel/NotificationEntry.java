package org.fenvarel;

/**
 * Sums progress over the rows that share one download id.
 */
class NotificationEntry {
		String description;
		String title;
		int downloadId;// Идентификатор
		int totalBytes;
		int currentBytes;

		NotificationEntry() {
			totalBytes = currentBytes = 0;
			title = "";
		}

		/**
		 * A zero or negative value, or an earlier -1, pins currentBytes at -1. The title keeps the
		 * latest one added.
		 */
		void addProgress(String title, int totalBytes, int currentBytes) {
			this.totalBytes += totalBytes;
			if (currentBytes > 0 && this.currentBytes != -1) {
				this.currentBytes += currentBytes;
			} else {
				// What to do about negative sizes? negative size means streamed
				// download
				this.currentBytes = -1;
			}
			this.title = title;
		}
	}
