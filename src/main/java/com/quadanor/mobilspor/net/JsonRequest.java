package com.quadanor.mobilspor.net;

import com.android.volley.i;
import com.android.volley.k;
import com.android.volley.l;
import com.android.volley.n;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest extends l<JSONObject> {

    private n.b<JSONObject> listener;
    private Map<String, String> headers;

    /**
     * headerParams is stored as is and returned from m(). responseListener receives the parsed
     * object in a(JSONObject).
     */
    public JsonRequest(int method, String url, Map<String, String> headerParams,
                       n.b<JSONObject> responseListener, n.a errorListener) {
        super(method, url, errorListener);
        this.listener = responseListener;
        this.headers = headerParams;
    }

    @Override
    protected Map<String, String> m() {
        return headers;
    }

    @Override
    protected void a(JSONObject response) {
        listener.a(response);
    }

    @Override
    protected n<JSONObject> a(i response) {
        try {
            // Any decoding or JSON failure is returned through n.a(new k(exception)) instead of
            // being thrown. A body whose top level is not a JSON object, such as an array, also
            // ends up there.
            String jsonString = new String(response.b,
                    com.android.volley.toolbox.e.a(response.c));
            return n.a(new JSONObject(jsonString),
                    com.android.volley.toolbox.e.a(response));
        } catch (UnsupportedEncodingException | JSONException exception) {
            return n.a(new k(exception));
        }
    }

}
