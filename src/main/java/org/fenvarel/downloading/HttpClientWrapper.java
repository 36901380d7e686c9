/*
 * Holds one CloseableHttpClient for the life of the wrapper. create builds it once with 60000 ms
 * connect and socket timeouts and an optional User-Agent, execute passes each request straight
 * through, and close shuts it down. The caller owns the wrapper and must call close, as
 * RetryThread does in its finally block, because the pooled connection manager keeps its
 * connections until then.
 */
package org.fenvarel.downloading;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * An HTTP client that does not follow redirects (the download threads follow them) and honours
 * the http.proxyHost / http.proxyPort settings. Plain http only: the song hosts are all http, and
 * the platform's own old org.apache.http.conn.ssl classes clash with httpclient's TLS factory.
 */
class HttpClientWrapper {
	private final CloseableHttpClient client;

	private HttpClientWrapper(CloseableHttpClient client) {
		this.client = client;
	}

	static HttpClientWrapper create(String userAgent) {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(60000)
				.setSocketTimeout(60000).build();
		// Only the "http" scheme is registered with the pool, so no socket factory exists for any
		// other scheme.
		PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		// useSystemProperties makes the builder read the java.net settings, the proxy ones among
		// them, from the system properties; the connection manager and request config set here are
		// used as given.
		HttpClientBuilder builder = HttpClientBuilder.create().useSystemProperties()
				.setConnectionManager(connections)
				.disableRedirectHandling().setDefaultRequestConfig(config);
		// With null no agent is set here and the builder keeps its own.
		if (userAgent != null)
			builder.setUserAgent(userAgent);
		return new HttpClientWrapper(builder.build());
	}

	HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	void close() {
		try {
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
