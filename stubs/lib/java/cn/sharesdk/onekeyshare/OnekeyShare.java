// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (the one-click share panel, served
// only through its vendor's own Gradle plugin). It collects what to share and, on show(), hands it
// to Android's share chooser as one ACTION_SEND: title as subject, text and URL as text, the
// image file as stream. Its R (strings share and cancel) is made by aapt from stubs/lib/res.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class OnekeyShare {
	private String title;
	private String text;
	private String imagePath;
	private String url;

	/** The real panel then skips the platforms' own apps when authorizing; the chooser authorizes nothing. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void show(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url);
		if (imagePath != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			intent.setType("text/plain");
		}
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
	}
}
