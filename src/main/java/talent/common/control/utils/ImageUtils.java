/*
 * Static helpers for picked images: a scaled thumbnail from a file path, and a file path from a
 * Uri, taken straight from a file Uri or looked up in the media store.
 */
package talent.common.control.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片工具：取缩略图，由Uri得到图片文件的绝对路径
 */
public class ImageUtils {

	/**
	 * 读取图片文件并缩放成 width x height 的缩略图；文件不存在或无法解码时返回 null
	 */
	public static Bitmap loadImgThumbnail(String filePath, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap == null) {
			return null;
		}
		// Scales to exactly width by height, so the aspect ratio is not kept; true asks for
		// filtering while scaling.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * file:// 形式的Uri直接取其路径，其它（如 content://）返回 null
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri mUri) {
		if ("file".equals(mUri.getScheme())) {
			return mUri.getPath();
		}
		return null;
	}

	/**
	 * 通过媒体库查询 content:// 形式Uri对应图片的路径，查不到时返回 ""
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String imagePath = "";
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws IllegalArgumentException if the result has no DATA
				// column; only the first row is read.
				imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return imagePath;
	}
}
