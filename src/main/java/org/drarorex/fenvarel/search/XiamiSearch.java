/*
 * Searches a music service that answers in JSON, turning each entry of its "data" array into a
 * SearchResult. Previous/next page links are derived by rewriting the page number in the request
 * URL. As in the scraping search, CacheManager is checked first, and pageInfo is replaced on each
 * search and returned by getPageInfo. When SearchState.searchMethod is 1, the request time, a
 * request count and a score are accumulated under xiami keys in the "score" SharedPreferences.
 * getSongUrl returns its argument unchanged, because each JSON entry already carries the song
 * location.
 */
package org.drarorex.fenvarel.search;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.drarorex.fenvarel.fetch.Logger;

public class XiamiSearch{

	//页面跳转信息（上一页、下一页链接）
	PageLinks pageInfo;
	/**
	 * search needs this for CacheManager and SharedPreferences; the no-argument constructor leaves
	 * it null.
	 */
	private Context context;

	public XiamiSearch(Context context){
		this.context= context;
	}

	public XiamiSearch() {

	}

	/** 搜索音乐 */
	public List search(String reqURL) {
		List<SearchResult> result = new LinkedList<SearchResult>(); // 搜索结果列表，用存放解析的页面内容
		pageInfo = new PageLinks();
		InputStream is= null;
		BufferedInputStream wapBis = null;

		try{

			CacheManager.deleteExpiredFiles(context);

			if(CacheManager.isCached(reqURL,context)){

				// On a cache hit, index 0 is the result list and index 1 the PageLinks; no
				// request, timing or score update follows.
				SearchState.fromCache = true;
				Object[] object = CacheManager.loadCache(reqURL,context);
				result = (List<SearchResult >) object[0];
				pageInfo = (PageLinks) object[1];
			}else{

				// The timing covers only the connection and getResponseCode.
				long time1 = System.currentTimeMillis();
			URL url = new URL(reqURL);
			HttpURLConnection wapCon = (HttpURLConnection) url.openConnection();
			wapCon.setRequestProperty("User-Agent","Mozilla/5.0 (Windows; U; Windows NT 5.1; ja; rv:1.9.0.6) Gecko/2009011913 Firefox/3.0.6");
			wapCon.setDoInput(true);

			if (wapCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = wapCon.getInputStream();
				wapBis = new BufferedInputStream(is);

			}
			long time2 = System.currentTimeMillis();

			SharedPreferences preferences = context.getSharedPreferences("score",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();

			long time_temp = time2-time1;

			if(SearchState.searchMethod==1){
			long xiami_search_time = preferences.getLong("xiami_search_time_sum",0);
			int xiami_search_count = preferences.getInt("xiami_search_count_sum",0);

			editor.putLong("xiami_search_time_sum", xiami_search_time+time_temp);
			editor.putInt("xiami_search_count_sum", xiami_search_count+1);

			editor.commit();

			}
			String jsonString="";
			if (wapBis != null) {

				//将输入流转换成字符串
				byte[] b = new byte[4096];
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int r = 0;

				// Reads the whole body into memory before parsing; new String decodes it with the
				// platform default charset.
				while( (r=wapBis.read(b))!=-1)
				{
					bos.write(b,0,r);
				}
				jsonString = new String(bos.toByteArray());
			}

			// A non-200 response leaves jsonString empty, so nothing is parsed, scored or cached
			// and an empty list is returned.
			if(!"".equals(jsonString)&&jsonString!=null){
			//获得json对象处理
			 JSONObject jO = new JSONObject(jsonString);
			 JSONArray jA = jO.getJSONArray("data");

			 // getString throws when a key is missing. The catch at the end then returns the
			 // entries added so far, with no page links, score or cache update.
			 for(int i=0;i<jA.length();i++){
				 SearchResult sr =new  SearchResult();
				 JSONObject json =(JSONObject) jA.opt(i);
				 Logger.info("id-------->",json.getString("id"));
				 String songName = json.getString("name");
				 String singer = json.getString("artist_name");
				 // location is used directly as the song URL, which is why getSongUrl passes its
				 // argument through unchanged.
				 String songURL = json.getString("location");
				 String albumName = json.getString("album_name");
				 sr.album = albumName; // 设置专辑
				 sr.extra = ""; // 设置专辑链接
				 sr.artist = singer; // 设置歌手
				 sr.link = ""; // 设置链接
				 sr.size = ""; // 设置时间信息

				 sr.title = songName;// 设置歌名信息
				 sr.firstUrl = songURL; // 设置歌曲下载连接信息


				 result.add(sr); // 保存到搜索结果列表中

			 }
				// 从请求链接中取出当前页码
				String pageNo = reqURL.substring(reqURL
						.lastIndexOf("page="), reqURL
						.lastIndexOf("&key")).replace("page=", "");
				Logger.error("reqURL===>",reqURL);
				// reqURL must hold "page=" followed later by "&key". For "...page=3&key=abc",
				// pageNo is "3": prevUrl gets page=2, and nextUrl gets page=4 only if data was
				// non-empty.
				int tempno = Integer.parseInt(pageNo);
				if (tempno > 1) {
					pageInfo.prevUrl = reqURL.replace("page="
							+ pageNo, "page="
							+ (tempno - 1));
					if (jA.length() != 0) {
						pageInfo.nextUrl = reqURL
								.replace("page="
										+ pageNo,
										"page="
												+ (tempno + 1));
					}
				} else if (tempno <= 1) {
					// On page 1 or below there is no previous page, and a next link is set even
					// when data is empty.
					pageInfo.nextUrl = reqURL
							.replace("page="
									+ pageNo, "page="
									+ (tempno + 1));
				}

				/*****算法的执行效率评分********/
				if(SearchState.searchMethod==1){
				// Same rule as the other search: minus 10 for an empty result, plus 1 otherwise.
				if (result.size() == 0) {
					editor.putInt("xiami_score",
							preferences.getInt("xiami_score",0)-10);
					editor.commit();
				} else {
					editor.putInt("xiami_score",
							preferences.getInt("xiami_score",0)+1);
					editor.commit();
				}
				}
				//缓存结果，结果为0不被保存
				if(result==null||result.size()==0){

				}else{
					// Only non-empty results are cached.
					CacheManager.saveCache(result, pageInfo, reqURL,context);
				}
				// 关闭输入流
				wapBis.close();


			}

			}

		}  catch (Exception e) {
			e.printStackTrace();
		}
		// 返回搜索结果
		return result;
	}

	/** 函数返回目标页上一页，下一页的页面连接 */
	public PageLinks getPageInfo(String url) {
		// Ignores url and returns the links from the latest search, or null if search has not run
		// yet.
		return pageInfo;
	}

	/**
	 * 直接返回传入的地址
	 *
	 * */
	public String getSongUrl(String sURL) {
		return sURL;
	}




}
