// Stand-in for xUtils 2.x com.lidroid.xutils.ViewUtils (the library is served by no registry).
// The real inject() sets the handler's fields marked with xUtils' @ViewInject and wires its
// @OnClick-style methods; the app's only caller (ChangeClick's ViewHolder) has no such marks and
// finds its views itself, so there is nothing for it to do there.
package com.lidroid.xutils;

import android.view.View;

public class ViewUtils {

	private ViewUtils() {
	}

	public static void inject(Object handler, View view) {
	}
}
