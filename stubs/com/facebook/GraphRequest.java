package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Facebook's GraphRequest (a plain sign-in stand-in): 'me' answers the profile held for the token. */
public class GraphRequest {
    /** token -> {name, picture URL} */
    private static final Map<String, String[]> PROFILES = new HashMap<>();
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    /** The stand-in answers the name and picture whatever fields are asked. */
    public void setParameters(Bundle parameters) {
    }

    /** Answers on the main looper: the profile with code 200, or an error (code 400) for an unknown token. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String[] p = token == null ? null : PROFILES.get(token.getToken());
            JSONObject json = null;
            if (p != null) {
                try {
                    json = new JSONObject().put("name", p[0])
                            .put("picture", new JSONObject().put("data", new JSONObject().put("url", p[1])));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            callback.onCompleted(json, new GraphResponse(json, p == null ? 400 : 200));
        });
    }

    /** Test hook: the profile 'me' answers for this token. */
    public static void addProfile(String token, String name, String pictureUrl) {
        PROFILES.put(token, new String[] {name, pictureUrl});
    }

    /** Test hook: forgets all profiles. */
    public static void reset() {
        PROFILES.clear();
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
