/*
 * Performs one HTTPS GET. execute merges the query parameters into the URL, opens the connection
 * with 10-second connect and read timeouts, copies the headers collected by addHeader, and reads
 * the whole response body as UTF-8 text into an HttpResponse along with the status code. Headers
 * must be added before execute, because they are read only when the request is sent. The stream
 * and the connection are released in a finally block whether or not the request succeeds.
 */
package http;

import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.network.HttpResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {
    private final Map headers;
    private final Map params;
    private final String url;

    public HttpGetRequest(String url, Map params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap();
    }

    /**
     * Joins entries as key=value with & in the map's iteration order and writes a null value as
     * empty, so {a="1", b=null} gives "a=1&b=". Keys and values must be Strings, or the cast
     * fails.
     */
    private String buildQuery(Map map) {
        StringBuilder builder = new StringBuilder();
        Iterator it = map.entrySet().iterator();
        if (!it.hasNext()) {
            return "";
        }
        Map.Entry entry = (Map.Entry) it.next();
        builder.append(((String) entry.getKey()) + "=" + (entry.getValue() != null ? (String) entry.getValue() : ""));
        while (it.hasNext()) {
            Map.Entry entry2 = (Map.Entry) it.next();
            builder.append("&" + ((String) entry2.getKey()) + "=" + (entry2.getValue() != null ? (String) entry2.getValue() : ""));
        }
        return builder.toString();
    }

    private String appendQuery(String url, Map params) {
        String query = buildQuery(params);
        if (query.isEmpty()) {
            return url;
        }
        if (!url.contains("?")) {
            return url + "?" + query;
        }
        if (url.endsWith("&")) {
            return url + query;
        }
        return url + "&" + query;
    }

    private String readBody(InputStream inputStream) throws IOException {
        Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        char[] buffer = new char[8 * 1024];
        StringBuilder builder = new StringBuilder();
        while (true) {
            int read = reader.read(buffer);
            if (read != -1) {
                builder.append(buffer, 0, read);
            } else {
                return builder.toString();
            }
        }
    }

    public HttpResponse execute() throws IOException {
        String body = null;
        InputStream inputStream = null;
        HttpsURLConnection connection = null;
        int status;
        try {
            String requestUrl = appendQuery(this.url, this.params);
            Logger.getLogger().i("GET Request URL: " + requestUrl);
            // The URL must use https, because the opened connection is cast to HttpsURLConnection.
            connection = (HttpsURLConnection) new URL(requestUrl).openConnection();
            connection.setReadTimeout(10 * 1000);
            connection.setConnectTimeout(10 * 1000);
            connection.setRequestMethod("GET");
            for (Map.Entry entry : (Set<Map.Entry>) this.headers.entrySet()) {
                connection.addRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
            connection.connect();
            status = connection.getResponseCode();
            // For error status codes HttpURLConnection.getInputStream throws IOException, so
            // execute then rethrows after cleanup instead of returning a response.
            inputStream = connection.getInputStream();
            if (inputStream != null) {
                body = readBody(inputStream);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return new HttpResponse(status, body);
    }

    /**
     * Returns this for chaining, and adding an existing key replaces its value.
     */
    public HttpGetRequest addHeader(String key, String value) {
        this.headers.put(key, value);
        return this;
    }
}
