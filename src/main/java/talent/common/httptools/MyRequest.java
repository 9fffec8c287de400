/*
 * StringRequest that decodes every reply body as UTF-8, whatever charset the Content-Type header
 * names, while keeping Volley's cache handling.
 */
package talent.common.httptools;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * 服务器的回复是UTF-8编码的JSON（错误信息是中文），不按头里的字符集（缺省ISO-8859-1）解码，统一按UTF-8解码
 */
public class MyRequest extends StringRequest {

	public MyRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset; Android always supports UTF-8, so this
			// branch is not expected to run.
			parsed = new String(response.data);
		}
		// parseCacheHeaders lets Volley cache the reply according to the response headers, as
		// StringRequest does.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
