/*
 * Shows a tag editor for one audio file: loaded values appear in read-only labels and editable
 * fields, and a save button starts a SaveTagTask. Title, artist, album, path and cause come from
 * the fragment arguments in onCreate, and loadTags reads the file for the genre before
 * onCreateView copies the values into the views. The save task reference and media scanner kept
 * here are shared with SaveTagTask and ScanConnectionClient, and context and pager are set when
 * the fragment attaches.
 */
package org.fenvarel;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.File;
import java.lang.ref.WeakReference;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.id3.ID3v1Tag;
import org.jaudiotagger.tag.id3.ID3v24Tag;

public class TagEditFragment extends SherlockFragment {
	/**
	 * The edit fields hold the values to save; the old-value labels show what was loaded and are
	 * rewritten after a successful save.
	 */
	EditText titleEdit, artistEdit, albumEdit, genreEdit;
	TextView oldFilenameView, oldTitleView, oldArtistView, oldAlbumView, oldGenreView;
	Button saveButton;
	
	String title, artist, album;
    String filePath;
    String genre;
    String cause;
	Context context;

    /**
     * Set by SaveClickListener when a save starts and cleared by SaveTagTask when it completes.
     */
    WeakReference saveTask;

    MediaScannerConnection scanner;
	EditPager pager;
	/**
	 * The empty constructor lets the system recreate the fragment; pager is then set in onAttach.
	 */
	public TagEditFragment(){
	}
	TagEditFragment(EditPager pager){
		this.pager=pager;
	}
	

	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	context=activity;
    	// The attaching activity must be an EditPager, or this cast throws.
    	pager=(EditPager) activity;
    	

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	
        super.onActivityCreated(savedInstanceState);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Arguments must be set before onCreate; without them getArguments returns null and these
    	// reads throw.
    	Bundle args = getArguments();
        title = args.getString("_titles");
        artist = args.getString("_artists");
        album = args.getString("_albums");
        filePath = args.getString("f_path");
        cause = args.getString("cause");

        // Runs before onCreateView, so the genre is known when the views are filled.
        loadTags(filePath);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.edit, container, false);
    	
		oldFilenameView = (TextView) view.findViewById(R.id.id3_old_filename);
		oldTitleView = (TextView) view.findViewById(R.id.id3_old_title);
		oldArtistView = (TextView) view.findViewById(R.id.id3_old_artist);
		oldAlbumView = (TextView) view.findViewById(R.id.id3_old_album);
		oldGenreView = (TextView) view.findViewById(R.id.id3_old_genre);
		titleEdit = (EditText) view.findViewById(R.id.et_title);
		artistEdit = (EditText) view.findViewById(R.id.et_artist);
		albumEdit = (EditText) view.findViewById(R.id.et_album);
		genreEdit = (EditText) view.findViewById(R.id.et_genre);

		saveButton = (Button) view.findViewById(R.id.btn_save);
		saveButton.setOnClickListener(new SaveClickListener(this));
		
		// Each label and field is filled only for a value that was found; missing ones keep the
		// layout's defaults.
		if (filePath != null)
			oldFilenameView.setText(filePath);

		if (title != null) {
			oldTitleView.setText(title);
			titleEdit.setText(title);
		}

		if (artist != null) {
			oldArtistView.setText(artist);
			artistEdit.setText(artist);
		}

		if (album != null) {
			oldAlbumView.setText(album);
			albumEdit.setText(album);
		}

		if (genre != null) {
			oldGenreView.setText(genre);
			genreEdit.setText(genre);
		}
		return view;
    }

    @Override
    public void onPause() {
    	super.onPause();
    }
        

    @Override
    public void onResume() {
    	super.onResume();
    	
    }
    
    @Override
    public void onStart(){
    	super.onStart();
    	
    }
    
    @Override
    public void onStop(){
    	super.onStop();
    }
    
	/**
	 * Reads the file as an MP3 and prefers its ID3v2 tag, viewed as version 2.4, over ID3v1,
	 * trimming and lowercasing values. Any failure, including a file that is not an MP3, is
	 * swallowed and leaves genre as it was.
	 */
	void loadTags(String filePath) {
		StringBuffer info = new StringBuffer();
		try {
			MP3File f = (MP3File) AudioFileIO.read(new File(filePath));
			f.getAudioHeader().getTrackLength();
			
			boolean id3v1_exist = f.hasID3v1Tag(), id3v2_exist = f.hasID3v2Tag(); 
            if(id3v2_exist)
            {
                ID3v24Tag id3v2 = f.getID3v2TagAsv24();
                String oldTitle = id3v2.getFirst("TIT2").trim().toLowerCase();
                String oldArtist = id3v2.getFirst("TPE1").trim().toLowerCase();
                String oldAlbum = id3v2.getFirst("TALB").trim().toLowerCase();
                genre = id3v2.getFirst("TCON").trim().toLowerCase();

            } else if(id3v1_exist){
                ID3v1Tag id3v1 = f.getID3v1Tag();
                String oldTitle = id3v1.getFirstTitle().trim().toLowerCase();
                String oldArtist = id3v1.getFirst(FieldKey.ARTIST).trim().toLowerCase();
                String oldAlbum = id3v1.getFirst(FieldKey.ALBUM).trim().toLowerCase();
                genre = id3v1.getFirstGenre().trim().toLowerCase();
            }
			
		} catch (Exception e) {
		}

	}


}
