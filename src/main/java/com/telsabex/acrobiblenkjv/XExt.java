/*
 * Android extension for the bible engine that enables market licensing on the app and records the
 * chosen translation in bible_version.
 */
package com.telsabex.acrobiblenkjv;

import com.telsabex.bibleengine.AbsAndroidExt;

class XExt extends AbsAndroidExt {
	public acrobiblenkjv _g;
	
	public XExt(acrobiblenkjv _app) {
		super(_app);
		_g = _app;
		_app.marketLicensing = true;
	}
	
	@Override
	protected void setCurrentTranslation(String translation) {
		_g.bible_version = translation;
	}

}
