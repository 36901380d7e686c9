/*
 * Process-wide holder of the playlist settings and the playlist text. load reads the save flag
 * from the "setting" preferences, the duration filter from the default preferences, and the text
 * from the private file ms_list_item. It then writes that text back and maps the "engine"
 * preference onto SearchState.engineType. save writes the flag and duration into "setting" and
 * rewrites the file. The duration it saves under set_fliter_duration is not the key load reads.
 */
package org.drarorex.fenvarel.fetch;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.drarorex.fenvarel.search.SearchState;

/**
 * This is a singleton class which stores user preferences for the 
 * organization of the playlist.
 * 这个单例类的目的是保存用户的设置
 */
public class PlaylistStore {
	
	private static PlaylistStore instance = null;
	
	private String filterDuration="0";
	private boolean saveEnabled;
	private String content;
	private StringBuffer buffer;
    private FileInputStream input;
    private String engine;
	/**
	 * synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized PlaylistStore getInstance(){
		if(instance==null){
			instance=new PlaylistStore();
		}
		return instance;
	}
	public void setSaveEnabled(boolean isSave){
		saveEnabled=isSave;
	}
	public void load(final Context context){
		boolean isSave;
		String filterDuration;
		// A fresh buffer per call keeps repeated loads from appending to earlier text.
		buffer=new StringBuffer();
		SharedPreferences preferece=context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		isSave=preferece.getBoolean("set_issave", true);
		filterDuration=PreferenceManager.getDefaultSharedPreferences(context).getString("timefilter", "5000");
		setSaveEnabled(isSave);
		setFilterDuration(filterDuration);
		try{
			// On first run the file is missing, so the catch leaves the buffer empty, content
			// becomes "" and an empty file is written.
			input=context.openFileInput("ms_list_item");
			java.io.InputStreamReader reader=new java.io.InputStreamReader(input);
			char[] buff=new char[1024];
			int length;
			// The reader decodes with the default charset across chunk boundaries.
			while((length=reader.read(buff))!=-1){
				buffer.append(buff,0,length);
			}
		}catch(FileNotFoundException e){
		    Logger.info("AAA", "the first use");
		} catch (IOException e) {
			e.printStackTrace();
        } finally{
			if(input!=null){
				try{
					input.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		// setContent also rewrites ms_list_item, so load writes back the file it just read.
		setContent(buffer.toString(), context);
		// Engine "1" sets engineType to 0, and "2" (the default) sets it to 1. Any other value
		// leaves engineType unchanged.
		engine=PreferenceManager.getDefaultSharedPreferences(context).getString("engine", "2");
    	final String first="1";
    	final String second="2";
    	if(engine.equals(first)){
    		SearchState.engineType=0;
    	}else if(engine.equals(second)){
    		SearchState.engineType=1;
    	}
		
	}
	public void save(final Context context){
	    //将一个跟新好的表
		final SharedPreferences.Editor editor=context.getSharedPreferences("setting",Context.MODE_PRIVATE).edit();
		editor.putBoolean("set_issave", saveEnabled);
		editor.putString("set_fliter_duration", filterDuration);
		editor.commit();//xml文件的硬盘保存
		try {
            final FileOutputStream fos=context.openFileOutput("ms_list_item", Context.MODE_PRIVATE);
            // content must have been set by load or setContent before save, since getBytes is
            // called on it. The bytes use the default charset, which is what load's reader decodes
            // with.
            fos.write(this.getContent().getBytes());//更新ms_list_item文件
            fos.flush();
            fos.close();
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        }catch(final IOException e){
        	e.printStackTrace();
        }
	}
	
	//****************************************get with  set ********************************
	
	public String getFilterDuration(){
		return filterDuration;
	}
	public void setFilterDuration(final String filterDuration){
		this.filterDuration=filterDuration;
	}
	public String getContent() {
        return content;
    }
    public void setContent(final String content,final Context context) {
        // Memory is updated before the write, so a failed write leaves content changed while the
        // file keeps its old text.
        this.content = content;
        try {
            final FileOutputStream fos=context.openFileOutput("ms_list_item", Context.MODE_PRIVATE);
            fos.write(this.getContent().getBytes());
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch(IOException e){
        	e.printStackTrace();
        }
    }
    
}
