/*
 * Holds a row's icon and name views so rebinding a recycled row skips repeated findViewById
 * lookups.
 */
package org.drarorex.fenvarel.library_manager.folderchooser;

import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder extends ViewHolder	
	{	  
		    public ImageView icon;
			public TextView name;
			
			public ItemViewHolder(ImageView icon, TextView name)
			{
				this.icon = icon;
				this.name = name;
					
			}	
	}
