/*
 * Holds a row's icon, name and checkbox views. The checkbox's view id is rewritten on each bind to
 * carry the row position for CheckChangeListener.
 */
package org.drarorex.fenvarel.library_manager.multiselect;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder extends ViewHolder	
	{	  
		    public ImageView icon;
			public TextView name;
			public CheckBox checkBox;
			
			public ItemViewHolder(ImageView icon, TextView name, CheckBox checkBox)
			{
				this.icon = icon;
				this.name = name;
				this.checkBox = checkBox;	
			}	
	}
