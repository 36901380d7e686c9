/*
 * Static helpers for media handling. They create a file under an existing top-level directory and
 * re-decode text misread as Latin-1 into GBK. They also check that external storage is mounted,
 * read an MP3's genre with jaudiotagger, read the platform SDK level and store the play mode
 * preference.
 */
package org.drarorex.fenvarel.fetch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.Random;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3AudioHeader;
import org.jaudiotagger.audio.mp3.MP3File;

/**
 * Generally useful methods related to MP3 data -- file I/O,
 * charset conversions, etc.
 */
public class MediaUtils {
    
	private static final String musicDir = Environment.getExternalStorageDirectory()
			.getPath()
			+ "musicwizard" + "/";
	public static int sdkVersion=-1;
	
	
	private static Random random=new Random();
	private static boolean ready=false;
	private static CharsetEncoder latin1Encoder = Charset.forName("ISO-8859-1").newEncoder();
	private static CharsetDecoder gbkDecoder = Charset.forName("GBK").newDecoder();
	private static CharsetDecoder utf8Decoder = Charset.forName("UTF-8").newDecoder();
	
	/**
	 * Ensure that the file and directory structure to hold a
	 * file exists on the SD card.  Returns false if the
	 * parent path doesn't contain the SD card root.
	 */
	public static boolean ensureFileExists(String longFile){
		boolean exists=true;
		File file=new File(longFile);
		if(!file.exists()){
			// The top-level directory is the text up to the first '/' after index 0, so
			// "/sdcard/music/a.mp3" gives "/sdcard". With no such '/', indexOf returns -1 and the
			// result is false.
			int index=longFile.indexOf('/', 1);
			if(index<1){
				exists=false;
			}else{
				String parent=longFile.substring(0, index);
				File sd=new File(parent);
				if(!sd.exists()){
					exists=false;
				}else{
					Logger.error("AAA", "file"+file);
					File dir=file.getParentFile();
					// mkdirs' result isn't checked. A directory that couldn't be made shows up as
					// an IOException from createNewFile, which yields false.
					dir.mkdirs();
					try{
						exists=file.createNewFile();
					}catch(IOException ioe){
						Logger.error("ensureFileExists", "File creation failed", ioe);
						exists=false;
					}
				}
			}
		}
		
		return exists;
	}
	
	/**
	 * Convert encoding on a string assumed to already be GBK encoded, but
	 * read from a charset-naive source.
	 */
	public static String repairGbk(String gbkStr){
		final String gbkEncoded;
		try{
			// Each char is turned back into one byte with Latin-1, and the bytes are decoded as
			// GBK, so two misread chars can become one Chinese character. A char above U+00FF, or
			// bytes that aren't valid GBK, throw, and the input comes back unchanged.
			ByteBuffer byteBuffer=latin1Encoder.encode(CharBuffer.wrap(gbkStr));
			gbkEncoded=gbkDecoder.decode(byteBuffer).toString();
		}catch(Exception e){
			return gbkStr;
		}
		return gbkEncoded;
	}
	
	/**
	 * Throw up an alert message if the SD card media isn't mounted
	 * and readable / writable.
	 */
	public static boolean isSdCardMounted(Context context){
		boolean mounted=true;
		String sdState=Environment.getExternalStorageState();
		if(!sdState.equals(Environment.MEDIA_MOUNTED)){
			// Toast.makeText needs a thread with a Looper, so call this from the UI thread.
			Toast.makeText(context,"Please mount your SD card first!",Toast.LENGTH_LONG).show();
			mounted=false;
		}
		return mounted;
	}
	
	public static String readGenre(File file){
		String ret="unknown";
		try{
			boolean hasV1Tag=false;
			MP3File audioFile=(MP3File) AudioFileIO.read(file);
			hasV1Tag=audioFile.hasID3v1Tag();
			MP3AudioHeader audioHed=audioFile.getMP3AudioHeader();
			// Estimated length in seconds from size and bitrate: 4,000,000 bytes at 128 kbps gives
			// 32,000,000 / 128,000 = 250.
			float f=(float)(file.length()*8l)/(audioHed.getBitRateAsNumber()*1000l);
			// An ID3v2 genre (TCON) takes precedence over the ID3v1 one. On any exception,
			// including a non-MP3 file failing the cast, "unknown" is returned.
			if(audioFile.hasID3v2Tag()){
				ret=audioFile.getID3v2TagAsv24().getFirst("TCON").trim().toLowerCase();
			}else if(hasV1Tag){
				ret=audioFile.getID3v1Tag().getFirstGenre().trim().toLowerCase();
			}
			if(ret==null||"".equals(ret)){
				ret="unknown";
			}
			Logger.error("BBB", "readID3_genres----"+ret);
		}catch(Exception e){
			Logger.error("BBB", "readID3", e);
		}
		return ret;
	}
	
	public static int getSdkVersion() {
        try {
            // Build.VERSION.SDK is a string, and a non-numeric value yields 0.
            return Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    public static void savePlayMode(Context c,int max){
        SharedPreferences save=c.getSharedPreferences("playmodle", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=save.edit();
        editor.putInt("playmodle", max);
        // commit writes synchronously. The value lives under the key "playmodle" in the
        // preferences file of the same name.
        editor.commit();
    }
}
