/*
 * Base row holder. Its data field carries the item currently bound to the row, and getView sets it
 * before each bindView call.
 */
package org.drarorex.fenvarel.library_manager.folderchooser;

public class ViewHolder
	{
		public Object data;
		
		@Override
		public int hashCode() {
			int result = 31;
			// Equality and hash follow data only, so two holders showing the same item compare
			// equal.
			result += (data == null ? 0 : data.hashCode());
			return result;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			ViewHolder other = (ViewHolder) obj;
			if (data == null)
			{
				if (other.data != null) return false;
			}
			else if (!data.equals(other.data)) return false;
			return true;
		}
		
	}
