/*
 * Part of the stand-in for the app's backend (see ReplacementServer): an error reply. Thrown by a
 * handler, it becomes the HTTP status with the body {"error": message}.
 */
package com.bradalor.server;

public class ApiError extends RuntimeException {

    public final int status;

    public ApiError(int status, String message) {
        super(message);
        this.status = status;
    }
}
