/*
 * Sends HTTP requests through one shared JDK HttpClient, built once in the static block, and wraps
 * each result in an HttpResponseBean. Both public send entry points funnel into the private send,
 * which picks the verb and copies the headers. It then either buffers the body as a string or
 * streams it into a file. simpleGet is a lighter path that returns only the body text; redirects
 * are never followed, and failures are logged rather than thrown.
 */
package xyz.zalreza.wutil.browser;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublisher;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Iterator;
import java.util.Map.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import xyz.zalreza.wutil.bean.HttpHeaderMap;
import xyz.zalreza.wutil.bean.HttpMethod;
import xyz.zalreza.wutil.bean.HttpResponseBean;
import xyz.zalreza.wutil.bean.JsonBean;

public class JdkHttpClient {
	private static final Logger logger = LoggerFactory.getLogger(JdkHttpClient.class.getSimpleName());
	private static HttpClient httpClient = null;
	/**
	 * Read by the static block below; static initialisers run in textual order, so this already
	 * holds 3 when the client is built.
	 */
	private static int timeoutInMinutes = 3;

	static {
		// Set in the same static block that first builds the client, so that a Host entry in
		// requestHeaders is accepted by the request builder instead of being rejected as a
		// restricted header.
		System.setProperty("jdk.httpclient.allowRestrictedHeaders", "host");
		// Redirects are never followed, so a 3xx comes back with its status and Location header
		// for the caller to handle. The 3-minute timeout covers only connecting; send sets no
		// per-request timeout.
		httpClient = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).connectTimeout(Duration.ofMinutes(timeoutInMinutes)).build();
	}

	public static HttpResponseBean saveResponseToFile(String url, HttpMethod method, HttpHeaderMap requestHeaders, String body, String saveToFileAbsoluteName){
		return send(url, method, requestHeaders, body, saveToFileAbsoluteName);
	}
	
	public static HttpResponseBean send(String url, HttpMethod method, HttpHeaderMap requestHeaders, String body){
		return send(url, method, requestHeaders, body, null);
	}

	/**
	 * A null filePath means the body is buffered in memory; otherwise the body goes to that file,
	 * and the returned bean carries no status, headers or body text.
	 */
	private static HttpResponseBean send(String url, HttpMethod method, HttpHeaderMap requestHeaders, String body, String filePath){
		logger.info("send request to {}, method {}, headers size {}, body length {}"
				, url, method, null == requestHeaders?0:requestHeaders.getMap().size(), null==body?0:body.length());
		HttpResponseBean responseBean = new HttpResponseBean();
		// URI.create throws IllegalArgumentException on a malformed url, and it does so before the
		// try below, so that exception reaches the caller.
		HttpRequest.Builder builder = HttpRequest.newBuilder().uri(URI.create(url));
		BodyPublisher bodyPublisher = null;
		if(null == body) {
			bodyPublisher = BodyPublishers.noBody();
		}else {
			bodyPublisher = BodyPublishers.ofString(body);
		}
		// A null method is sent as GET.
		if(null == method) {
			builder.GET();
		}else{
			// A value outside the five handled here matches no branch and leaves the builder at
			// its default method, GET.
			if(method.equals(HttpMethod.get)){
				builder.GET();
			}else if(method.equals(HttpMethod.post)){
				// The body is sent only for POST, PUT and PATCH; GET and DELETE drop it.
				builder.POST(bodyPublisher);
			}else if(method.equals(HttpMethod.put)){
				builder.PUT(bodyPublisher);
			}else if(method.equals(HttpMethod.patch)){
				builder.method("PATCH", bodyPublisher);
			}else if(method.equals(HttpMethod.delete)){
				builder.DELETE();
			}
		}
		if(null != requestHeaders){
	    	Iterator<Entry<String, String>> iterator = requestHeaders.getMap().entrySet().iterator();
	    	while(iterator.hasNext()){
	    		Entry<String, String> entry = iterator.next();
	    		builder.header(entry.getKey(), entry.getValue());
	    	}
		}
		HttpRequest request = builder.build();
		try{
			if(null == filePath){
				HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
				int statusCode = response.statusCode();
				String responseBody = response.body();
				logger.info("response code: {}, body length: {}", statusCode, responseBody.length());
				responseBean.setResponseStatueCode(statusCode);
				// The same body text is kept both wrapped as JSON and raw, so callers can use
				// either form.
				responseBean.setJsonBean(new JsonBean(responseBody));
				responseBean.setOriginalResponseString(responseBody);
				responseBean.setResponseHeaders(response.headers().map());
			}else if(null != filePath){
				File file = new File(filePath);
				if(!file.getParentFile().exists()){
					file.getParentFile().mkdirs();
				}
				HttpResponse<Path> response = httpClient.send(request, HttpResponse.BodyHandlers.ofFile(Path.of(filePath)));
				logger.info("response code: {}, file saved to: {}", response.statusCode(), response.body().toFile());
			}
		}catch(Exception e){
			logger.error(e.getMessage());
			e.printStackTrace();
		}
		// Gives every caller a non-null JsonBean; the file path and the failure path never set
		// one, so they get a JsonBean over an empty string.
		if(null == responseBean.getJsonBean()){
			responseBean.setJsonBean(new JsonBean(""));
		}
		return responseBean;
	}

	public static String simpleGet(String url){
		// Unlike send, this request has a 3-minute overall timeout. The body is returned whatever
		// the status code, and null is returned on any exception.
		HttpRequest request = HttpRequest.newBuilder().timeout(Duration.ofMinutes(timeoutInMinutes)).uri(URI.create(url)).GET().build();
		try{
			HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
			return response.body();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

}
