/*
 * A list screen for choosing several folders with the multiselect FileBrowser. initViews binds the
 * browser's adapter to the list, wires the ok and finish buttons, the item clicks and the
 * select-all box to listeners that receive this activity, and then shows the home folder.
 * getSelectedFolders exposes the browser's selection to those listeners.
 */
package org.fenvarel;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;

import org.drarorex.fenvarel.library_manager.multiselect.FileBrowser;

public class MainActivity extends ListActivity {

	FileBrowser folderList;
	public ListView listView;
	String listName;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, which is why
		// this call comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// The value is null when the intent has no "listname" extra.
		listName = this.getIntent().getStringExtra("listname");
		listView = this.getListView();

		initViews();
	}

	private void initViews() {
		folderList = new FileBrowser(this);
		// This local variable holds the same ListView as the listView field set in onCreate.
		ListView listView = this.getListView();
		Button okButton = (Button) findViewById(R.id.bt_ok);
		okButton.setOnClickListener(new ScanButtonListener(this));
		Button finishButton = (Button) findViewById(R.id.bt_finish);
		finishButton.setOnClickListener(new FinishButtonListener(this));
		listView.setAdapter(this.folderList.getAdapter());
		listView.setOnItemClickListener(new MainItemClickListener(this));
		// The adapter is attached before goHome, so the listing it fills shows in the list.
		folderList.goHome();
		CheckBox selectAll = (CheckBox) findViewById(R.id.select_all);
		selectAll.setOnCheckedChangeListener(new MainCheckedChangeListener(this));
	}

	/**
	 * Returns the browser's selected files as an untyped list.
	 */
	public ArrayList getSelectedFolders() {
		return this.folderList.getSelectedFiles();
	}
}
