package org.drarorex.fenvarel.fetch;

import java.net.URLEncoder;

/**
 * Just simple URL builders for the various last.fm queries which we do.
 * Since we're encoding different parameters each time it just simplifies
 * the business logic.
 */
public class LastFmUrls {
	
	/**
	 * Names are form-encoded with the platform default charset. A value equal to "unknown" or
	 * "<unknown>" (any case) is sent as an empty parameter.
	 */
	public static final String albumInfoUrl(String artistName,String albumName){
		String eArtist=URLEncoder.encode(artistName);
		String eAlbum =URLEncoder.encode(albumName);
		eArtist=("unknown".equalsIgnoreCase(artistName)||"<unknown>".equalsIgnoreCase(artistName))?"":eArtist;
		eAlbum=("unknown".equalsIgnoreCase(albumName)||"<unknown>".equalsIgnoreCase(albumName))?"":eAlbum;
		return "http://ws.audioscrobbler.com/2.0/?method=album.getinfo&api_key=YOUR_LASTFM_API_KEY&artist="+eArtist+"&album="+eAlbum;
	}
	/**
	 * limit=1 asks for a single image, and the artist name is encoded the same way as in
	 * albumInfoUrl.
	 */
	public static final String artistImagesUrl(String artistName){
		String eArtist=URLEncoder.encode(artistName);
		eArtist=("unknown".equalsIgnoreCase(artistName)||"<unknown>".equalsIgnoreCase(artistName))?"":eArtist;
		return "http://ws.audioscrobbler.com/2.0/?method=artist.getimages&artist="+eArtist+"&api_key=YOUR_LASTFM_API_KEY&limit=1";
	}
}
