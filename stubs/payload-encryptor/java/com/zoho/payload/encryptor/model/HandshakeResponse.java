// Stand-in for the maker's payload encryptor: the outcome of a key handshake.
package com.zoho.payload.encryptor.model;

import org.json.JSONObject;

public class HandshakeResponse {
    public static class Error {
        private final Exception exception;
        public Error(Exception exception) { this.exception = exception; }
        public Exception getException() { return exception; }
    }

    private final JSONObject response;
    private final Error error;

    public HandshakeResponse(JSONObject response, Error error) {
        this.response = response;
        this.error = error;
    }

    public JSONObject getResponse() { return response; }

    public Error getError() { return error; }
}
