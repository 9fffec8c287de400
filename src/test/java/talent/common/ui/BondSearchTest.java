/*
 * Checks the bond screen's device list and the DeviceListAdapter behind it. The saved band shows
 * once, in bold, above scanned devices, and a repeated advertisement updates a row instead of
 * adding one. A band also moves from the scan list to the saved slot and back. The first test runs
 * the real screen with two advertising Bands; the others drive the adapter directly with devices
 * built by device().
 */
package talent.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Band;
import talent.common.ble.BandPhone;
import talent.common.ble.scanner.DeviceListAdapter;
import talent.common.ble.scanner.ExtendedBluetoothDevice;
import talent.common.tools.MyPrefs_;
import tanlent.common.simple.inphic.R;

@RunWith(RobolectricTestRunner.class)
public class BondSearchTest {
	/**
	 * A second address, different from BandPhone.ADDRESS.
	 */
	static final String OTHER = "C0:FF:EE:00:00:02";

	@Test
	public void searchShowsTheSavedBandOnceAndTheScannedDevices() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		// The BLE service is brought up before the screen is built.
		BandPhone.service();
		Band band = new Band("D2", BandPhone.ADDRESS, false);
		Band other = new Band("Mi Band", OTHER, false);
		// The address is saved before the screen is created, so the first rows already show the
		// band as saved before any scan.
		new MyPrefs_(RuntimeEnvironment.getApplication()).deviceaddr().put(BandPhone.ADDRESS);
		BondActivity_ screen = Robolectric.buildActivity(BondActivity_.class).setup().get();
		assertEquals("[D2 (saved)]", rows(screen).toString());

		// The first click starts the search and its animation; D2 also advertises but must stay
		// one row, still marked saved.
		screen.findViewById(R.id.SearchProgressBar).performClick();
		assertNotNull(screen.findViewById(R.id.SearchProgressBar).getAnimation());
		band.advertise(-60);
		other.advertise(-70);
		assertEquals("[D2 (saved), Mi Band]", rows(screen).toString());

		// The second click stops the search: the animation is cleared and no LE scan callback
		// stays registered.
		screen.findViewById(R.id.SearchProgressBar).performClick();
		assertNull(screen.findViewById(R.id.SearchProgressBar).getAnimation());
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void aBandMovesFromTheScanListToTheSavedSlotAndBack() {
		DeviceListAdapter adapter = new DeviceListAdapter(RuntimeEnvironment.getApplication());
		ExtendedBluetoothDevice band = device(BandPhone.ADDRESS, -60, false);
		adapter.addOrUpdateDevice(band);
		adapter.addOrUpdateDevice(device(OTHER, -70, false));
		// The same address again updates the existing entry in place, so the count stays 2 and
		// band.rssi becomes -50.
		adapter.addOrUpdateDevice(device(BandPhone.ADDRESS, -50, false)); // seen again
		assertEquals(2, adapter.getCount());
		assertEquals(-50, band.rssi);

		band.isBonded = true; // chosen, as BondActivity does it
		band.rssi = 23;
		// Adding the band to the saved slot and removing it from the scan list keeps the count at
		// 2, with the saved band first.
		adapter.addBondedDevice(band);
		adapter.delDevice(band);
		assertEquals(band, adapter.getItem(0));
		assertEquals(OTHER, ((ExtendedBluetoothDevice) adapter.getItem(1)).device.getAddress());
		// A scan result for the saved address must not add a row.
		adapter.addOrUpdateDevice(device(BandPhone.ADDRESS, -40, false)); // scanned while saved
		assertEquals(2, adapter.getCount());
		adapter.clearDevices(); // a new search keeps the saved band
		assertEquals(1, adapter.getCount());

		band.isBonded = false; // removed: back into the scan list with RSSI 0
		band.rssi = 0;
		adapter.delBondedDevice(band);
		// After delBondedDevice the address returns as one unsaved scan entry.
		adapter.addOrUpdateDevice(device(BandPhone.ADDRESS, 0, false));
		assertEquals(1, adapter.getCount());
		assertFalse(((ExtendedBluetoothDevice) adapter.getItem(0)).isBonded);

		ExtendedBluetoothDevice replacement = device(OTHER, 23, true); // the overwrite branch
		adapter.addBondedDevice(device(BandPhone.ADDRESS, 23, true));
		// updateBondedDevice with a different address replaces the saved entry, so the replacement
		// becomes item 0.
		adapter.updateBondedDevice(replacement);
		assertEquals(replacement, adapter.getItem(0));
		assertEquals(2, adapter.getCount());
	}

	@Test
	public void aScanRefreshesTheSignalOfTheSavedBand() {
		DeviceListAdapter adapter = new DeviceListAdapter(RuntimeEnvironment.getApplication());
		ExtendedBluetoothDevice saved = device(BandPhone.ADDRESS, -1000, true);
		adapter.addBondedDevice(saved);
		// A signal for another address leaves the saved entry alone; the one for the saved address
		// moves its rssi from -1000 to -55 without adding a row.
		adapter.updateRssiOfBondedDevice(OTHER, -70); // not the saved one
		adapter.updateRssiOfBondedDevice(BandPhone.ADDRESS, -55);
		assertEquals(-55, saved.rssi);
		assertEquals(1, adapter.getCount());
	}

	static ExtendedBluetoothDevice device(String address, int rssi, boolean bonded) {
		// Wraps the default adapter's remote device for this address.
		return new ExtendedBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), rssi, bonded);
	}

	/** The names in the list, the saved band marked by its bold name. */
	static List<String> rows(BondActivity screen) {
		// Pending main-looper work runs first so the list holds its latest rows; only rows laid
		// out as children are read.
		BandPhone.idle();
		ListView list = (ListView) screen.findViewById(R.id.devicelist);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(android.R.id.text1);
			// A bold typeface is what marks the saved band.
			boolean bold = name.getTypeface() != null && name.getTypeface().getStyle() == Typeface.BOLD;
			rows.add(name.getText() + (bold ? " (saved)" : ""));
		}
		return rows;
	}
}
