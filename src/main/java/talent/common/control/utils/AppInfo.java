/*
 * Plain holder for one installed app in the filter list: label, icon, package name and whether it
 * is selected, all filled through setters after the no-argument constructor.
 */
package talent.common.control.utils;

import android.graphics.drawable.Drawable;

/**
 * 一个已安装应用的信息（应用过滤列表的一行）
 */
public class AppInfo {
	private String appLabel; // 程序名称
	private Drawable appIcon; // 图标
	private String pkgName; // 包名
	/**
	 * False until setSelected is called.
	 */
	private boolean selected; // 是否加入过滤

	public AppInfo() {
	}

	public String getAppLabel() {
		return appLabel;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
