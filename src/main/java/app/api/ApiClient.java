package app.api;

import app.api.request.BaseRequest;
import app.api.response.ApiResponse;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

/**
 * REST Base Client
 */
public class ApiClient {

    /* Actions */
    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    private static final String METHOD_PUT = "PUT";
    private static final String METHOD_DELETE = "DELETE";
    /* Log tag */
    static final String TAG = "[IND]api.BaseClient";

    /**
     * Makes a delete http call.
     *
     * @param request  A BaseRequest object
     * @param callback A {@link ApiResponse} object for get the result
     */
    protected static void delete(String path, BaseRequest request, ApiResponse callback) {
        // Like POST and PUT, DELETE writes the request body.
        call(METHOD_DELETE, path, request, callback);
    }

    /**
     * Makes a get http call.
     *
     * @param request  A BaseRequest object
     * @param callback A {@link ApiResponse} object for get the result
     */
    protected static void get(String path, BaseRequest request,
                              @Nullable ApiResponse callback) {
        // The callback may be null, and the response is then dropped.
        call(METHOD_GET, path, request, callback);
    }

    /**
     * Makes a post http call.
     *
     * @param path     The api path.
     * @param request  A BaseRequest object
     * @param callback A {@link ApiResponse} object for get the result
     */
    protected static void post(String path, BaseRequest request, ApiResponse callback) {
        call(METHOD_POST, path, request, callback);
    }

    /**
     * Prepare the http call connection.
     *
     * @param method   The http method.
     * @param path     The api path.
     * @param request  A {@link BaseRequest} object
     * @param callback A {@link ApiResponse} object for get the result
     */
    public static void call(String method, String path,
                            BaseRequest request, ApiResponse callback) {
        // Returns at once. The task runs on AsyncTask's default serial executor, so requests run
        // one at a time in submission order, never on the caller's thread.
        AsyncTask.execute(new HttpRequestTask(request, path, method, callback));
    }

    /**
     * Makes a put http call.
     *
     * @param path     The api path.
     * @param request  A BaseRequest object
     * @param callback A {@link ApiResponse} object for get the result
     */
    protected static void put(String path, BaseRequest request, ApiResponse callback) {
        call(METHOD_PUT, path, request, callback);
    }
}
