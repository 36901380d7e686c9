/*
 * The same folder chooser, wired to the scan listeners. initViews attaches the FileBrowser
 * adapter, wires ok, new-folder, finish and item clicks to the *Scan* listeners, and refreshes the
 * listing. getSelectedPath returns the folder being viewed, and the new-folder dialog accepts a
 * single-line name.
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

public class MainActivity1_scan extends ListActivity {

	FileBrowser folderList;
	public ListView listView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This comes before setContentView, as Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dir_browser);
		listView = this.getListView();

		initViews();
	}

	private void initViews() {
		folderList = new FileBrowser(this);
		Button okButton = (Button) findViewById(R.id.bt_ok);
		okButton.setOnClickListener(new SavePathScanListener(this));
		Button newFolderButton = (Button) findViewById(R.id.bt_new_folder);
		newFolderButton.setOnClickListener(new NewFolderScanListener(this));
		Button finishButton = (Button) findViewById(R.id.bt_finish);
		finishButton.setOnClickListener(new CloseScanListener(this));
		listView.setAdapter(folderList.getAdapter());
		listView.setOnItemClickListener(new ScanItemClickListener(this));
		folderList.refresh();

	}

	final void showNewFolderDialog() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("New Folder");
		alert.setMessage("Folder name");

		EditText input = new EditText(this);
		// Unlike the plain chooser, the name field is kept to one line.
		input.setSingleLine(true);
		alert.setView(input);
		// PathInputScanListener receives the input field so it can read the name when OK is
		// tapped.
		alert.setPositiveButton("Ok", new PathInputScanListener(this, input));
		alert.setNegativeButton("Cancel", new DismissScanListener(this));
		alert.show();
	}

	/**
	 * Reports the folder currently open in the browser.
	 */
	public String getSelectedPath() {
		return folderList.getCurrentPath();
	}
}
