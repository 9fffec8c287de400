/*
 * Collects multipart/form-data parts in an in-memory buffer. Each addBinaryPart call writes one
 * boundary line, its headers, a blank line, the raw bytes and a CRLF. getBody copies that buffer
 * and appends the closing boundary without changing it, so every call returns all parts added so
 * far. getContentType must travel with the same instance's body, because the boundary is fixed
 * when the instance is created.
 */
package talent.common.httptools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * multipart/form-data 的请求体：每个部分以分隔线开头，最后以结束线收尾
 */
public class MultipartEntity {
	private static final String NEW_LINE = "\r\n";

	/**
	 * Ten dashes followed by the creation time in milliseconds; it is the same for every part and
	 * for the content type of this instance.
	 */
	private final String boundary = "----------" + System.currentTimeMillis();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/**
	 * 添加二进制部分（如图片的字节）
	 */
	public void addBinaryPart(String paramName, byte[] data) {
		// The file name repeats the parameter name, and the double CRLF ends the part's headers
		// before the data starts.
		String head = "--" + boundary + NEW_LINE
				+ "Content-Disposition: form-data; name=\"" + paramName + "\"; filename=\"" + paramName + "\"" + NEW_LINE
				+ "Content-Type: application/octet-stream" + NEW_LINE
				+ "Content-Transfer-Encoding: binary" + NEW_LINE + NEW_LINE;
		try {
			out.write(head.getBytes("UTF-8"));
			out.write(data);
			out.write(NEW_LINE.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	/**
	 * 已添加的各部分加上结束线
	 */
	public byte[] getBody() {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			// writeTo copies the parts, so out keeps them and later parts can still be appended.
			out.writeTo(body);
			body.write(("--" + boundary + "--" + NEW_LINE).getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return body.toByteArray();
	}
}
