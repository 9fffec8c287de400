/*
 * Keeps two lists for a ListView, the saved bands and the devices found by scanning, and shows
 * them as one list with the saved ones on top. Scan results either join the scanned list or only
 * refresh the signal strength of an entry already there, and a device already in the saved list is
 * never added to the scanned one. Each change calls notifyDataSetChanged, so the list view asks
 * for the count, items and rows again.
 */
package talent.common.ble.scanner;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 绑定界面的设备列表：先是已保存（绑定）的手环，然后是扫描到的设备。
 * Every call must come on the UI thread (BondActivity posts the scan results there).
 */
public class DeviceListAdapter extends BaseAdapter {

	private final ArrayList<ExtendedBluetoothDevice> mListBondedValues = new ArrayList<ExtendedBluetoothDevice>();
	private final ArrayList<ExtendedBluetoothDevice> mListValues = new ArrayList<ExtendedBluetoothDevice>();
	private final Context mContext;
	/**
	 * Shared probe for address lookups: each lookup overwrites its address field first, which is
	 * one reason every call must stay on the UI thread.
	 */
	private final ExtendedBluetoothDevice.AddressComparator comparator = new ExtendedBluetoothDevice.AddressComparator();

	public DeviceListAdapter(Context context) {
		mContext = context;
	}

	/** 已保存的设备放入保存栏 */
	public void addBondedDevice(ExtendedBluetoothDevice device) {
		mListBondedValues.add(device);
		notifyDataSetChanged();
	}

	/** 覆盖原来保存的设备 */
	public void updateBondedDevice(ExtendedBluetoothDevice device) {
		mListBondedValues.clear();
		mListBondedValues.add(device);
		notifyDataSetChanged();
	}

	/** 解除绑定，从保存栏去掉 */
	public void delBondedDevice(ExtendedBluetoothDevice device) {
		mListBondedValues.remove(device);
		notifyDataSetChanged();
	}

	/** 从扫描结果中去掉 */
	public void delDevice(ExtendedBluetoothDevice device) {
		mListValues.remove(device);
		notifyDataSetChanged();
	}

	/** 扫描到已保存的设备时，刷新它的信号强度 */
	public void updateRssiOfBondedDevice(String address, int rssi) {
		comparator.address = address;
		// ArrayList.indexOf calls the comparator's equals on each stored device, so
		// AddressComparator decides which entry matches; -1 means the address is not saved, and
		// nothing is redrawn.
		final int indexInBonded = mListBondedValues.indexOf(comparator);
		if (indexInBonded >= 0) {
			mListBondedValues.get(indexInBonded).rssi = rssi;
			notifyDataSetChanged();
		}
	}

	/** 新扫描到的设备加入列表，已在列表中的只更新信号强度；已保存的设备不再列出 */
	public void addOrUpdateDevice(ExtendedBluetoothDevice device) {
		if (mListBondedValues.contains(device)) {
			return;
		}
		// Matching here uses ExtendedBluetoothDevice's equals; a found entry keeps its object and
		// only takes the new rssi.
		final int indexInNotBonded = mListValues.indexOf(device);
		if (indexInNotBonded >= 0) {
			mListValues.get(indexInNotBonded).rssi = device.rssi;
			notifyDataSetChanged();
			return;
		}
		mListValues.add(device);
		notifyDataSetChanged();
	}

	/** 清空扫描结果，保存栏不变 */
	public void clearDevices() {
		mListValues.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListBondedValues.size() + mListValues.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions cover the saved list first, then the scanned one: with 1 saved and 3 scanned
		// devices, position 0 is the saved one and position 2 is scanned index 1.
		if (position < mListBondedValues.size())
			return mListBondedValues.get(position);
		return mListValues.get(position - mListBondedValues.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		ExtendedBluetoothDevice device = (ExtendedBluetoothDevice) getItem(position);
		TextView name = (TextView) view.findViewById(android.R.id.text1);
		TextView address = (TextView) view.findViewById(android.R.id.text2);
		name.setText(device.device.getName());
		// 已保存的设备用粗体显示
		name.setTypeface(null, device.isBonded ? Typeface.BOLD : Typeface.NORMAL);
		address.setText(device.device.getAddress());
		return view;
	}
}
