/*
 * A CheckBox built on the page's activity with a label and initial checked state.
 */
package com.telsabex.xacute;

import android.widget.CheckBox;

public final class CheckboxField extends CheckBox {

	public CheckboxField(String label, boolean isChecked, XPage xpage, int fontWeight) {
		super(xpage.xactivity);
		setText(label);
		setChecked(isChecked);
	}
	
	public boolean getChecked() {
		return isChecked();
	}

}
