/* Stand-in for Fast Android Networking: a failed request (connection, server status or parse). */
package com.androidnetworking.error;

public class ANError extends Exception {
    private final String errorDetail;

    public ANError(String errorDetail, String message, Throwable cause) {
        super(message, cause);
        this.errorDetail = errorDetail;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
