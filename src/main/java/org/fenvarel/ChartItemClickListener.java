/*
 * Turns a tap on a ChartFragment row into a navigation call, choosing the target purely from the
 * row's position. Positions 0 to 4 pass a fixed chart-page URL to Chartlist.launch. Positions 5 to
 * 21 append the fragment's GBK-encoded query text to a tag-query URL and pass it to
 * SgTaglist.start. These indices must stay aligned with the order of addRowTitle calls in
 * ChartFragment.populateChartList.
 */
package org.fenvarel;

import android.view.View;
import android.widget.AdapterView;

class ChartItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Kept for chartItems, context and urlEncode, all of which are read at click time.
	 */
	final ChartFragment chartFragment;

	ChartItemClickListener(ChartFragment fragment) {
		chartFragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView l, View v, int position, long id) {
		// Positions at or past the row count do nothing. Inside the range at most one of the
		// distinct position tests below matches, and a position above 21 falls through with no
		// action.
		if ((position < chartFragment.chartItems.size())) {

			if(position==0){
				// A fixed URL needing no encoding; only the first five rows use Chartlist.
				Chartlist.launch(chartFragment.context, "http://music.sogou.com/song/enpop_1.html?w=02013000&dr=1");
			}
			if(position==1){
				Chartlist.launch(chartFragment.context, "http://music.sogou.com/song/chinesep_1.html?w=02013000&dr=1");
			}
			if(position==2){
				Chartlist.launch(chartFragment.context, "http://music.sogou.com/song/jkpop_1.html?w=02013000&dr=1");
			}
			if(position==3){
				Chartlist.launch(chartFragment.context, "http://music.sogou.com/song/webbillboardp_1.html?w=02013000&dr=1");
			}
			if(position==4){
				Chartlist.launch(chartFragment.context, "http://music.sogou.com/song/ukp_1.html?w=02013000&dr=1");
			}
			if(position==5){
				// The query term goes through chartFragment.urlEncode, so if encoding fails the
				// URL carries an empty query followed by the remaining parameters.
				SgTaglist.start(chartFragment.context, "http://mp3.sogou.com/tag.so?query="+ chartFragment.urlEncode("乡村")+"&w=02200000");
			}
			if(position==6){
				SgTaglist.start(chartFragment.context, "http://mp3.sogou.com/tag.so?query="+ chartFragment.urlEncode("拉丁")+"&w=02200000&dr=1");
			}
			if(position==7){
				SgTaglist.start(chartFragment.context, "http://mp3.sogou.com/tag.so?query="+ chartFragment.urlEncode("爵士蓝调")+"&w=02200000&dr=1");
			}
			if(position==8){
				SgTaglist.start(chartFragment.context, "http://mp3.sogou.com/tag.so?query="+ chartFragment.urlEncode("说唱")+"&w=02200000&dr=1");
			}
			if(position==9){
				SgTaglist.start(chartFragment.context, "http://mp3.sogou.com/tag.so?query="+ chartFragment.urlEncode("摇滚")+"&w=02200000&dr=1");
			}
			if(position==10){
				SgTaglist.start(chartFragment.context, "http://mp3.sogou.com/tag.so?query="+ chartFragment.urlEncode("电子音乐")+"&w=02200000&dr=1");
			}
			if(position==11){
				SgTaglist.start(chartFragment.context, "http://mp3.sogou.com/tag.so?query="+ chartFragment.urlEncode("嘻哈")+"&w=02200000&dr=1");
			}
			if(position==12){
				SgTaglist.start(chartFragment.context, "http://mp3.sogou.com/tag.so?query="+ chartFragment.urlEncode("古典音乐")+"&w=02200000&dr=1");
			}
			if(position==13){
				SgTaglist.start(chartFragment.context, "http://mp3.sogou.com/tag.so?query="+ chartFragment.urlEncode("英语")+"&w=02200000&dr=1");
			}
			if(position==14){
				SgTaglist.start(chartFragment.context, "http://mp3.sogou.com/tag.so?query="+ chartFragment.urlEncode("法语")+"&w=02200000&dr=1");
			}
			if(position==15){
				SgTaglist.start(chartFragment.context, "http://mp3.sogou.com/tag.so?query="+ chartFragment.urlEncode("德语")+"&w=02200000&dr=1");
			}
			if(position==16){
				SgTaglist.start(chartFragment.context, "http://mp3.sogou.com/tag.so?query="+ chartFragment.urlEncode("西班牙语")+"&w=02200000&dr=1");
			}
			if(position==17){
				SgTaglist.start(chartFragment.context, "http://mp3.sogou.com/tag.so?query="+ chartFragment.urlEncode("意大利语")+"&w=02200000&dr=1");
			}
			if(position==18){
				SgTaglist.start(chartFragment.context, "http://mp3.sogou.com/tag.so?query="+ chartFragment.urlEncode("日语")+"&w=02200000&dr=1");
			}
			if(position==19){
				SgTaglist.start(chartFragment.context, "http://mp3.sogou.com/tag.so?query="+ chartFragment.urlEncode("韩语")+"&w=02200000&dr=1");
			}
			if(position==20){
				SgTaglist.start(chartFragment.context, "http://mp3.sogou.com/tag.so?query="+ chartFragment.urlEncode("俄语")+"&w=02200000&dr=1");
			}
			// This is the last mapped row; a row added to the fragment needs a new branch here, or
			// tapping it does nothing.
			if(position==21){
				SgTaglist.start(chartFragment.context, "http://mp3.sogou.com/tag.so?query="+ chartFragment.urlEncode("印度语")+"&w=02200000&dr=1");
			}

		}
	}
}
