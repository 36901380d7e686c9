/*
 * Polls a download's progress every 200 ms while the fragment's isActive flag holds, and paints it
 * into the fragment's progressMatrix, a gridSize by gridSize grid whose cells are set to 1. Each
 * segment k owns a run of cells that starts at ranges[k] (row, column) and runs down a column,
 * wrapping to row 0 of the next column; segmentRanges[k] holds how many of those cells are done. A
 * download with one subtask takes its ratio from the download row; one with several takes a ratio
 * from each child row. The status sets segmentCounts[0], and when that is 1 after a pass the
 * poller posts a button-hiding runnable to the fragment's handler and returns.
 */
package org.fenvarel;

import android.database.Cursor;
import android.os.SystemClock;

import org.fenvarel.downloading.DownloadChildColumns;
import org.fenvarel.downloading.DownloadStatus;

class ProgressPoller implements Runnable {
    /**
     * Supplies segmentSize, lastSegmentLength and the segmentRanges array, and leads to the
     * fragment whose state is read and written.
     */
    final SegmentPlanner tracker;

    ProgressPoller(SegmentPlanner segmentPlanner) {
        this.tracker = segmentPlanner;
    }

    @Override
    public void run() {

        // Only a subtaskCount of 1 or more is handled; with 0 or less, run returns at once.
        if (tracker.fragment.subtaskCount == 1) {
            int rowIndex = 0, colIndex = 0, status = 0;
            // isActive is read again at the top of each pass, so clearing it stops the poller
            // after the current pass.
            while (tracker.fragment.isActive) {
                try {
                    // Reset each pass, so a missing cursor or row reads as status 0, which ends
                    // polling below.
                    status = 0;
                    Cursor c = tracker.fragment.cr.query(
                            DownloadStatus.CONTENT_URI, new String[] {
                                    "current_bytes", "total_bytes", "status" },
                            "_id=?", new String[] { ""
                                    + tracker.fragment.downloadId }, null);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            // currentBytes is a float, so the division is floating point: 500 of
                            // 1000 bytes with segmentSize 24 gives floor(24 * 0.5) = 12 cells.
                            // With totalBytes 0 the ratio is NaN or infinite, which the int cast
                            // turns into 0 or Integer.MAX_VALUE.
                            float currentBytes = c.getInt(0);
                            status = c.getInt(2);
                            int totalBytes = c.getInt(1);
                            // When the row is missing, segmentRanges[0] keeps its value from the
                            // previous pass.
                            tracker.segmentRanges[0] = (int) Math
                                    .floor(tracker.segmentSize
                                            * (currentBytes / totalBytes));
                        }
                        c.close();
                    }
                    // Status 190 sets segmentCounts[0] to 0. Status 200 and the missing-row 0 set
                    // it to 1, and any other status sets it to 2. Only 1 stops polling.
                    if (status == 190) {
                        tracker.fragment.segmentCounts[0] = 0;
                    } else if (status == 200) {
                        tracker.fragment.segmentCounts[0] = 1;
                    } else if (status == 0) {
                        tracker.fragment.segmentCounts[0] = 1;
                    } else {
                        tracker.fragment.segmentCounts[0] = 2;
                    }

                    // Turns each segment's done-cell count into its last filled cell (i, j). res
                    // is the count modulo gridSize, cs is the number of whole columns, and check
                    // is the row reached if the run stays in its first column. Cells are only ever
                    // set to 1 here, so painted cells stay painted across passes.
                    for (int k = 0; k < tracker.fragment.subtaskCount; k++) {
                        rowIndex = tracker.fragment.ranges[k][0];
                        colIndex = tracker.fragment.ranges[k][1];
                        int res = tracker.segmentRanges[k]
                                % tracker.fragment.gridSize;
                        int cs = tracker.segmentRanges[k]
                                / tracker.fragment.gridSize;
                        int check = rowIndex + res - 1;
                        int i, j;
                        // A count of 0 paints nothing. Worked cases with gridSize 5: start (2, 0)
                        // with 7 cells gives res 2, cs 1, check 3, so i is 3 and j is 1. Start (3,
                        // 0) with 4 cells gives check 6, so i = 6 % 4 - 1 = 1 and j is 1. Start
                        // (0, 0) with 10 cells gives res 0 and cs 2, so i is 4 and j is 1.
                        if (tracker.segmentRanges[k] != 0) {
                            if (res == 0 && cs > 0) {
                                if (rowIndex > 0) {//Первая ячейка вверху
                                    i = rowIndex;
                                    j = colIndex + cs;
                                } else {//Первая ячейка в углу
                                    i = tracker.fragment.gridSize - 1;
                                    j = (colIndex + cs - 1);
                                }
                            } else if (check > tracker.fragment.gridSize - 1) {
                                i = (check)
                                        % (tracker.fragment.gridSize - 1) - 1;
                                j = colIndex + cs + 1;
                            } else if (check < (tracker.fragment.gridSize - 1)) {
                                i = rowIndex + res - 1;
                                j = colIndex + cs;
                            } else if (check == tracker.fragment.gridSize - 1) {
                                i = tracker.fragment.gridSize - 1;
                                j = colIndex + cs;
                            } else {
                                i = rowIndex;
                                j = colIndex;
                            }
                            // The run ends in its first column, covering rows rowIndex to i.
                            if (j == colIndex) {
                                for (int m = rowIndex; m <= i; m++) {
                                    tracker.fragment.progressMatrix[m][colIndex] = 1;
                                }
                            } else if (j - colIndex > 1) {
                                // The run spans three or more columns: the rest of the first
                                // column from rowIndex, every row of the columns in between, then
                                // rows 0 to i of column j.
                                for (int m = rowIndex; m < tracker.fragment.gridSize; m++) {
                                    tracker.fragment.progressMatrix[m][colIndex] = 1;// Первый
                                                                            // столбец
                                }
                                for (int m = colIndex + 1; m <= j - 1; m++) {
                                    for (int n = 0; n < tracker.fragment.gridSize; n++) {
                                        tracker.fragment.progressMatrix[n][m] = 1;// Промежуточные
                                                                          // столбцы
                                                                          // от
                                                                          // первого
                                                                          // до
                                                                          // последнего
                                    }

                                }
                                for (int m = 0; m <= i; m++) {
                                    tracker.fragment.progressMatrix[m][j] = 1;// Последний
                                                                      // столбец
                                }
                            } else if (j - colIndex == 1) {
                                // The run spans two columns: the rest of column colIndex from
                                // rowIndex, then rows 0 to i of column j. Start (2, 0) with i 3
                                // and j 1 fills 3 + 4 = 7 cells.
                                for (int m = rowIndex; m < tracker.fragment.gridSize; m++) {
                                    tracker.fragment.progressMatrix[m][colIndex] = 1;// Первый
                                                                            // столбец
                                }
                                for (int m = 0; m <= i; m++) {
                                    tracker.fragment.progressMatrix[m][j] = 1;// Последний
                                                                      // столбец
                                }
                            }
                        }
                    }
                    // The sleep comes before the stop check, so after the final pass 200 ms go by
                    // before the hide is posted.
                    Thread.sleep(200);
                    if (tracker.fragment.segmentCounts[0] == 1) {
                        // Button changes go through the fragment's handler rather than being made
                        // here.
                        tracker.fragment.handler.post(new HideProgressFirst(this));
                        return;
                    }
                } catch (Exception e) {
                    // Any failure in a pass, such as an index outside the arrays, is printed and
                    // the pass is retried after 200 ms while isActive holds.
                    e.printStackTrace();
                    SystemClock.sleep(200);
                }
            }
        }
        if (tracker.fragment.subtaskCount > 1) {

            Cursor c = tracker.fragment.cr.query(DownloadChildColumns.contentUri,
                    new String[] { DownloadChildColumns.rangeStartColumn, DownloadChildColumns.rangeEndColumn,
                            DownloadChildColumns.lastByteColumn, DownloadChildColumns.statusColumn },
                    DownloadChildColumns.idColumn + "=?",
                    new String[] { "" + tracker.fragment.downloadId }, null);
            if (c != null) {
                c.close();
            }
            int rowIndex = 0;
            int colIndex = 0;
            int rCount = 0;
            int status = 0;

            // Each pass reads the download's status first, then every child row, then repaints.
            while (tracker.fragment.isActive) {
                try {
                    status = 0;
                    // A null projection returns every column the provider has, and the status is
                    // read at position 8, so this depends on the provider's column order.
                    Cursor cursor = tracker.fragment.cr.query(
                            DownloadStatus.CONTENT_URI,
                            null, "_id=?",
                            new String[] { "" + tracker.fragment.downloadId },
                            null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            status = cursor.getInt(8);
                        }
                        cursor.close();
                    }

                    if (status == 190) {
                        tracker.fragment.segmentCounts[0] = 0;
                    } else if (status == 200) {
                        // Status 200 marks the whole grid done before the parts are read; the
                        // status mapping is otherwise the same as in the single-part loop.
                        for (int i = 0; i < tracker.fragment.gridSize; i++) {
                            for (int j = 0; j < tracker.fragment.gridSize; j++) {
                                tracker.fragment.progressMatrix[i][j] = 1;
                            }
                        }
                        tracker.fragment.segmentCounts[0] = 1;
                    } else if (status == 0) {
                        tracker.fragment.segmentCounts[0] = 1;
                    } else {
                        tracker.fragment.segmentCounts[0] = 2;
                    }
                    Cursor parts = tracker.fragment.cr.query(DownloadChildColumns.contentUri,
                            new String[] { DownloadChildColumns.rangeStartColumn, DownloadChildColumns.rangeEndColumn,
                                    DownloadChildColumns.lastByteColumn, DownloadChildColumns.statusColumn },
                            DownloadChildColumns.idColumn + "=?",
                            new String[] { "" + tracker.fragment.downloadId }, null);
                    if (parts != null) {
                        // rCount follows the order in which child rows arrive, so the k-th row
                        // fills segment k.
                        rCount = 0;
                        int sum = 0;
                        while (parts.moveToNext()) {
                            int rangeStart = parts.getInt(0);
                            int rangeEnd = parts.getInt(1);
                            int lastByte = parts.getInt(2);
                            // lastByteColumn holds the part's inclusive last byte.
                            // Example: start 0, lastByte 999 and rangeEnd 500 give 500/1000; with
                            // segmentSize 24 that is 12 cells.
                            float currentBytes = rangeEnd - rangeStart;
                            float totalBytes = lastByte - rangeStart + 1;
                            // floor leaves a partly finished cell unpainted: a ratio of 0.99 over
                            // 24 cells gives 23.
                            tracker.segmentRanges[rCount] = (int) Math
                                    .floor(tracker.segmentSize
                                            * (currentBytes / totalBytes));
                            // With lastSegmentLength above 0, every row also rewrites the last
                            // segment's count with its own ratio scaled by lastSegmentLength, so
                            // the last row read decides it: a ratio of 0.5 with lastSegmentLength
                            // 10 gives 5.
                            if (tracker.lastSegmentLength > 0) {
                                tracker.segmentRanges[tracker.fragment.subtaskCount - 1] = (int) Math
                                        .floor(tracker.lastSegmentLength
                                                * (currentBytes / totalBytes));
                            }
                            sum += tracker.segmentRanges[rCount];
                            rCount++;
                        }
                        parts.close();
                    }
                    // Paints each segment's cells exactly as the single-part loop does.
                    for (int k = 0; k < tracker.fragment.subtaskCount; k++) {
                        rowIndex = tracker.fragment.ranges[k][0];
                        colIndex = tracker.fragment.ranges[k][1];
                        int res = tracker.segmentRanges[k]
                                % tracker.fragment.gridSize;
                        int cs = tracker.segmentRanges[k]
                                / tracker.fragment.gridSize;
                        int check = rowIndex + res - 1;
                        int i, j;
                        if (tracker.segmentRanges[k] != 0) {
                            if (res == 0 && cs > 0) {
                                if (rowIndex > 0) {//Первая ячейка вверху
                                    i = rowIndex;
                                    j = colIndex + cs;
                                } else {//Первая ячейка в углу
                                    i = tracker.fragment.gridSize - 1;
                                    j = (colIndex + cs - 1);
                                }
                            } else if (check > tracker.fragment.gridSize - 1) {
                                i = (check)
                                        % (tracker.fragment.gridSize - 1) - 1;
                                j = colIndex + cs + 1;
                            } else if (check < (tracker.fragment.gridSize - 1)) {
                                i = rowIndex + res - 1;
                                j = colIndex + cs;
                            } else if (check == tracker.fragment.gridSize - 1) {
                                i = tracker.fragment.gridSize - 1;
                                j = colIndex + cs;
                            } else {
                                i = rowIndex;
                                j = colIndex;
                            }
                            if (j == colIndex) {
                                for (int m = rowIndex; m <= i; m++) {
                                    tracker.fragment.progressMatrix[m][colIndex] = 1;
                                }
                            } else if (j - colIndex > 1) {
                                for (int m = rowIndex; m < tracker.fragment.gridSize; m++) {
                                    tracker.fragment.progressMatrix[m][colIndex] = 1;// Первый
                                                                            // столбец
                                }
                                for (int m = colIndex + 1; m <= j - 1; m++) {
                                    for (int n = 0; n < tracker.fragment.gridSize; n++) {
                                        tracker.fragment.progressMatrix[n][m] = 1;// Промежуточные
                                                                          // столбцы
                                                                          // от
                                                                          // первого
                                                                          // до
                                                                          // последнего
                                    }

                                }
                                for (int m = 0; m <= i; m++) {
                                    tracker.fragment.progressMatrix[m][j] = 1;// Последний
                                                                      // столбец
                                }
                            } else if (j - colIndex == 1) {
                                for (int m = rowIndex; m < tracker.fragment.gridSize; m++) {
                                    tracker.fragment.progressMatrix[m][colIndex] = 1;// Первый
                                                                            // столбец
                                }
                                for (int m = 0; m <= i; m++) {
                                    tracker.fragment.progressMatrix[m][j] = 1;// Последний
                                                                      // столбец
                                }
                            }
                        }
                    }
                    // As in the single-part loop, the stop check follows the sleep, and the hide
                    // runs through the fragment's handler.
                    Thread.sleep(200);
                    if (tracker.fragment.segmentCounts[0] == 1) {
                        tracker.fragment.handler.post(new HideProgressSecond(this));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SystemClock.sleep(200);
                }
            }
        }
    }
}
