/*
 * A folder chooser built on the folderchooser FileBrowser. initViews attaches the browser's
 * adapter to the list, wires ok, new-folder, finish and item clicks to listeners that receive this
 * activity, and refreshes the listing. showNewFolderDialog asks for a folder name, and
 * getSelectedPath reports the folder currently being browsed.
 */
package org.fenvarel;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.drarorex.fenvarel.library_manager.folderchooser.FileBrowser;

public class MainActivity1 extends ListActivity {
	
	FileBrowser folderList;
	public ListView listView;
	 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dir_browser);
        listView =this.getListView();
        
        initViews();
    }
    private void initViews() {        
        folderList = new FileBrowser(this);
        Button okButton = (Button)findViewById(R.id.bt_ok);
        okButton.setOnClickListener(new SavePathListener(this));
        Button newFolderButton = (Button)findViewById(R.id.bt_new_folder);
        newFolderButton.setOnClickListener(new NewFolderListener(this));
        Button finishButton = (Button)findViewById(R.id.bt_finish);
        finishButton.setOnClickListener(new CloseListener(this));
        listView.setAdapter(folderList.getAdapter());
        listView.setOnItemClickListener(new MainItemClickListener1(this));
        // Fills the list once the adapter is attached, so the first listing shows.
        folderList.refresh();

    }
    
    /**
     * Builds a fresh name field for each call. PathInputListener gets that field so it can read
     * the typed name when OK is pressed, while Cancel goes to DismissListener.
     */
    final void showNewFolderDialog() {
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		
		alert.setTitle("New Folder");
		alert.setMessage("Folder name");
		
		EditText input = new EditText(this);
		alert.setView(input);
		alert.setPositiveButton("Ok", new PathInputListener(this,input));
		alert.setNegativeButton("Cancel", new DismissListener(this));
		alert.show();
	}
    
    /**
     * Returns the browser's current folder, meaning the folder being viewed rather than a tapped
     * item.
     */
    public String getSelectedPath() {
		return folderList.getCurrentPath();
	}
}
