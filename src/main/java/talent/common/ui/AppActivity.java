/*
 * Lets the user choose which installed apps are kept in the filterApp preference as a JSON array
 * of package names. At start the saved names are parsed and shown read-only; pressing the edit
 * image loads every non-system app with checkboxes, and ticking edits the in-memory name list.
 * Pressing it again, or the back control while editing, saves the list as JSON and shows only the
 * chosen apps. The activity and each adapter share one AppInfo list that is cleared and refilled
 * in place.
 */
package talent.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import talent.common.control.utils.AppInfo;
import talent.common.tools.AppManager;
import talent.common.tools.MyPrefs_;
import talent.common.view.CustomProgressDialog;

import tanlent.common.simple.inphic.R;

/***
 * 添加应用的过滤
 * 
 * 
 */
@EActivity(R.layout.activity_listapp)
public class AppActivity extends Activity {
	@ViewById(R.id.image_edit)
	ImageView image_edit;
	@ViewById(R.id.listview)
	ListView list;
	@Pref
	MyPrefs_ perfers;
	/**
	 * Package names chosen so far; replaced by the parsed preference in init, can be null there,
	 * and is created lazily when a box is first ticked.
	 */
	private List<String> mlistAppName = new ArrayList<String>();
	/**
	 * Rows to display; every adapter gets this same list object, so clearing it also empties the
	 * adapter currently shown.
	 */
	private List<AppInfo> mlistAppInfo = null;
	BrowseApplicationInfoAdapter browseAppAdapter = null;
	/**
	 * Whether checkboxes are showing; it decides whether the edit image and the back control save
	 * or not.
	 */
	boolean isAppEdit = false;
	CustomProgressDialog dialog = null;

