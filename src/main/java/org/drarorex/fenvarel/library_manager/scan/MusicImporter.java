/*
 * Builds the music library, and optionally a named playlist, from MP3 files on external storage. A
 * ScanTask from createTask drives it: collectFiles walks folders depth-first to gather candidate
 * files, then importFile is called once per file to read its tags, write or refresh the library
 * row keyed by m_fpath and, when a list name is set, the playlist row. removeMissingFiles runs on
 * a separate thread and drops library rows whose files are gone. count and listCount build up
 * across importFile calls and are read once the loop ends.
 */
package org.drarorex.fenvarel.library_manager.scan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3AudioHeader;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.id3.AbstractID3v2Tag;
import org.jaudiotagger.tag.id3.ID3v1Tag;
import org.drarorex.fenvarel.fetch.Logger;
import org.drarorex.fenvarel.library_manager.LibraryUris;
import org.drarorex.fenvarel.library_manager.PlaylistDatabase;

public class MusicImporter 
{
	Context context;
	/**
	 * ScanTask closes playlistDb once its import loop ends.
	 */
	PlaylistDatabase playlistDb;
	/**
	 * Null means no playlist rows are written; otherwise it is the list name passed to playlistDb
	 * for each update and insert.
	 */
	String mListName;
	Integer aInsertCount=1;
	/**
	 * Counts library inserts made by importFile; it is overwritten with listCount whenever a
	 * playlist row is inserted, and ScanTask reports it at the end.
	 */
	int count=0;
	int listCount=0;
	
	public MusicImporter(Context context,String name)
	{
		this.context=context;
		mListName=name;
		playlistDb=new PlaylistDatabase(context);
	}

