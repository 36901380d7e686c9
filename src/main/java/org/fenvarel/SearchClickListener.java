/*
 * Runs the search button of the engine-select layout. With a non-empty keyword, it stores the
 * keyword on the fragment and builds the progress dialog and footer that the search callbacks use.
 * It then starts the search and hides the soft keyboard. An empty field only shows a toast.
 */
package org.fenvarel;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

class SearchClickListener implements View.OnClickListener {

	final SearchFragment owner;

	SearchClickListener(SearchFragment searchFragment) {
		this.owner = searchFragment;
	}

	@Override
	public void onClick(View v) {

		String keyword = this.owner.searchEdit2.getText().toString();

		if ((keyword != null) && (keyword.length() > 0)) {

			this.owner.keyword = keyword;
			// The dialog and footer must exist before startSearch, because onSearchStart shows the
			// one and hides the other.
			this.owner.progressDialog = new ProgressDialog(
					this.owner.context);
			this.owner.progressDialog.setCanceledOnTouchOutside(false);
			this.owner.progressDialog.setMessage("Loading......");
			this.owner.progressDialog.setMax(100);
			this.owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.owner.footerBar = new FooterController(
					this.owner.rootView.findViewById(R.id.FooterBar),
					this.owner.context);
			// The footer stays hidden until onPageLinks reports a next page. Its button then
			// retries through SearchRetryListener.
			this.owner.footerBar.hide();
			this.owner.footerBar
					.setNextClickListener(new SearchRetryListener(this));

			this.owner.startSearch(this.owner.keyword);

			// The keyboard service comes from the activity that onActivityCreated stores in
			// SearchresultActivity0.activity.
			InputMethodManager imm = (InputMethodManager) SearchresultActivity0.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(owner.searchEdit2.getWindowToken(),0);


		} else {
			Toast.makeText(this.owner.context, "can not input null", Toast.LENGTH_SHORT).show();
		}
	}
}
