/*
 * Downloads a URL and returns its body decoded as GB2312 text.
 */
package org.drarorex.fenvarel.search;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PageFetcher {

    /**
     * Returns null only for a malformed URL, whose exception is printed; a non-200 status throws
     * RuntimeException and other I/O failures propagate as IOException.
     */
    public static String fetchPage(String url) throws IOException {

        String ret = null;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestProperty("User-Agent", "Apache-HttpClient/UNAVALABLE(java 1.4)");

            con.setConnectTimeout(15000);
            con.connect();
            int code = con.getResponseCode();

            if (code != HttpURLConnection.HTTP_OK) {

                throw new RuntimeException("request url failed");
            }
            InputStream is = con.getInputStream();
            // The charset is fixed to GB2312 whatever the response headers say.
            InputStreamReader isr = new InputStreamReader(is, "gb2312"); //encoding

            char[] buff = new char[4096];
            StringBuffer text = new StringBuffer();
            int count = 0;
            // Appending only count chars keeps a short final read from adding stale buffer
            // contents.
            while ((count = isr.read(buff, 0, 4096)) != -1) {

                text.append(buff, 0, count);
            }
            con.disconnect();
            ret = text.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
