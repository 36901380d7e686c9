/*
 * Scan job made by MusicImporter.createTask: cleanLibrary delegates to removeMissingFiles, while
 * doWork collects MP3 files, imports them one at a time with progress updates, then reports the
 * count and broadcasts that the import has ended.
 */
package org.drarorex.fenvarel.library_manager.scan;

import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import org.fenvarel.AllStore;

class ScanTask extends BackgroundTask
	{
		Integer scanCount=0;
		Integer totalCount=0;
		final MusicImporter importer;
		final int mode;
		final ProgressViews cancelViews;
		ScanTask(MusicImporter importer,ProgressViews views,int mode,ProgressViews cancelViews)
		{
			super(views);
			this.importer=importer;
			this.mode=mode;
			this.cancelViews=cancelViews;
		}
		
		protected void cleanLibrary()
		{
			importer.removeMissingFiles();
			
		}
		protected void doWork()
		{
			files = new ArrayList(); 
			// Mode 0 walks the whole external storage root; any other mode walks only the music
			// folders the application object lists.
			if(mode==0)
			{
				File parent=Environment.getExternalStorageDirectory();
				importer.collectFiles(parent,files,this);
			}
			else
			{
				for(File folder:(ArrayList<File>)((AllStore) importer.context.getApplicationContext()).getMusicFolders())
				{
					importer.collectFiles(folder,files,this);
				}
			}
			hideStatus();
			totalCount=files.size();
			
			// Cancel is checked before each file, and scanCount goes up before posting, so 3 files
			// post 1/3, 2/3 and 3/3.
			for(File f:(ArrayList<File>)files)
			{
				if(cancelViews.cancelled)
				{
					break;
				}
				scanCount++;
				postProgress(scanCount,totalCount,f.getName());
				importer.importFile(f);
			}
			
			// This point is reached whether the loop finished or broke on cancel, so the count and
			// the broadcast are sent in both cases.
			importer.playlistDb.close();
			
			postCount(importer.count);
			// The song lists refresh on this broadcast once the import has ended.
			importer.context.sendBroadcast(new Intent("scan_prepare_or_complete"));
		}
		
		protected void showToast(String msg)
		{
			Toast.makeText(importer.context,msg,Toast.LENGTH_SHORT).show();
		}
	}
