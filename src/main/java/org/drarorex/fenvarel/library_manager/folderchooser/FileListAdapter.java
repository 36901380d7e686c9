/*
 * Shows each FileItem as a row with an icon and a name, and hides the row's checkbox. The base
 * adapter's getView calls createViewHolder once per new row and bindView for every shown row.
 * Icons come from an extension map built at construction from the audio and image string arrays.
 * The chosen id is cached in the item, so it is looked up only once per item.
 */
package org.drarorex.fenvarel.library_manager.folderchooser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.fenvarel.R;

public class FileListAdapter extends BaseItemAdapter
	{
		private HashMap iconMap;	
		/**
		 * Set back to -1 by resetPosition, which the browser calls before each reload.
		 */
		private int lastPosition = -1;
		private Activity activity;

		public FileListAdapter(Context context, int layoutId, ArrayList items)
		{
			super(context, layoutId, items);	
			
			initIconMap();            
			// The cast requires the context passed in to be an Activity; any other Context throws
			// ClassCastException here.
			activity = (Activity) context;                 
		}	
		
		public void resetPosition(){lastPosition = -1;}
				
		private void initIconMap()
		{
			iconMap = new HashMap();
			Resources res = context.getResources();
			
			// An extension listed in both arrays ends up with the image icon, because the second
			// loop overwrites the first entry.
			for (String fileExtension : res.getStringArray(R.array.audio))
			{
				iconMap.put(fileExtension, R.drawable.iconaudio);
			}
			for (String fileExtension : res.getStringArray(R.array.image))
			{
				iconMap.put(fileExtension, R.drawable.iconimage);
			}				
			
		}
		
		protected ItemViewHolder createItemViewHolder(View row)
		{			
			ImageView icon = (ImageView) row.findViewById(R.id.imageIcon);
			TextView name = (TextView) row.findViewById(R.id.textFileName);
			CheckBox chbox = (CheckBox) row.findViewById(R.id.rb); //checkbox
			// GONE also frees the checkbox's space in the row layout.
			chbox.setVisibility(View.GONE); //hide checkbox
					
			return new ItemViewHolder(icon, name);
		}
		
		protected void bindItemView(ItemViewHolder holder, int position)
		{			
			final FileItem fileItem = (FileItem) holder.data;
			final File file = fileItem.file;		
			context.getTheme();	
			
			//set icon
			if (fileItem.iconRes == null)
			{
				fileItem.iconRes = iconFor(fileItem);
			}
			holder.icon.setImageResource(fileItem.iconRes);
							 
			//set text
			if (file == null)
			{
				holder.name.setText("..");	//for up folder one directory						
			}
			else
			{		
				if(file.isDirectory() == false)
                {
                    holder.name.setText(file.getName());
                }
                else
                {
                        holder.name.setText(file.getName());
                }
			}
		}
		
		@Override
		protected ViewHolder createViewHolder(View row)
		{
			return createItemViewHolder(row);
		}

		@Override
		protected void bindView(ViewHolder holder, int position)
		{
			bindItemView((ItemViewHolder) holder, position);
		}
		
		private int iconFor(FileItem fileItem)
		{
			File file = fileItem.file;
			boolean flag = fileItem.flag;
			int iconRes = -1; //bez ikonki
			
			if (file != null) //jesli folder a nie parent
			{
				// split takes a regex, so the dot is escaped. For "song.tar.mp3" the parts are
				// song, tar and mp3, and only the last part is looked up. The map lookup is
				// case-sensitive, so "MP3" does not match "mp3".
				String[] parts = file.getName().split("\\."); //split file ze zkropka np. .123
				int count = parts.length; //ilosc elementów

				if (file.isDirectory())	
				{
					iconRes = R.drawable.iconfolder;
				}
				else 
				{
					if (count > 1)
					{
						Integer res = (Integer) iconMap.get(parts[count - 1]);	//get ikonke z tablicy "audio = drawable.iconaudio"
						
						if (res != null)
						{
							return res;
						}
					}
					// Files with no dot or with an extension missing from the map fall back to the
					// image icon; a null file keeps -1.
					iconRes = R.drawable.iconimage;
				}
			}
			
			return iconRes;
		}	
}
