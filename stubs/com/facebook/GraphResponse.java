package com.facebook;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/** Stand-in for Facebook's GraphResponse (a plain sign-in stand-in): the JSON answer and its response code. */
public class GraphResponse {
    private final JSONObject json;
    private final int code;

    GraphResponse(JSONObject json, int code) {
        this.json = json;
        this.code = code;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    public HttpURLConnection getConnection() {
        return new Connection(code);
    }

    /** A connection that only answers its response code; nothing goes over the network. */
    private static final class Connection extends HttpURLConnection {
        private final int code;

        Connection(int code) {
            super(null);
            this.code = code;
        }

        @Override
        public int getResponseCode() {
            return code;
        }

        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
