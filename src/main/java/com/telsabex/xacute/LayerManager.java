package com.telsabex.xacute;

import android.os.Bundle;
import android.view.View;

import java.util.Vector;

/**
 * Class to manage layers.
 */
public final class LayerManager {
	/** Vector of layers */
	public Vector<XLayer> layers = new Vector<XLayer>(8);
	
	/** Page we belong to */
	private XPage page;

	/**
	 * Create new layer manager
	 * @param _page Page object we belong to
	 * @param style Style flags
	 */
	public LayerManager(XPage _page, int style) {
		page = _page;
	}

	/**
	 * No-op; the main manager is not tracked.
	 */
	public void add(BaseManager main) {
		// empty at this point
	}
	
	/**
	 * Add a new layer view
	 * @param l Layer object to add
	 * @param exStyle extra style flags for the layer
	 * @param id Id for the layer
	 */
	public void addLayer(XLayer l, int exStyle, int id) {
		l.exStyle = exStyle;
		layers.add(l);
		// Other fields read their tag back as an Integer id, so layers follow the same rule.
		l.setTag(new Integer(id));
		page.mapField(l, id);
	}

	/**
	 * Save UI state to be restored when this gets added to a window
	 * @param bundle Bundle to save state in
	 * @param hidden Vector to save IDs of hidden fields
	 */
	public void saveUiState(Bundle bundle, Vector<Integer> hidden) {
		// Make note of all invisible views
		int n = layers.size();
		for (int i = 0; i < n; ++i) {
			XLayer l = layers.elementAt(i);
			if (l.getVisibility() == View.GONE) {
				int id = XPage.xUiIndex(l);
				// Only positive ids are recorded as hidden.
				if (id > 0) {
					hidden.add(new Integer(id));
				}
			}
			// Every layer saves its own state, whether or not it is hidden.
			l.saveUiState(bundle, hidden);
		}
	}
}
