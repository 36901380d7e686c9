/*
 * Wraps one listed File with the selected flag that the checkboxes and getSelectedFiles share,
 * plus a lazily cached icon id. Equality and hashing use only the File, so neither selection nor
 * icon state affects them.
 */
package org.drarorex.fenvarel.library_manager.multiselect;

import java.io.File;

public class FileItem
	{
		public boolean selected = false; //is file selected in AdapterView
		public File file;
		public boolean flag;
	    public Integer iconRes;

		public FileItem(File file, boolean flag, Integer iconRes)
		{
			this.file = file;
			this.flag = flag;
			this.iconRes = iconRes;
		}

		@Override
		public int hashCode() {
			int result = 31;
			result += (file == null ? 0: file.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			
			if (obj == null) return false;

			if (getClass() != obj.getClass()) return false;

			FileItem other = (FileItem) obj;
			
			if (file == null)
			{
				if (other.file != null) return false;
			}
			
			else if (!file.equals(other.file)) return false;
			return true;
		}		
	}
