/*
 * Orders File objects for a directory listing. Under NAME, directories come before files. Within
 * each group, names compare by their lower-cased String order. compare casts both arguments to
 * File, so it fits only arrays or lists of File.
 */
package org.drarorex.fenvarel.library_manager.folderchooser;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<Object>
	{
		private SortOrder sortOrder;

		public FileComparator()
		{
			this(SortOrder.NAME);
		}

		public FileComparator(SortOrder sortOrder)
		{
			this.sortOrder = sortOrder;
		}

		@Override
		public int compare(Object object1, Object object2)
		{
			// Throws ClassCastException if either argument is not a File.
			return compareFiles((File) object1, (File) object2);
		}

		public int compareFiles(File file1, File file2)
		{
			int result = 0;

			switch (sortOrder)
			{
			case NAME:
				// If both are files or both are
				// directories, do alphabetical comparison.
				// Otherwise, place directories before
				// files in the sort order.
				if (file1.isDirectory() && file2.isDirectory())
				{
					// Lower-casing makes the order ignore case. For "B" and "a", plain compareTo
					// puts "B" first because 'B' < 'a', but here "a" sorts before "b".
					result = file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
				}
				else if (file1.isDirectory() && !file2.isDirectory())
				{
					result = -1;
				}
				else if (!file1.isDirectory() && file2.isDirectory())
				{
					result = 1;
				}
				else
				{
					result = file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
				}
				break;
			case SIZE:
				break;
			}

			return result;
		}
	}
