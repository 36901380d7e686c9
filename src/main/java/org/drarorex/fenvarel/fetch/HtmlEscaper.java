/*
 * Escapes text for HTML through HtmlEntities.HTML, either into a new string or onto a given
 * Writer.
 */
package org.drarorex.fenvarel.fetch;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

public class HtmlEscaper {
	public static String escape(String query){
		if(query==null)return null;
		try{
			StringWriter writer=new StringWriter((int)(query.length()*1.5));
			HtmlEscaper.escapeTo(writer, query);
			query=writer.toString();
		}catch(IOException e){
			e.printStackTrace();
			// An IOException yields null, the same as null input.
			query=null;
		}
		return query;
		
	}
	public static void escapeTo(Writer writer,String target) throws IOException{
		// A null writer throws, while a null target writes nothing.
		if(writer==null){
			throw new IllegalArgumentException("The Writer must not be null.");
		}
		if(target==null){
			return;
		}
		HtmlEntities.HTML.escape(writer, target);
	}
}
