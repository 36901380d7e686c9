/*
 * Starts a search from the text in the host fragment's search box. A non-empty keyword is stored
 * on the host, a progress dialog and a fresh footer controller are set up, the search is started
 * and the soft keyboard is hidden. An empty box only shows a toast.
 */
package org.fenvarel;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import org.drarorex.fenvarel.fetch.Logger;

public class SearchButtonListener implements View.OnClickListener{
	final SearchFragment host;
	
	public SearchButtonListener(SearchFragment fragment){
		this.host = fragment;
	}
	@Override
	public void onClick(View view) {
		String keyword = host.searchEdit.getText().toString();
		Logger.error("AAA", "keyword"+keyword);
		if(keyword!=null && keyword.length()>0)
		{
			host.keyword = keyword;
			// The dialog is only configured here, not shown.
			host.progressDialog = new ProgressDialog(host.context);
			host.progressDialog.setCanceledOnTouchOutside(false);
			host.progressDialog.setMessage("Loading......");
			host.progressDialog.setMax(100);
			host.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// A new FooterController replaces the old one on each search. It starts hidden, and
			// its next button gets a LoadMoreListener that reaches the host through this listener.
			host.footerBar = new FooterController(host.rootView.findViewById(R.id.FooterBar), host.context);
			host.footerBar.hide();
			host.footerBar.setNextClickListener(new LoadMoreListener(this));
			Logger.error("AAA", "keyword1"+keyword);
			host.startSearch(host.keyword);
			
			InputMethodManager imm = (InputMethodManager)SearchresultActivity0.appContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(host.searchEdit.getWindowToken(),0);
		}
		else
		{
			Toast.makeText(host.context, "can not input null", Toast.LENGTH_SHORT).show();
		}
	}

}
