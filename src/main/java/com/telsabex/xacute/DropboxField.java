package com.telsabex.xacute;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/**
 * Popup dropbox class
 */
public final class DropboxField extends android.widget.Spinner implements AdapterView.OnItemSelectedListener {
	/** Data adapter to fill dropbox */
	private ArrayAdapter<String> adapter;
	/** Model value */
	private String modelValue;

	/**
	 * Create a dropbox class
	 * @param choices List of choices
	 * @param page Page object that owns it
	 * @param init Initial value
	 */
	public DropboxField(String choices[], XPage page, String init) {
		super(page.xactivity);
		adapter = new ArrayAdapter<String>(page.xactivity, android.R.layout.simple_spinner_item, choices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        // If init is not among the choices, ArrayAdapter.getPosition returns -1 for the selection.
        setSelectedIndex(init);
        // Set after the initial selection so the first onItemSelected callback, which reports the
        // initial item, matches modelValue and fires no event.
        modelValue = init;
        setOnItemSelectedListener(this);
    }

	/**
	 * Change dropdown choice list
	 * @param choiceList The new choices
	 */
    public void setChoices(XListString choiceList) {
    	String[] choices = XListString.makeArray(choiceList);
    	// The new adapter reuses the old adapter's context; modelValue is kept, so a later
    	// selection is still compared against the old value.
    	adapter = new ArrayAdapter<String>(adapter.getContext(), android.R.layout.simple_spinner_item, choices);
    	setAdapter(adapter);
    }

    /**
     * Selection changed
     * @param parent Parent adapter view
     * @param view Individual view
     * @param position Which item position changed
     * @param id Opaque ID
     */
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
    	String selected = (String) adapter.getItem(position);
    	// A null modelValue always counts as a change, so the first real selection is reported.
    	boolean differ = modelValue == null || selected.compareTo(modelValue) != 0;
    	if (differ) {
        	// The tag must hold an Integer field id, or this cast throws.
        	Integer xid = (Integer)getTag();
        	XActivity xact = (XActivity)getContext();
        	// leave is sent before xclick, and modelValue is only updated after both calls.
        	xact.page.leave(this, xid.intValue());
        	xact.page.xclick(this, xid);
        	modelValue = selected;
    	}
    }

    /**
     * Selection cleared
     * @param parent Parent adapter view
     */
    public void onNothingSelected(AdapterView parent) {
    }
    
    /**
     * Get the currently selected index
     * @return Selected index of current choice
     */
    public int getSelectedIndex() {
    	return getSelectedItemPosition();
    }

    /**
     * Set the current selected choice
     * @param val The value to select
     */
    public void setSelectedIndex(String val) {
    	setSelection(adapter.getPosition(val));
    }

    /**
     * Get one of the string choices
     * @param pos Position to fetch
     * @return Choice value
     */
    public String getChoice(int pos) {
    	return adapter.getItem(pos);
    }
}