	/**
	 * Deletes each library row it reaches whose path, read from column 5 of the all-columns query,
	 * no longer names an existing file; any exception ends the pass and is only printed.
	 */
	public void removeMissingFiles()
	{
		Cursor c = context.getContentResolver().query( LibraryUris.contentUri, null, null, null, null );
		if(c!=null)
		{
			try
			{
			while (c.moveToNext()) 
			{
				String path=c.getString(5);
				File f=new File(path);
				if(!f.exists())
				{
					context.getContentResolver().delete( LibraryUris.contentUri, "m_fpath=?", new String[]{path});
				}
			}
			c.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * Returns null unless external storage is mounted, so callers must check before start(); the
	 * same ProgressViews is passed both for display and as the source of the cancel flag.
	 */
	public BackgroundTask createTask(ProgressViews views,int mode)
	{
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED))
		{
			return new ScanTask(this,views,mode,views);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Reads one MP3 and upserts its library row, then its playlist row; any failure, such as a
	 * non-MP3 file failing the cast, a read error or a missing bit rate, is printed and the file
	 * is skipped so the scan goes on.
	 */
	final void importFile(File f)
	{


		try
		{
			MP3File audiofile=(MP3File) AudioFileIO.read(f);
    	
			boolean hasID3V1Tag=audiofile.hasID3v1Tag();
    	
			MP3AudioHeader info=audiofile.getMP3AudioHeader();
			// Example: a 4,000,000-byte file with a bit rate of 128 gives 32,000,000 / 128,000 =
			// 250.0.
			float duration=(float)(f.length()*8L)/(info.getBitRateAsNumber()*1000L);

			String title="";
			String album="";
			String artist="";
			String genre="";

			// An ID3v2 tag wins over ID3v1, and tag values are trimmed and lowercased; with
			// neither tag, the file name becomes the title and the other fields become unknown.
			if(audiofile.hasID3v2Tag())
			{
				AbstractID3v2Tag tag2=audiofile.getID3v2Tag();
				title= tag2.getFirst("TIT2").trim().toLowerCase();
				artist=tag2.getFirst("TPE1").trim().toLowerCase();
				album=tag2.getFirst("TALB").trim().toLowerCase();
				genre=tag2.getFirst("TCON").trim().toLowerCase();
			}
			else if(hasID3V1Tag)
			{
				ID3v1Tag tag1=audiofile.getID3v1Tag();
				title=tag1.getFirstTitle().trim().toLowerCase();
				artist=tag1.getFirst(FieldKey.ARTIST).trim().toLowerCase();
				album=tag1.getFirst(FieldKey.ALBUM).trim().toLowerCase();
				genre=tag1.getFirstGenre().trim().toLowerCase();
			}
			else
			{
				title=f.getName();
				artist="unknown";
				album="unknown";
				genre="unknown";
			}
				
			// Blank tag values fall back the same way, e.g. a tag with an empty artist stores
			// unknown.
			if(title==null || "".equals(title))
			{
				title=f.getName();
			}
				
				
			if(artist==null || "".equals(artist))
			{
				artist="unknown";
			}

			if(album==null || "".equals(album))
			{
				album="unknown";
			}
				
			if(genre==null || "".equals(genre))
			{
				genre="unknown";
			}
				

			Logger.error("AAA",genre+"genres-------------");
			//Map numeric genre codes such as (125) to their names
			String cleaned=genre.replace("(", "");
			cleaned=cleaned.replace(")", "");
			try
			{
				int gid=Integer.parseInt(cleaned.trim());
				String gname=(String) genreNames().get(gid);
				cleaned=gname.toLowerCase();
			}
			catch(Exception e)
			{
			
			}
			
			Logger.error("AAA",cleaned+"genres-------------");
			
			Logger.error("AAA","artistbbbbbbbbbb"+artist);
			ContentValues cv = new ContentValues();
			cv.put( "m_title", title );
			cv.put( "m_artist", artist);
			cv.put( "m_album", album );
			cv.put( "m_genres", cleaned );
			// The duration is stored in milliseconds, e.g. 250.0 seconds becomes 250000.
			cv.put( "r_duration", (int) (duration*1000) );
				
			// Updates first by path; zero rows means the file is new, so it is inserted with its
			// path and counted, while rescanning a known file only refreshes its tags and adds
			// nothing to count.
			int result=context.getContentResolver().update( LibraryUris.contentUri, cv, "m_fpath=?", new String[]{f.getAbsolutePath()});
			Logger.info("BBB", "result----------------"+result);
			if(result<=0)
			{
				cv.put("m_fpath",f.getAbsolutePath());
				context.getContentResolver().insert(LibraryUris.contentUri, cv );
				count++;
			}
			Logger.error("BBB", "mListName"+mListName);
			if(mListName!=null)
			{
				ContentValues pl=new ContentValues();
				pl.put("m_title",title);
				pl.put("m_artist",artist);
				pl.put("m_album",album);
				pl.put("m_genres",cleaned);
				pl.put("r_duration",(int) (duration*1000));
					
				// The playlist uses the same update-then-insert order, keyed by path within
				// mListName.
				int result2=playlistDb.update(mListName,pl,"m_fpath=?",new String[]{f.getAbsolutePath()});
				if(result2<=0)
				{
					// look up the song ID in the library
					Cursor c = context.getContentResolver().query(LibraryUris.contentUri, new String[] {"_id"}, "m_fpath=?", new String[]{f.getAbsolutePath()}, null);
					int songid=-1;
					if(c!=null)
					{
						if(c.moveToFirst())
						{
							songid=c.getInt(0);
						}
						c.close();
					}
					
					pl.put("m_sid", songid);
					pl.put("r_duration",(int) (duration*1000));
					pl.put("m_fpath",f.getAbsolutePath());
					playlistDb.insert(mListName,pl);
					listCount++;
					// After a playlist insert, count holds the playlist insert total rather than
					// the library insert total.
					count=listCount;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new map from genre codes 0 to 125 to names on every call, so it is rebuilt for each
	 * imported file; keys are boxed Integers, which match the boxed int passed to get.
	 */
	private HashMap genreNames()
	{
		HashMap names=new HashMap();
		
		names.put(0,"Blues");
			names.put(1,"Classic Rock");
			names.put(2,"Country");
			names.put(3,"Dance");
			names.put(4,"Disco");
			names.put(5,"Funk");
			names.put(6,"Grunge");
			names.put(7,"Hip-Hop");
			names.put(8,"Jazz");
			names.put(9,"Metal");
			
			names.put(10,"New Age");
			names.put(11,"Oldies");
			names.put(12,"Other");
			names.put(13,"Pop");
			names.put(14,"R&B");
			names.put(15,"Rap");
			names.put(16,"Reggae");
			names.put(17,"Rock");
			names.put(18,"Techno");
			names.put(19,"Industrial");
			
			names.put(20,"Alternative");
			names.put(21,"Ska");
			names.put(22,"Death Metal");
			names.put(23,"Pranks");
			names.put(24,"Soundtrack");
			names.put(25,"Euro-Techno");
			names.put(26,"Ambient");
			names.put(27,"Trip-Hop");
			names.put(28,"Vocal");
			names.put(29,"Jazz+Funk");
			
			names.put(30,"Fusion");
			names.put(31,"Trance");
			names.put(32,"Classical");
			names.put(33,"Instrumental");
			names.put(34,"Acid");
			names.put(35,"House");
			names.put(36,"Game");
			names.put(37,"Sound Clip");
			names.put(38,"Gospel");
			names.put(39,"Noise");
			
			names.put(40,"AlternRock");
			names.put(41,"Bass");
			names.put(42,"Soul");
			names.put(43,"Punk");
			names.put(44,"Space");
			names.put(45,"Meditative");
			names.put(46,"Instrumental Pop");
			names.put(47,"Instrumental Rock");
			names.put(48,"Ethnic");
			names.put(49,"Gothic");
			
			names.put(50,"Darkwave");
			names.put(51,"Techno-Industrial");
			names.put(52,"Electronic");
			names.put(53,"Pop-Folk");
			names.put(54,"Eurodance");
			names.put(55,"Dream");
			names.put(56,"Southern Rock");
			names.put(57,"Comedy");
			names.put(58,"Cult");
			names.put(59,"Gangsta");
			
			names.put(60,"Top 40");
			names.put(61,"Christian Rap");
			names.put(62,"Pop/Funk");
			names.put(63,"Jungle");
			names.put(64,"Native American");
			names.put(65,"Cabaret");
			names.put(66,"New Wave");
			names.put(67,"Psychadelic");
			names.put(68,"Rave");
			names.put(69,"Showtunes");
			
			names.put(70,"Trailer");
			names.put(71,"Lo-Fi");
			names.put(72,"Tribal");
			names.put(73,"Acid Punk");
			names.put(74,"Acid Jazz");
			names.put(75,"Polka");
			names.put(76,"Retro");
			names.put(77,"Musical");
			names.put(78,"Rock & Roll");
			names.put(79,"Hard Rock");
			
			names.put(80,"Folk");
			names.put(81,"Folk-Rock");
			names.put(82,"National Folk");
			names.put(83,"Swing");
			names.put(84,"Fast Fusion");
			names.put(85,"Bebob");
			names.put(86,"Latin");
			names.put(87,"Revival");
			names.put(88,"Celtic");
			names.put(89,"Bluegrass");
			
			names.put(90,"Avantgarde");
			names.put(91,"Gothic Rock");
			names.put(92,"Progressive Rock");
			names.put(93,"Psychedelic Rock");
			names.put(94,"Symphonic Rock");
			names.put(95,"Slow Rock");
			names.put(96,"Big Band");
			names.put(97,"Chorus");
			names.put(98,"Easy Listening");
			names.put(99,"Acoustic");
			
			
			names.put(100,"Humour");
			names.put(101,"Speech");
			names.put(102,"Chanson");
			names.put(103,"Opera");
			names.put(104,"Chamber Music");
			names.put(105,"Sonata");
			names.put(106,"Symphony");
			names.put(107,"Booty Bass");
			names.put(108,"Primus");
			names.put(109,"Porn Groove");
			
			names.put(110,"Satire");
			names.put(111,"Slow Jam");
			names.put(112,"Club");
			names.put(113,"Tango");
			names.put(114,"Samba");
			names.put(115,"Folklore");
			names.put(116,"Ballad");
			names.put(117,"Power Ballad");
			names.put(118,"Rhythmic Soul");
			names.put(119,"Freestyle");
			
			names.put(120,"Duet");
			names.put(121,"Punk Rock");
			names.put(122,"Drum Solo");
			names.put(123,"Acapella");
			names.put(124,"Euro-House");
			names.put(125,"Dance Hall");
		
		return names;
	}
	/**
	 * Walks f depth-first and adds to collected each file larger than 500*1024 = 512,000 bytes
	 * whose name ends exactly in .mp3, so SONG.MP3 or a 400,000-byte mp3 is skipped. Every visited
	 * file, kept or not, is posted as status text.
	 */
	final void collectFiles(File f,List collected,BackgroundTask task)
	{
		// The check runs on entry to each call, so a cancel stops the walk at the next file or
		// folder.
		if(task.getViews().cancelled)
		{
			return;
		}
		if(f.isDirectory())
		{
			// listFiles returns null for a folder that cannot be read, and that folder is skipped.
			if(f.listFiles()!=null)
			{
				for(File c:f.listFiles())
				{
					collectFiles(c,collected,task);
				}
			}
		}
		else
		{
			task.postStatus(f.getAbsolutePath());
			if(f.length()>500*1024)
			{
				String name=f.getName();
				if(name.endsWith(".mp3"))
				{
					collected.add(f);
				}
			}
		}
	}
	
}
