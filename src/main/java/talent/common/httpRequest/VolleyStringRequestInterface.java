/*
 * Adapter that a caller subclasses to receive Volley results. loadListener and errorListener each
 * build a new Volley listener, store it in a public field and return it. That listener forwards
 * the response string or the error to the abstract onMySuccess or onMyError.
 */
package talent.common.httpRequest;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class VolleyStringRequestInterface {
	public Context mContext;
	public Response.Listener<String> mListener;
	public Response.ErrorListener mErrorListener;

	public VolleyStringRequestInterface(Context context) {
		mContext = context;
	}

	public abstract void onMySuccess(String result);

	public abstract void onMyError(VolleyError error);


	public Response.Listener<String> loadListener() {
		mListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				onMySuccess(response);
			}
		};
		return mListener;
	}

	public Response.ErrorListener errorListener() {
		mErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onMyError(error);
			}
		};
		return mErrorListener;
	}
}
