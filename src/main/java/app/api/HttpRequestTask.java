/*
 * Runs one HTTPS call on a background thread and hands its outcome to an ApiResponse callback. The
 * URL is the request's path with its path parameters substituted, followed by the appKey query
 * string from the request. For any method other than GET, the JSON body is written after
 * connecting. For a 2xx response the body is read and parsed into a JSONObject, and in every case
 * the response code, message and any parsed object are logged and passed to the callback. A URL
 * that does not open an HTTPS connection is only logged.
 */
package app.api;

import app.api.request.BaseRequest;
import app.api.response.ApiResponse;
import app.core.LeveledLog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request task
 */
final class HttpRequestTask implements Runnable {

    /**
     * Supplies the context, package name, URL parts and body.
     */
    final BaseRequest request;
    final String path;
    final String method;
    final ApiResponse callback;

    /**
     * Http request object
     *
     * @param request Request Object
     * @param path    path path
     * @param method  http method
     * @param cb      callback object
     */
    HttpRequestTask(final BaseRequest request, final String path, final String method,
                    final ApiResponse cb) {
        this.request = request;
        this.path = path;
        this.method = method;
        this.callback = cb;
    }

    @Override
    public void run() {
        // A MalformedURLException is printed and swallowed. An IOException from connecting,
        // writing or reading, a network outage for example, is printed and handed to the callback
        // as status code 0 with its message.
        try {
            final LeveledLog log = new LeveledLog(ApiClient.TAG, request.getContext());
            // getPath replaces each pathParams key found in path with its non-null value, then
            // getParams appends "?appKey=..." plus any extraParams after "&".
            final URL url = new URL(request.getPath(path) + request.getParams());
            final URLConnection urlConnection = url.openConnection();

            if (urlConnection instanceof HttpsURLConnection) {
                final HttpsURLConnection conn = (HttpsURLConnection) urlConnection;
                conn.setRequestMethod(method);
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("x-app-android", request.getPackageName());
                // A request body can only be written with doOutput set.
                conn.setDoOutput(!"GET".equals(method));
                conn.connect();

                if (!"GET".equals(method)) {
                    BufferedOutputStream wr = new BufferedOutputStream(conn.getOutputStream());
                    wr.write(request.getBody().getBytes());
                    wr.flush();
                }
                final int responseCode = conn.getResponseCode();
                final String responseMessage = conn.getResponseMessage();
                JSONObject response = null;

                // Only codes 200 to 299 have their body read; any other code reaches the callback
                // with a null response.
                if (responseCode >= 200 && responseCode < 300) {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Lines are joined with newlines; JSON parsing ignores the added
                        // whitespace.
                        sb.append(line).append("\n");
                    }
                    br.close();
                    String formattedResponse = "";
                    try {
                        // The pretty-printed form is used only for logging; if parsing fails, the
                        // constructor throws before assignment, so response is still null here.
                        formattedResponse = (response = new JSONObject(sb.toString()))
                                .toString(4);
                    } catch (JSONException e) {
                        // A 2xx body that is not a JSON object reaches the callback as an empty
                        // object, not as null.
                        response = new JSONObject();
                    }
                    log.debug("Method: " + method + "\nURL: " + url.toString() + "\n")
                            .verbose(
                                    !"GET".equals(method) ? "Request Body: " + request.getBody() +
                                            "\n" : "")
                            .debug("Response Code: " + responseCode + "\n" +
                                    "Response Message: " + responseMessage + "\n")
                            .verbose("Response Body: " + formattedResponse);
                } else {
                    //Request is unsuccessful
                    log.debug("Method: " + method + "\nURL: " + url.toString() + "\n")
                            .verbose(
                                    !"GET".equals(method) ? "Request Body: " + request.getBody() +
                                            "\n" : "")
                            .debug("Response Code: " + responseCode + "\n" +
                                    "Error: " + responseMessage + "\n");
                }
                log.flush();
                conn.disconnect();

                // Callbacks may be null, for example from ApiClient.get, which marks its callback
                // @Nullable.
                if (callback != null) {
                    callback.processData(responseCode, responseMessage,
                            response);
                }
            } else {
                log.info("Is not a HttpsConnection: " + url.toString())
                        .flush();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.processData(0, e.getMessage(), null);
            }
        }
    }
}
