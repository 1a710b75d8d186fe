/*
 * Measures this app's traffic from the TrafficStats per-UID byte counters; the constructor calls
 * refresh once to set the starting point, and each refresh adds the bytes since the previous one
 * to the totals.
 */
package com.quadanor.mobilspor.net;

import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;

public class TrafficMonitor {

	private long lastTxBytes = 0;
	private long lastRxBytes = 0;
	private long mobileTxBytes = 0;
	private long mobileRxBytes = 0;
	private long wifiTxBytes = 0;
	private long wifiRxBytes = 0;
	private long totalTxBytes = 0;
	private long totalRxBytes = 0;
	private boolean onWifi = false;
	
	private ApplicationInfo appInfo;
	
	public TrafficMonitor(ApplicationInfo _appInfo) {
		appInfo = _appInfo;
		
		refresh();
	}
	
	public void refresh() {
		// The first call, from the constructor, sees last values of 0, so the whole counter counts
		// as its delta.
		long txBytes = TrafficStats.getUidTxBytes(appInfo.uid) - lastTxBytes;
		long rxBytes = TrafficStats.getUidRxBytes(appInfo.uid) - lastRxBytes;
		
		// The baseline moves by exactly the counted delta, so bytes sent after the reads above
		// are counted at the next refresh.
		lastTxBytes += txBytes;
		lastRxBytes += rxBytes;
		
		totalTxBytes += txBytes;
		totalRxBytes += rxBytes;
		
		if(onWifi) {
			wifiTxBytes += txBytes;
			wifiRxBytes += rxBytes;
		}
		else {
			mobileTxBytes += txBytes;
			mobileRxBytes += rxBytes;
		}
	}
	
	public int getTotalKilobytes() {
	    // lastTxBytes and lastRxBytes hold the counters read at the last refresh, so this reports
	    // those, integer-divided by 1024: 1500 sent plus 600 received gives 2.
	    return Math.round((lastTxBytes + lastRxBytes) / 1024);
	}
}
