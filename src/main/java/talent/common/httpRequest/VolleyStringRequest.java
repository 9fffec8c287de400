/*
 * Builds a Volley StringRequest for GET or POST, takes its result and error callbacks from a
 * VolleyStringRequestInterface, and queues it under a tag on the application's shared queue. Each
 * call first cancels queued requests that carry the same tag, so only the newest request per tag
 * still reaches its callbacks. The static stringRequest field holds whichever request was built
 * last.
 */
package talent.common.httpRequest;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import talent.common.app.CommomApplication;

public class VolleyStringRequest {
	public Context mContext;
	public static StringRequest stringRequest;
	//使用Get方式请求
	public static void RequestGet(Context mContext,String url, String tag,
																VolleyStringRequestInterface volleyStringRequestInterface){
		CommomApplication.GetRequestQueue().cancelAll(tag);
		stringRequest = new StringRequest(Request.Method.GET,
				url, volleyStringRequestInterface.loadListener(),
				volleyStringRequestInterface.errorListener());
		stringRequest.setTag(tag);
		CommomApplication.GetRequestQueue().add(stringRequest);
		CommomApplication.GetRequestQueue().start();
	}
	//使用Post方式请求
	public static void RequestPost(Context mContext,String url, String tag,final Map<String, String> params,
																 VolleyStringRequestInterface volleyStringRequestInterface){
		CommomApplication.GetRequestQueue().cancelAll(tag);
		stringRequest = new StringRequest(Request.Method.POST, url,
				volleyStringRequestInterface.loadListener(),
				volleyStringRequestInterface.errorListener()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				//在这里设置需要post的参数
				return params;
			}
		};
		stringRequest.setTag(tag);
		CommomApplication.GetRequestQueue().add(stringRequest);
		CommomApplication.GetRequestQueue().start();
	}

}
