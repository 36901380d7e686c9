package org.drarorex.fenvarel.library_manager.multiselect;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

import org.fenvarel.MtextView;
import org.fenvarel.R;

/**
 * Lists one directory at a time into the list that backs the adapter. Shows subfolders and .mp3
 * files, each selectable.
 */
public class FileBrowser
	{
		private boolean writable = false;
		private Activity activity; //activity from where FileBrowser was called
		private File currentDir;
		private ArrayList items;
		private Comparator comparator;
		private FileListAdapter adapter;
		private ImageView parentButton; //parent folder button
		private View bottomBar;

		public FileBrowser(Activity activity)
		{					
			this.activity = activity;		
			// Only sets the start directory; nothing is listed until goHome or another navigation
			// call.
			currentDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
			
			items = new ArrayList();
			comparator = new FileComparator();
			adapter = new FileListAdapter(activity, R.layout.row, items);			
			parentButton = (ImageView) activity.findViewById(R.id.bt1);
			bottomBar = activity.findViewById(R.id.bottom_bar);
			
			parentButton.setOnClickListener(new ParentClickListener(this));
			
			adapter.registerDataSetObserver(new AdapterChangeObserver(this));
		}
		
		private void load(File dir)
		{		
			// Null and non-directory targets are ignored, so opening a file or the ".." item
			// changes nothing.
			if (dir == null || !dir.isDirectory()) return;

			File[] files = dir.listFiles();
			
			// listFiles returns null on an I/O error or denied access. In that case the old
			// listing and currentDir are kept.
			if (files != null)
			{
				items.clear();
				currentDir = dir;
				String path = currentDir.getAbsolutePath();				
				// Adds a trailing slash except for the root, e.g. "/mnt/sdcard" shows
				// "/mnt/sdcard/" and "/" stays "/".
				path += (path.length() > 1 ? "/" : "");				
				((MtextView) activity.findViewById(R.id.textPath)).setText(path); // set textPath
				
				// The up button is hidden only when the path is exactly "/mnt".
				if (dir.getAbsolutePath().equals("/mnt")) //hide parent button if it is "root" directory
				{
					parentButton.setVisibility(View.INVISIBLE);
				}
				else 
				{
					parentButton.setVisibility(View.VISIBLE);
				}	
				
				//sort by name and filter only mp3
				Arrays.sort(files, comparator);
				
				for (int i = 0, count = files.length; i < count; i++)
				{
					// Files need a case-sensitive "mp3" extension: "song" and "song.MP3" are
					// skipped, "a.b.mp3" is kept.
					if (!files[i].isDirectory()) //pliki 
					{
						String[] parts = files[i].getName().split("\\.");
						int number = parts.length; //liczba elementow
						if (number < 2)
						{
							continue;//przeskocz jesli nazwa pliku nie zawiera .
						}
						if(!"mp3".equals(parts[number - 1])) //przeskocz pliki inne niz mp3
						{
							continue;
						}
					}
					else {
							// Folders whose names start with a dot are skipped.
							if(files[i].getName().startsWith(".")){//filter hide folders
								continue;
							}
					}
					
					items.add(toItem(files[i]));	
				}					
				//hide bottom bar when the list is empty
				if(items.size() == 0){				   
					bottomBar.setVisibility(View.GONE);
		        }else{					 
		         	bottomBar.setVisibility(View.VISIBLE);
		        }
				
				// This also triggers AdapterChangeObserver, which recomputes writable for the new
				// currentDir.
				adapter.notifyDataSetChanged();
			}		
		}

		/**
		 * Opens the filesystem item at <code>position</code>. If 
		 * the item is a folder, the browser navigates to that folder.
		 * Otherwise nothing happens.
		 * @param position the position of the item to be opened
		 */
		public void openItem(int position)
		{							
			// position indexes the shared items list; a value outside it makes ArrayList.get
			// throw.
			FileItem clickedItem = (FileItem) adapter.getItem(position);				
			load(clickedItem.file);
		}
			
		/**
		 * Returns the internal adapter object.
		 * @return the file listing adapter
		 */
		public FileListAdapter getAdapter()
		{
			return adapter;
		}
		
		private FileItem toItem(File file)
		{
			return new FileItem(file, false, null);
		}	
		
		/**
		 * Navigates to the external storage directory. This is 
		 * not garantueed to exist or work, although it should in any case.
		 */
		public void goHome()
		{
			load(new File(Environment.getExternalStorageDirectory().getAbsolutePath()));
		}
			
		/**
		 * Navigates to the parent folder.
		 */
		public void goUp()
		{			
			// getParentFile is null at the filesystem root, so goUp does nothing there.
			if (currentDir.getParentFile() != null)
			{		
				load(currentDir.getParentFile());
			}
		}
		
		final void updateWritable()
		{                                      
			writable = currentDir.canWrite();
		}    
			
		/**
		 * Returns all files/folders that are marked as selected.
		 * @return an ArrayList containing the selected items or an
		 * empty ArrayList, if no item is selected.
		 */
		public ArrayList getSelectedFiles()
		{
			// Every load rebuilds the items unselected, so the selection only covers the current
			// directory.
			ArrayList selected = new ArrayList();

			for (FileItem item  : (ArrayList<FileItem>) items)
			{
				if (item.selected)
				{
					selected.add(item.file);
				}
			}
			return selected;
		}
			
		/**
		 * Sets the selection state of all items currently displayed.
		 * @param selectAll <code>true</code> to select all elements,
		 * <code>false</code> to deselect them.
		 */
		public void selectAll(boolean selectAll)
		{
			for (Iterator i = items.iterator(); i.hasNext();)
			{
				FileItem item = (FileItem) i.next();
				item.selected = selectAll;
			}
			
			// Redraws the rows so their checkboxes match the new state.
			adapter.notifyDataSetChanged();
		}			
	}
