/*
 * Static HTTP helpers that download and downsample an image, or read a whole response body as text
 * in the platform charset or as GB2312. Bytes are copied through copyStream in 4 KB chunks, and
 * streams are released through closeQuietly in finally blocks. On failure the bitmap helper
 * returns null after an IOException, and the text helpers log the error and return an empty
 * string.
 */
package org.drarorex.fenvarel.fetch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils {
	/**
	 * Reads the whole image into memory first so the bytes can be decoded twice: once for bounds
	 * only, then once for pixels at the chosen sample size.
	 */
	public static Bitmap downloadBitmap(String url){
		Bitmap rsltBmp=null;
		BufferedInputStream in = null;
		BufferedOutputStream out=null;
		try{
			
			in = new BufferedInputStream(new URL(url).openStream(), 4*1024);
	        final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 4*1024);
            copyStream(in, out);
            out.flush();
            final byte[] data = dataStream.toByteArray();
            
            
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the decode only fills outWidth and outHeight and
            // returns no bitmap.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length,opt); 
            opt.inJustDecodeBounds = false;
            // scale down so the height is about 200 pixels
            float hdelta = opt.outHeight / (float) 200;
            // Truncation picks the factor: a height of 1000 gives 5.0 and a height of 450 gives
            // 2.25, which becomes 2; any height under 200 gives 0, which is raised to 1 below. The
            // decoder may round a factor that is not a power of two down, so 5 can act as 4.
            opt.inSampleSize = (int)hdelta;
            if (opt.inSampleSize <= 0) {
                opt.inSampleSize = 1;
            }
            rsltBmp = BitmapFactory.decodeByteArray(data, 0, data.length,opt);
    		if(rsltBmp!=null){
    			int  wend = rsltBmp.getWidth();
    			int hend = rsltBmp.getHeight();
    			Logger.error("A","wend"+ wend);
    			Logger.error("A", "hend"+ hend);
    		}
		}catch(IOException e){
			return null;
		}finally {
			closeQuietly(in);
			closeQuietly(out);
		}
		
		return rsltBmp;
	}
	/**
	 * Decodes the body with the platform default charset through new String(byte[]). Any
	 * exception, including the IOException getInputStream throws for an error status, is logged
	 * and turns the result into an empty string.
	 */
	public  static String fetchString(String urlStr){
    	
    	InputStream in=null;
    	BufferedOutputStream out=null;
    	try {
            final URL url = new URL(urlStr);
            final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; ja; rv:1.9.0.6) Gecko/2009011913 Firefox/3.0.6");
            
            urlConnection.setDoInput(true);
            in = new BufferedInputStream(urlConnection.getInputStream(), 4*1024);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 4*1024);
            copyStream(in, out);
            out.flush();

            final byte[] data = dataStream.toByteArray();
           return new String(data);
           
        }catch (Exception e) {	
        	Logger.warn("AAA", "file cannt find");
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            
        }
		return "";
    }
	/**
	 * Sends the same request as fetchString but decodes the stream as GB2312 characters and
	 * appends them to a builder; any exception gives an empty string.
	 */
	public  static String fetchGb2312(String urlStr){
    	
    	InputStreamReader in=null;
    	try {
            final URL url = new URL(urlStr);
            final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; ja; rv:1.9.0.6) Gecko/2009011913 Firefox/3.0.6");
            
            urlConnection.setDoInput(true);
            in = new InputStreamReader(urlConnection.getInputStream(), "GB2312");
           
            StringBuilder strBuil=new StringBuilder(4*1024);
            char[] buf=new char[4*1024];
            int len;
            // Loops until read returns -1 at the end of the stream.
            while( (len=in.read(buf, 0,buf.length))>0){
            	strBuil.append(buf, 0, len);
            }
            return strBuil.toString();
           
        }catch (Exception e) {	
        	Logger.error("AAA", "", e);
        } finally {
            closeQuietly(in);
            closeQuietly(null);
        }
		return "";
    }
	
	/**
	 * Ignores null and swallows close errors, so cleanup in a finally block cannot replace the
	 * method's result.
	 */
	private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
	
	/**
	 * Copies until the end of the stream without closing or flushing either stream; the callers
	 * flush and close.
	 */
	private static void copyStream(InputStream in, OutputStream out) throws IOException {
        final byte[] b = new byte[4096];
        for (int read; (read = in.read(b)) != -1;) {
            out.write(b, 0, read);
        }
    }
}
