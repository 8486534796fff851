/*
 * Builds and sends one HTTP request per execute call with the Apache HTTP client, after filling
 * path placeholders and a query string from maps that the add and set methods fill beforehand.
 * Each call makes a new client with the configured timeout, routes through the device proxy when
 * one is set, adds fixed headers and then custom ones, and unwraps gzip response bodies. The maps
 * and the last request live on the instance and keep their entries between calls, so values set
 * for one call also apply to later calls. Failures surface as RestClientException, with fault code
 * NET_0000 for I/O errors.
 */
package com.sec.dsm.system.network;

import android.content.Context;
import android.net.Proxy;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class RestClient {
    private static final String LOG_TAG = "RestClient";
    private Context context;
    private static final String CONTENT_TYPE = "text/xml";
    private static final String USER_AGENT = "SAMSUNG-Android";
    private static final String ACCEPT = "*, */*";
    private static final String ACCEPT_ENCODING = "identity";
    public enum HttpMethod{POST, GET, PUT, DELETE};

    /**
     * Filled by addPathParam, addQueryParam and setHeader and read on every execute; nothing in
     * this class clears them.
     */
    private HashMap<String, String> pathParam;
    private HashMap<String, String> queryParam;
    private HashMap<String, String> headers;
    /**
     * Last request built by execute, kept so the I/O error handler can abort it.
     */
    private HttpUriRequest request;
    /**
     * Milliseconds, used as both the connection timeout and the socket read timeout.
     */
    private int timeout;

    public RestClient(Context context) throws RestClientException {
        try {
            this.context = context;
            this.pathParam = new HashMap<String, String>();
            this.queryParam = new HashMap<String, String>();
            this.headers = new HashMap<String, String>();
            // Default of 60 seconds; setTimeout changes it for later calls.
            this.timeout = 60 * 1000;
        } catch (Exception ex) {
            throw new RestClientException(ex.getMessage(), ex);
        }
    }

    public HttpResponse execute(HttpMethod method, String urlStr, String body)
            throws RestClientException {
        try {
            Log.d(LOG_TAG, "execute begin");

            // Every {name} token is replaced with its value as given, with no URL encoding;
            // /users/{id} with id set to 42 becomes /users/42. A null value makes String.replace
            // throw, which ends up as a RestClientException.
            for (Map.Entry<String,String> entry : pathParam.entrySet()) {
                urlStr = urlStr.replace("{" + entry.getKey() + "}", entry.getValue());
            }

            String queryParamStr = null;
            // Pairs are joined with & in HashMap order, not insertion order, so a=1 and b=2 give
            // a=1&b=2 or b=2&a=1; a null value is written as the text null.
            for (Map.Entry<String,String> entry : queryParam.entrySet()) {
                queryParamStr = (queryParamStr == null ? "" : queryParamStr + "&")
                        + entry.getKey() + "=" + entry.getValue();
            }
            // Still null only when the map was empty, in which case no ? is added.
            if(queryParamStr != null){
                urlStr = urlStr + "?" + queryParamStr;
            }

            if (method == HttpMethod.GET) {
                request = new HttpGet(urlStr);
            } else if (method == HttpMethod.DELETE) {
                request = new HttpDelete(urlStr);
            } else if (method == HttpMethod.PUT) {
                request = new HttpPut(urlStr);
                // Only PUT and POST send a body; for GET and DELETE the body argument is ignored.
                if (body != null) {
                    try {
                       ((HttpPut) request).setEntity(new StringEntity(body, "UTF-8"));
                    } catch (UnsupportedCharsetException e) {
                        // The request still goes out, without a body.
                        e.printStackTrace();
                    }
                }
            } else if (method == HttpMethod.POST) {
                request = new HttpPost(urlStr);
                if (body != null) {
                    try {
                        ((HttpPost) request).setEntity(new StringEntity(body, "UTF-8"));
                    } catch (UnsupportedCharsetException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Reached for a null method; this exception is caught by the catch below and
                // wrapped in another RestClientException with the same message.
                throw new RestClientException("Invalid HTTP method.");
            }

            Log.d(LOG_TAG, "request Url : " + urlStr);

            // Fixed headers go first; addHeader appends rather than replaces, so a custom header
            // with one of these names leaves both values on the request.
            request.addHeader("User-Agent", USER_AGENT);
            request.addHeader("Accept", ACCEPT);
            request.addHeader("Accept-Encoding", ACCEPT_ENCODING);
            request.addHeader("Content-Type", CONTENT_TYPE);
            request.addHeader("Connection", "keep-alive");

            for (Map.Entry<String,String> entry : headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }

            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
            HttpConnectionParams.setSoTimeout(httpParams, timeout);

            // getPort returns -1 when no proxy is configured, and the proxy is applied only when
            // both host and port are present.
            String proxyHostName = Proxy.getHost(context);
            int proxyHostPort = Proxy.getPort(context);

            if (proxyHostPort > -1 && proxyHostName != null) {
                HttpHost proxyHost = new HttpHost(proxyHostName, proxyHostPort);
                ConnRouteParams.setDefaultProxy(httpParams, proxyHost);
            }

            Uri hostUri = Uri.parse(urlStr);
            String hostName = hostUri.getHost();
            int hostPort = hostUri.getPort();
            String hostScheme = hostUri.getScheme();

            if (hostPort == -1) {
            	if("https".equalsIgnoreCase(hostScheme)) {
            		hostPort = 443;
            	} else {
            		hostPort = 80;
            	}
            }

            HttpHost httpHost = new HttpHost(hostName, hostPort, hostScheme);
            // A new client per call, so no connections or cookies carry over between execute
            // calls.
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

            if (proxyHostName == null) {
                Log.d(LOG_TAG, "ProxyHostName: null");
            }

            //Add Gzip HttpResponseInterceptor
            httpClient.addResponseInterceptor(new HttpResponseInterceptor(){

				@Override
				public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
					final HttpEntity entity = response.getEntity();
					if (entity == null) {
						return;
					}

					final Header ceheader = entity.getContentEncoding();
					// Accept-Encoding asks for identity, but a server can still send gzip; the
					// first gzip element found swaps in a decompressing entity so callers read
					// plain bytes.
					if (ceheader != null) {
						final HeaderElement[] codecs = ceheader.getElements();
						for (final HeaderElement CODEC : codecs) {
							if (CODEC.getName().equalsIgnoreCase("gzip")) {
								response.setEntity(new GzipDecompressingEntity(response.getEntity()));
								return;
							}
						}
					}

				}

            });

            // Returned as is: the status code is not checked, so a 404 comes back as a normal
            // response, and the entity is left for the caller to read.
            HttpResponse response = httpClient.execute(httpHost, request);

            Log.d(LOG_TAG, "execute end");

            return response;
        } catch (IOException e) {
            // An error while aborting is only printed, so the original I/O error is still the one
            // reported.
            try {
                if (request != null) {
                    request.abort();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            // I/O failures carry fault code NET_0000; failures caught below get no fault code, so
            // getFaultCode returns null for them.
            throw new RestClientException(e.getMessage(), e, "NET_0000");
        } catch (Exception ex) {
            throw new RestClientException(ex.getMessage(), ex);
        }
    }

    /**
     * A null name is ignored, and a repeated name replaces the earlier value; the same holds for
     * query parameters and headers.
     */
    public void addPathParam(String name, String value) {
        if (name != null) {
            pathParam.put(name, value);
        }
    }

    public void addQueryParam(String name, String value) {
        if (name != null) {
            queryParam.put(name, value);
        }
    }

    public void setHeader(String name, String value) {
        if (name != null) {
            headers.put(name, value);
        }
    }

    /**
     * Takes effect from the next execute call; as an Apache client timeout, zero means wait
     * without limit.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout ;
    }
}
