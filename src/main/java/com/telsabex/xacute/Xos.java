/*
 * Platform queries and actions for scripts: fixed name and kind strings, the input navigation
 * type, opening a URI in another activity, resolving storage names to paths, and a file checksum.
 * navigation and open go through XApp.self, so it must be set before either is called.
 */
package com.telsabex.xacute;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

public final class Xos {
		
	public static String name() { return "android"; }

	public static String kind() {
		return "linux";
	}

	/**
	 * Maps the configuration to "dpad", "wheel" or "trackball"; any other navigation type gives
	 * "".
	 */
	public static String navigation() {
		Configuration config = XApp.self.getConfiguration();
		return config.navigation==Configuration.NAVIGATION_DPAD? "dpad" :
			config.navigation==Configuration.NAVIGATION_WHEEL? "wheel":
			config.navigation==Configuration.NAVIGATION_TRACKBALL? "trackball": "";
	} 
	
	/**
	 * Returns 1 once startActivity returns; when no activity handles the URI, startActivity throws
	 * ActivityNotFoundException instead.
	 */
	public static int open(String name) {
		Uri myUrl = Uri.parse(name);
		Intent intent = new Intent(Intent.ACTION_VIEW, myUrl);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		XApp.self.startActivity(intent);
		return 1;
	}
	
	public  static  String path(String s) {
		String ret = "";
		if (s.equalsIgnoreCase("card") ||
				s.equalsIgnoreCase("card/documents") ||
				s.equalsIgnoreCase("documents"))
		{
			// The storage card is returned only if it is a writable directory; any other name or
			// state gives "".
			File card = Environment.getExternalStorageDirectory();
			if (card.exists() && card.isDirectory() && card.canWrite())
				ret = card.getPath();
		}
		return ret;
	}
	
	/**
	 * Returns two ints: a 16-bit rotating checksum and the size in KiB rounded up, so 1500 bytes
	 * gives (1500+1023)/1024 = 2. When opening or reading fails the exception is logged and the
	 * list stays empty.
	 */
	public static XListInt sum(String filename) {
		XListInt ret = new XListInt(2);
		int sum = 0;
		int bytes;
		int ch;
		FileInputStream is = null;
		try	{
			is = X.getInputStream(filename);
			sum = 0;
			bytes = 0;

			while((ch=is.read())!=-1) {
				// Rotates the 16-bit sum right by one bit, moving bit 0 into bit 15, then adds the
				// byte; sum 3 with byte 0x41 gives 1 + 0x8000 + 0x41 = 0x8042, masked to 16 bits.
				sum = (sum>>1) + ((sum&1)<<15) + ch;
					sum &= 0xFFFF;
					bytes++;
			}
			ret.addElement(sum);
			ret.addElement((bytes+1023)/1024);
		} catch (Exception e) {
			Log.d("os sum " + filename, e.toString());
		} finally {
			if (is != null) {
				try { is.close(); } catch (Exception e) { Log.d("os sum " + filename, e.toString()); }
			}
		}
		return ret;
	}
}
