/*
 * Wraps one listed File together with a cached icon resource id. Equality and hashing depend only
 * on the File, so two items for the same path match whatever their flag or icon.
 */
package org.drarorex.fenvarel.library_manager.folderchooser;

import java.io.File;

public class FileItem
	{
		public File file;
		public boolean flag;
	    public Integer iconRes;

		public FileItem(File file, boolean flag, Integer iconRes)
		{
			this.file = file;
			this.flag = flag;
			// A null iconRes tells the adapter to work out the icon on the item's first bind.
			this.iconRes = iconRes;
		}

		@Override
		public int hashCode() 
		{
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
