/*
 * Volley POST whose body and content type both come from its own MultipartEntity, so the boundary
 * in the header always matches the body. Callers fill the entity through getMultiPartEntity and
 * may add headers; the reply is decoded as UTF-8 by MyRequest.
 */
package talent.common.httptools;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 以 multipart/form-data 方式 POST 上传（头像图片），回复按UTF-8解成字符串
 */
public class MultipartRequest extends MyRequest {
	private final MultipartEntity mMultiPartEntity = new MultipartEntity();
	private final Map<String, String> mHeaders = new HashMap<String, String>();

	public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, listener, errorListener);
	}

	public MultipartEntity getMultiPartEntity() {
		return mMultiPartEntity;
	}

	public void addHeader(String name, String value) {
		mHeaders.put(name, value);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Only headers put through addHeader are sent; the map is returned live, not copied.
		return mHeaders;
	}

	@Override
	public String getBodyContentType() {
		return mMultiPartEntity.getContentType();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// Each call rebuilds the body from the entity, including the closing boundary.
		return mMultiPartEntity.getBody();
	}
}