	@AfterViews
	void init() {
		AppManager.getAppManager().addActivity(this);
		mlistAppInfo = new ArrayList<AppInfo>();
		// 获取已经加入黑名单的app
		String applist = perfers.filterApp().get();
		Gson son = new Gson();
		// The TypeToken keeps the List<String> element type that erasure would drop; a stored
		// ["p1","p2"] yields two names.
		mlistAppName = son.fromJson(applist, new TypeToken<List<String>>() {
		}.getType());
		fileterAppInfo();
		browseAppAdapter = new BrowseApplicationInfoAdapter(this, mlistAppInfo,
				false);
		list.setAdapter(browseAppAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Click(R.id.image_edit)
	void filterApp() {
		if (!isAppEdit) {
			isAppEdit = true;
			image_edit.setImageResource(R.drawable.wancheng);
			// 显示遮罩信息
			dialog = new CustomProgressDialog(this,
					getString(R.string.loading), R.anim.load_animation);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.alpha = 0.7f;
			lp.dimAmount = 0.8f;
			window.setAttributes(lp);
			dialog.show();
			final Context context = this;
			// Handler() binds to this thread's looper, so after 3000 ms the Runnable, including
			// the package scan, runs on the UI thread while the dialog is showing.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					queryAppInfo(); // 获取手机内所有应用
					dialog.setLoadingTvText("读取完成，加载列表中。。");
					browseAppAdapter = new BrowseApplicationInfoAdapter(
							context, mlistAppInfo, true);
					list.setAdapter(browseAppAdapter);
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				}
			}, 3000); // 3秒后执行Runnable中的run方法
		} else {
			// Leaving edit mode: the ticked names are saved as a JSON array, then the list is
			// rebuilt from them without checkboxes.
			Gson son = new Gson();
			String applist = son.toJson(mlistAppName);
			perfers.filterApp().put(applist);
			isAppEdit = false;
			Log.i("BLEService", "设置第三方提醒  " + applist);
			image_edit.setImageResource(R.drawable.ico_edit);
			// 显示已选
			fileterAppInfo();
			browseAppAdapter = new BrowseApplicationInfoAdapter(this,
					mlistAppInfo, false);
			list.setAdapter(browseAppAdapter);
		}
	}

	// 返回
	@Click(R.id.right)
	void clickfinish() {
		// Outside edit mode the screen closes; while editing, the first press saves and stays
		// open, so a second press is needed to leave.
		if (!isAppEdit) {
			finish();
		} else { // 退出的时候保存 一下
			Gson son = new Gson();
			String applist = son.toJson(mlistAppName);
			perfers.filterApp().put(applist);
			Log.i("BLEService", "设置第三方提醒  " + applist);
			isAppEdit = false;
			image_edit.setImageResource(R.drawable.ico_edit);
			// 显示已选
			fileterAppInfo();
			browseAppAdapter = new BrowseApplicationInfoAdapter(this,
					mlistAppInfo, false);
			list.setAdapter(browseAppAdapter);
		}
	}

	/**
	 * Rebuilds the rows from the saved names only, looking each package up by name; a null or
	 * empty name list leaves the rows empty.
	 */
	private void fileterAppInfo() {

		if (mlistAppInfo != null) {
			mlistAppInfo.clear();
		}
		if (mlistAppName != null && mlistAppName.size() > 0) {
			PackageManager pm = getPackageManager();
			for (String pak : mlistAppName) {
				try {
					// A package that is no longer installed throws here and is skipped, yet its
					// name stays in mlistAppName and is saved again on the next save.
					ApplicationInfo appl = pm.getApplicationInfo(pak,
							PackageManager.GET_META_DATA);
					String name = appl.name;
					String pkgName = appl.packageName;
					String appLabel = (String) appl.loadLabel(pm);
					Drawable appIcon = appl.loadIcon(pm);

					AppInfo appInfo = new AppInfo();
					appInfo.setAppLabel(appLabel); // 程序名称
					appInfo.setPkgName(pkgName); // 包名

					if (mlistAppName != null) {
						if (mlistAppName.contains(pkgName)) {
							appInfo.setSelected(true);
						} else {
							appInfo.setSelected(false);
						}
					} else {
						mlistAppName = new ArrayList<String>();
					}
					appInfo.setAppIcon(appIcon); // 图标

					mlistAppInfo.add(appInfo);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Replaces the rows with every installed non-system app, sorted by label, marking those
	 * already in mlistAppName as selected.
	 */
	private void queryAppInfo() {
		PackageManager pm = this.getPackageManager(); // 获得PackageManager对象

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// 获得所有已安装应用并按名称排序
		List<ApplicationInfo> ApplicationInfos = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		Collections.sort(ApplicationInfos, new ApplicationInfo.DisplayNameComparator(pm));

		if (mlistAppInfo != null) {
			mlistAppInfo.clear();

			for (ApplicationInfo reInfo : ApplicationInfos) {
				// Masking leaves 0 when the system flag bit is clear, so only apps without it
				// pass.
				if ((reInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					// 只保留非系统应用
					String activityName = reInfo.name; // 获得应用程序的类名
					String pkgName = reInfo.packageName; // 获得应用程序的包名
					String appLabel = (String) reInfo.loadLabel(pm); // 获得应用程序的Label
					Drawable appIcon = reInfo.loadIcon(pm); // 获得应用程序图标

					AppInfo appInfo = new AppInfo();
					appInfo.setAppLabel(appLabel);
					appInfo.setPkgName(pkgName);

					if (mlistAppName != null && mlistAppName.contains(pkgName)) {
						appInfo.setSelected(true);
					}
					appInfo.setAppIcon(appIcon);

					mlistAppInfo.add(appInfo);
				}
			}
		}
	}

	public class BrowseApplicationInfoAdapter extends BaseAdapter {
		private List<AppInfo> mlistAppInfo = null;
		boolean isEdit = false;
		LayoutInflater infater = null;

		public BrowseApplicationInfoAdapter(Context context,
				List<AppInfo> apps, boolean edit) {
			infater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mlistAppInfo = apps;
			isEdit = edit;
		}

		public int getCount() {
			System.out.println("size" + mlistAppInfo.size());
			return mlistAppInfo.size();
		}

		public Object getItem(int position) {
			return mlistAppInfo.get(position);
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(final int position, View convertview, ViewGroup arg2) {
			System.out.println("getView at " + position);
			View view;
			ViewHolder holder;
			// Rows are recycled: a view without a holder tag is inflated fresh, otherwise its
			// cached holder is reused.
			if (convertview == null || convertview.getTag() == null) {
				view = infater.inflate(R.layout.listapp_item, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				view = convertview;
				holder = (ViewHolder) convertview.getTag();
			}

			AppInfo appInfo = (AppInfo) getItem(position);
			holder.appIcon.setImageDrawable(appInfo.getAppIcon());
			holder.tvAppLabel.setText(appInfo.getAppLabel());
			if (isEdit) {
				holder.check.setVisibility(View.VISIBLE);
				holder.check.setChecked(appInfo.isSelected());
			} else {
				holder.check.setVisibility(View.GONE);
			}
			// The listener is replaced on every bind, so a recycled checkbox acts on the current
			// position rather than the one it was first built for.
			holder.check.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					AppInfo appInfo = (AppInfo) getItem(position);
					String pak = appInfo.getPkgName();
					// isChecked already holds the state after the click; ticking adds the package
					// once, unticking removes it, and nothing is persisted until edit mode is
					// left.
					if (((CheckBox) arg0).isChecked()) {
						if (mlistAppName == null) {
							mlistAppName = new ArrayList<String>();
						}
						if (!mlistAppName.contains(pak)) {
							mlistAppName.add(pak);
						}
					} else {
						if (mlistAppName != null && mlistAppName.contains(pak)) {
							mlistAppName.remove(pak);
						}
					}
				}
			});
			return view;
		}

		/**
		 * Caches the three child views so findViewById runs only when a row is inflated.
		 */
		class ViewHolder {
			ImageView appIcon;
			TextView tvAppLabel;
			CheckBox check;

			public ViewHolder(View view) {
				appIcon = ((ImageView) view.findViewById(R.id.icon));
				tvAppLabel = ((TextView) view.findViewById(R.id.appname));
				check = ((CheckBox) view.findViewById(R.id.openapp));
			}
		}

	}

}
