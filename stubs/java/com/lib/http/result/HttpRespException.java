// Stand-in for com.lib.http (not served by Maven Central): a failed request, as a code and a readable message.
package com.lib.http.result;

public class HttpRespException extends Exception {
    /** Codes for failures that are not the server's _STATUS. */
    public static final int NETWORK_ERROR = -1, PARSE_ERROR = -2, UNKNOWN_ERROR = -3;

    private final int code;

    public HttpRespException(int code, String message) {
        this(code, message, null);
    }

    public HttpRespException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /** The server's _STATUS, its HTTP status code, or one of the codes above. */
    public int getCode() {
        return code;
    }
}
