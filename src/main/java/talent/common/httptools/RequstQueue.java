/*
 * Factory for StringRequests built on MyRequest, whose getParams returns the map that was passed
 * in. Neither method adds the request to a queue, so the caller must do that. Both methods take
 * the error listener before the result listener and pass them to the MyRequest constructor as
 * listener, then error.
 */
package talent.common.httptools;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class RequstQueue {


    public static StringRequest initRequest(String url, final Map<String, String> loginParam, Response.ErrorListener error, Response.Listener<String> listener) {
        StringRequest stringRequest = new MyRequest(Request.Method.POST, url, listener, error) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return loginParam;
            }
        };

        return stringRequest;
    }

    public static StringRequest initGetRequest(String url, final Map<String, String> loginParam, Response.ErrorListener error, Response.Listener<String> listener) {
        // Same as initRequest except that it uses the GET method.
        StringRequest stringRequest = new MyRequest(Request.Method.GET, url, listener, error) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return loginParam;
            }
        };
        return stringRequest;
    }

}
