package org.drarorex.fenvarel.library_manager.folderchooser;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.fenvarel.MtextView;
import org.fenvarel.R;

/**
 * Folder browser showing subfolders and .mp3 files. It tracks whether the current folder is
 * writable, for createFolder and getCurrentPath.
 */
public class FileBrowser
	{
		private boolean writable = false;
		private Activity activity;
		private File currentDir;
		private ArrayList items;
		private Comparator comparator;
		private FileListAdapter adapter;
		private ImageView parentButton;
		public FileBrowser(Activity activity)
		{			
			this.activity = activity;		
			// Only the start directory is set here; the list stays empty until goHome or another
			// navigation call.
			currentDir = Environment.getExternalStorageDirectory();
			
			items = new ArrayList();
			comparator = new FileComparator();
			adapter = new FileListAdapter(activity, R.layout.row, items);			
			parentButton = (ImageView) activity.findViewById(R.id.bt1);

			parentButton.setOnClickListener(new ParentClickListener(this));
			
			adapter.registerDataSetObserver(new AdapterChangeObserver(this));
		}
		
		private void load(File dir)
		{		

			// Null and non-directory targets are ignored, so opening a file or the ".." item has
			// no effect.
			if (dir == null || !dir.isDirectory()) return;

			File[] files = dir.listFiles(); 
			
			// listFiles returns null on an I/O error or denied access. Then the previous listing
			// and currentDir remain.
			if (files != null)
			{
				items.clear();
				currentDir = dir;
				String path = currentDir.getAbsolutePath();				
				path += (path.length() > 1 ? "/" : "");				
				((MtextView) activity.findViewById(R.id.textPath)).setText(path); // set textPath
				
				// At "/", getParentFile is null, so the hidden button could not go higher anyway.
				if (dir.getAbsolutePath().equals("/"))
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
					// Only files ending in a case-sensitive "mp3" extension pass, so "song" and
					// "song.MP3" are skipped.
					if (!files[i].isDirectory()) 
					{
						String[] parts = files[i].getName().split("\\.");
						int number = parts.length;
						if (number < 2)
						{
							continue;
						}
						if(!"mp3".equals(parts[number - 1])) 
						{
							continue;
						}
					}
					else 
					{
							if(files[i].getName() != null){
								if(files[i].getName().startsWith(".")){
									continue;
								}
							}
					}
					
					items.add(toItem(files[i]));	
				}					
					
				adapter.resetPosition();
				// Triggers AdapterChangeObserver, which sets writable for the newly loaded
				// directory.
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
			load(Environment.getExternalStorageDirectory());
		}
			
		/**
		 * Navigates to the parent folder.
		 */
		public void goUp()
		{			
			if (currentDir.getParentFile() != null)
			{		
				load(currentDir.getParentFile());
			}
		}

		
		/**
		 * Creates the folder with the given <code>name</code> in the current working directory
		 * and navigates into it.
		 * @param name the new folder's name
		 * @throws IOException if the current directory is not writable
		 */
		public void createFolder(String name) throws IOException
		{
			// writable stays false until the first load notifies the adapter, so this throws if no
			// directory has been listed yet.
			if (!writable)
			{
				throw new IOException("Permission denied!");
			}
			File newDir = new File(currentDir.getAbsolutePath() + "/" + name);
			newDir.mkdir();
			// load enters the new folder only if it now exists as a directory; otherwise the
			// listing stays as it was.
			load(newDir);
		}        
		
		final void updateWritable()
		{                                      
			writable = currentDir.canWrite();
		}    
		
			
		/** Reloads the current file listing. */
		public void refresh()
		{
			// If currentDir has vanished, load returns early and the old listing stays on screen.
			load(currentDir);
		}
		
		/**
		 * Returns the absolute path of the currently visited directory.
		 * @return the absolute path of the directory that is currently
		 * visited, or "deny" when that directory is not writable.
		 */
		public String getCurrentPath()
		{	
			// Returns "deny" instead of a path while the folder is not writable, including before
			// the first load.
			return (writable == false ? "deny" : currentDir.getAbsolutePath());		
		}
			
		
		/**
		 * Removes all items from the file listing.
		 */
		public void clearItems()
		{
			if (items != null)
			{
			    items.clear();
			}
		}
		
	}
