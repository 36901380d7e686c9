/*
 * Fetches album artwork on a background thread and hands it to an ArtworkListener. loadArtwork
 * asks last.fm for album info first. If that yields no usable image, it asks for the artist's
 * images instead. The first bitmap obtained is scaled, given a faded mirror strip by
 * addReflection, and published as progress. The listener hears the start, the artwork, and at the
 * end whether nothing was found. Cancelling drops the listener.
 */
package org.drarorex.fenvarel.fetch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;

/*
 * This is the albumArt task.
 */
@SuppressWarnings("unchecked")
public class AlbumArtTask extends AsyncTask{
	/**
	 * density is static, so each new task overwrites it, and every task's addReflection scales by
	 * the density of the most recently constructed one.
	 */
	public AlbumArtTask(Context context,ArtworkListener listener){
		this.listener=listener;
		density=context.getResources().getDisplayMetrics().density;
	}
	private ArtworkListener listener=null;
	protected void onPreExecute(){
		if(listener!=null){
			listener.onArtworkStart();
		}
	}
	/**
	 * params[0] is the artist and params[1] the album, so at least two elements are needed.
	 * Returns 1 once a bitmap has been published, and 0 when both lookups fail.
	 */
	protected Integer loadArtwork(String... params){
		String artist=params[0];
		String album=params[1];
		if(artist==null||artist.length()<1){
			artist="unknown";
		}if(album==null||album.length()<1){
			album="unknown";
		}//加载last.fm的服务器
		String albumInfoUrl=LastFmUrls.albumInfoUrl(artist, album);//这里产生一个借口地址，供last。fm
		String xml=NetUtils.fetchString(albumInfoUrl);//得到返回的文件
		String imageUrl=extractImageTagUrl(xml);
		if(imageUrl!=null){
			Bitmap art=NetUtils.downloadBitmap(imageUrl);
			if(art!=null){
				publishProgress(new Bitmap[]{addReflection(art)});
				return 1;
			}
		}
		String artImagesUrl=LastFmUrls.artistImagesUrl(artist);
		xml=NetUtils.fetchString(artImagesUrl);
		imageUrl=parseLargeImageUrl(xml);
		if(imageUrl!=null){
			Bitmap art=NetUtils.downloadBitmap(imageUrl);
			if(art!=null){
				
				publishProgress(new Bitmap[]{addReflection(art)});
				return 1;
			}
		}
		return 0;
	}
	
	private static String extractImageTagUrl(String xml){
		if(xml==null){
			return null;
		}
		String imgURL=CheckTask.substringBetween(xml, "extralarge\">", "</image>");
		if(imgURL!=null){
			imgURL=imgURL.trim();
		}
		return imgURL;
	}
	/**
	 * Works in two passes. The first isolates the text after "extralarge" up to /size>. The second
	 * takes what lies between that text's first > and next <, so a segment ending in >  a.jpg </
	 * gives a.jpg after trimming.
	 */
	private static String parseLargeImageUrl(String xml){
		String imageUrl=null;
		if(xml!=null){
			String imageTag=CheckTask.substringBetween(xml, "\"extralarge\"", "/size>");
			if(imageTag!=null){
				imageUrl=CheckTask.substringBetween(imageTag, ">", "<");
				if(imageUrl!=null){
					imageUrl=imageUrl.trim();
				}
			}
		}
		return imageUrl;
	}
	private static float density;
	private static Bitmap addReflection(Bitmap original){
		Bitmap input;
		try{
			// Scales by screen density, so 300x300 at density 1.5 becomes 450x450. If scaling
			// throws, the unscaled original is returned.
			input=Bitmap.createScaledBitmap(original, (int) (original.getWidth()*density),(int)(original.getHeight()*density),true);
		}catch(Exception e){
			return original;
		}
		final int originalWidth=input.getWidth();
		final int originalheight=input.getHeight();
		final int reflectionGap=4;
		Matrix matrix=new Matrix();
		matrix.preScale(1, -1);
		Bitmap reflectionImage;
		Bitmap bitmapWithReflection;
		try{
			// The strip is the quarter of rows starting at height/4, and the output is a quarter
			// taller: 450 rows give a 112-row strip and a 562-row bitmap. If either allocation
			// throws, the scaled image comes back without reflection.
			reflectionImage=Bitmap.createBitmap(input,0,originalheight/4,originalWidth,originalheight/4,matrix,false);
			bitmapWithReflection=Bitmap.createBitmap(originalWidth,originalheight+originalheight/4,Bitmap.Config.ARGB_8888);
		}catch(Exception e){
			return input;
		}
		Canvas canvas=new Canvas(bitmapWithReflection);
		canvas.drawBitmap(input, 0, 0, null);
		Paint defaultPaint=new Paint();
		canvas.drawRect(0, originalheight, originalWidth, originalheight+reflectionGap, defaultPaint);
		canvas.drawBitmap(reflectionImage,0,originalheight+reflectionGap,null);
		Paint paint=new Paint();
		LinearGradient shader=new LinearGradient(0,input.getHeight(),0,bitmapWithReflection.getHeight()+reflectionGap,0x70ffffff,0x00ffffff,Shader.TileMode.CLAMP);
		paint.setShader(shader);
		// DST_IN keeps what is already drawn but multiplies its alpha by the gradient. The
		// gradient runs from 0x70 at the image's bottom edge to fully transparent, which fades out
		// the band and the reflection.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0,originalheight,originalWidth,bitmapWithReflection.getHeight()+reflectionGap,paint);
		return bitmapWithReflection;
	}
	protected void showArtwork(Bitmap...params){
		if(listener!=null){
			listener.onArtwork(params[0]);
		}
	}
	protected void onLoadResult(Integer result){
		if(listener!=null){
			listener.onArtworkFinished(result!=1);
		}
	}
	protected Object doInBackground(Object[] params){
		// The cast requires execute to have been given an actual String[], such as execute(new
		// String[]{artist, album}).
		return loadArtwork((String[])params);
	}
	@Override
	protected void onPostExecute(Object param){
		onLoadResult((Integer)param);
	}
	@Override
	protected void onProgressUpdate(Object[] values) {
		showArtwork((Bitmap[]) values);
	}
	@Override
	protected void onCancelled() {
		// With the listener cleared, progress and result callbacks arriving after cancellation are
		// ignored.
		listener=null;
	}
}
