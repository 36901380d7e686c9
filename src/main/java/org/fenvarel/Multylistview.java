/*
 * A dialog preference with two check boxes. On confirm it passes the pair, as a string such as
 * "true,false", to the change listener. If the listener accepts, a checked first box opens the
 * cache screen, a checked second box empties the app cache, and the string is stored under the
 * preference key. Closing reads both boxes, which are assigned in onBindDialogView, so the dialog
 * view must be bound before it closes.
 */
package org.fenvarel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import java.io.File;

import org.drarorex.fenvarel.player.storage.PathUtils;

public class Multylistview extends DialogPreference implements
		View.OnClickListener {

	private Context context;
	private CheckBox checkFirst;
	private CheckBox checkSecond;

	public Multylistview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setDialogLayoutResource(R.layout.prefernce_dialog);

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Any text passed in is replaced with a fixed label; the negative button override below does
	 * the same.
	 */
	@Override
	public void setPositiveButtonText(CharSequence text) {
		super.setPositiveButtonText("confirm");
	}

	@Override
	public void setNegativeButtonText(CharSequence text) {
		super.setNegativeButtonText("cancel");
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		checkFirst = (CheckBox) view.findViewById(R.id.chek1);
		checkSecond = (CheckBox) view.findViewById(R.id.chek2);
		checkFirst.isChecked();
	}

	/**
	 * Deletes each direct entry of the app cache directory, then shows a toast.
	 */
	private void clearCache() {
		File dir = context.getCacheDir();
		File[] files = dir.listFiles();
		for (File f : files)
			f.delete();
		Toast.makeText(context, "cache clear done", Toast.LENGTH_SHORT).show();

	}

	private void listCacheFolder() {
		String path = PathUtils.getCachePath();
		File dir = new File(path);
		File[] files = dir.listFiles();
		context.startActivity(new android.content.Intent(context, MCachePager_1.class));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		boolean first = checkFirst.isChecked();
		boolean second = checkSecond.isChecked();

		// Example: first checked and second not gives "true,false". A listener returning false
		// skips both actions and the save.
		if (positiveResult) {
			if (callChangeListener((first + "," + second))) {
				if (first) {
					listCacheFolder();
				}
				if (second) {
					clearCache();
				}
				SharedPreferences.Editor editor = getEditor();
				editor.putString(getKey(), (first + "," + second));
				editor.commit();
			}
		}
	}

	/**
	 * The default is read from the XML attribute as a string, matching the stored format.
	 */
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

}
