/*
 * Shows each FileItem as a row with an icon, a name and a checkbox, and keeps the checkbox in step
 * with the item's selected field. The base adapter's getView calls createViewHolder for new rows
 * and bindView for every shown row. Icons come from an extension map built from the audio and
 * image string arrays. They are cached in the item after the first lookup.
 */
package org.drarorex.fenvarel.library_manager.multiselect;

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
		private int selectedPosition = -1;
		private Activity activity;
		
		public FileListAdapter(Context context, int layoutId, ArrayList items)
		{
			super(context, layoutId, items);	
			
			initIconMap();            
			// The cast requires the context to be an Activity; any other Context throws
			// ClassCastException here.
			activity = (Activity) context;                 
		}	
				
		private void initIconMap()
		{
			iconMap = new HashMap();
			Resources res = context.getResources();
			
			for (String fileExtension : res.getStringArray(R.array.audio))
			{
				// An extension present in both arrays ends up with the image icon, since the
				// second loop overwrites it.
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
			CheckBox chbox = (CheckBox) row.findViewById(R.id.rb);
					
			return new ItemViewHolder(icon, name, chbox);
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
			
			//set id checkbox for setOnCheckedChangeListener
			holder.checkBox.setId(position);
							
			//set text
			if (file == null)
			{
				holder.name.setText("..");	//for up folder one directory
				holder.checkBox.setVisibility(View.INVISIBLE);	//hide checkbox up folder 			
			}
			else
			{				
				holder.name.setText(file.getName());
				holder.checkBox.setVisibility(View.VISIBLE);
			}	   	    		
				
			//set OnCheckedChangeListener	
			holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this));			
			
			//set checkbox checked (condition for scroll listView)
			if (((FileItem) holder.data).selected == true)
			{
				// A recycled row's checkbox still shows its previous item's state, so it is set
				// from this item here. The listener was already replaced for this position, so any
				// change event it fires writes the same value back into the item.
				holder.checkBox.setChecked(true);	
				((FileItem) holder.data).selected = true;
			} else
			{
				holder.checkBox.setChecked(false);
				((FileItem) holder.data).selected = false;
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
			
			if (file != null) //jesli folder a nie navigacja up
			{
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
						// split takes a regex, so the dot is escaped. For "song.tar.mp3" only the
						// last part, mp3, is looked up, and the lookup is case-sensitive.
						Integer res = (Integer) iconMap.get(parts[count - 1]);	//get ikonke z tablicy "audio = drawable.iconaudio"
						
						if (res != null)
						{
							return res;
						}
					}
					// Files with no dot or an unmapped extension fall back to the audio icon; a
					// null file keeps -1.
					iconRes = R.drawable.iconaudio;
				}
			}
			
			return iconRes;
		}	
}
