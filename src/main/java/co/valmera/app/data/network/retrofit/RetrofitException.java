package co.valmera.app.data.network.retrofit;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * A failed Retrofit call: an HTTP error response, a network failure or an unexpected error.
 */
public class RetrofitException extends RuntimeException {

    public enum Kind {
        /** The server answered with a non-2xx status. */
        HTTP,
        /** The call failed with an IOException on the way to or from the server. */
        NETWORK,
        /** Anything else. */
        UNEXPECTED
    }

    private final Kind kind;
    private final int code;
    private final String errorMessage;
    /**
     * True only for an HTTP error whose request sent x-access-token. Network and unexpected errors
     * never allow a refresh.
     */
    private final boolean canRefreshToken;

    /**
     * Private: instances come only from the three factories below.
     */
    private RetrofitException(String message, Throwable cause, Kind kind, int code, String errorMessage, boolean canRefreshToken) {
        super(message, cause);
        this.kind = kind;
        this.code = code;
        this.errorMessage = errorMessage;
        this.canRefreshToken = canRefreshToken;
    }

    /**
     * The error body is read without consuming it, so the same response can be turned into an
     * exception more than once. A request that carried an access token may refresh it on a 401.
     */
    public static RetrofitException httpError(Response<?> response) {
        String errorMessage = null;
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                // A body that is not JSON, or fails to read, ends in the catch below and leaves
                // errorMessage null.
                JsonElement json = JsonParser.parseString(errorBody.source().peek().readUtf8());
                // Only a primitive "message" is taken, because getAsString would throw on an
                // object or array. A JSON null there is skipped as well.
                if (json.isJsonObject() && json.getAsJsonObject().has("message")
                        && json.getAsJsonObject().get("message").isJsonPrimitive()) {
                    errorMessage = json.getAsJsonObject().get("message").getAsString();
                }
            } catch (IOException | RuntimeException e) {
                errorMessage = null;
            }
        }
        // Any value of the header counts, even an empty one. Only a missing header stops a
        // refresh.
        boolean hadToken = response.raw().request().header("x-access-token") != null;
        // The message reads like "401 Unauthorized". There is no cause, since the response is not
        // an exception.
        return new RetrofitException(response.code() + " " + response.message(), null, Kind.HTTP,
                response.code(), errorMessage, hadToken);
    }

    public static RetrofitException networkError(IOException exception) {
        // Code 0 marks that there is no HTTP status. The message may be null when the IOException
        // has none.
        return new RetrofitException(exception.getMessage(), exception, Kind.NETWORK, 0, null, false);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), exception, Kind.UNEXPECTED, 0, null, false);
    }

    public Kind getKind() {
        return kind;
    }

    /** The HTTP status; 0 when there was no HTTP response. */
    public int getCode() {
        return code;
    }

    /**
     * The same value as getCode().
     */
    public int getStatusCode() {
        return code;
    }

    /** The "message" of the server's JSON error body, or null when it has none. */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * This is set for any HTTP status, not only 401. The caller checks the status before
     * refreshing.
     */
    public boolean canRefreshToken() {
        return canRefreshToken;
    }
}
