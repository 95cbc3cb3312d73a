package com.telsabex.xacute;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

/**
 * Class for on-screen input field
 */
public final class InputField extends android.widget.EditText {

	/** User-selected height in pixels, or 0 if none */
	private int userHeight;

	/** True to send change events */
	private boolean changeEvents;
	
	/**
	 * Create a new input field
	 * @param initial Initial content text
	 * @param page Page object that owns us
	 * @param style Style for this field
	 * @param inputType Type of input allowed
	 * @param cols Not used
	 * @param rows Number of rows in field
	 */
	public InputField(String initial, XPage page, int style, int inputType, int cols, int rows) {
		super(page.xactivity);
		setInputType(inputType);
		if (rows == 1) {
			setSingleLine(true);
		} else if (rows > 1) {
			setMinLines(rows);
		}
		int lht = getLineHeight();
		// One line height per row plus padding, e.g. line height 20 and 3 rows gives 60 px of text;
		// 0 leaves the height to the measure spec.
		userHeight = (rows > 1) ? (lht * rows + getCompoundPaddingTop() + getCompoundPaddingBottom()) : 0;
		setText(initial);
		setLayoutParams(Xgui.makeLayout(style));
        setOnFocusChangeListener(page);
        // Off until enableChangeEvent, so the initial setText reports no change.
        changeEvents = false;
	}
	
	/**
	 * Enable change events
	 */
	public void enableChangeEvent() {
		changeEvents = true;
	}

	/**
	 * @see android.widget.TextView#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup.LayoutParams layout = getLayoutParams();
		if (layout.width == ViewGroup.LayoutParams.FILL_PARENT) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// OR-ing works because the mode sits in the top bits and the size in the low bits;
			// this forces the full offered width.
			widthMeasureSpec = MeasureSpec.EXACTLY | width;
		}
		if (userHeight > 0) {
			heightMeasureSpec = MeasureSpec.EXACTLY | userHeight;
		}
		if (layout.height == ViewGroup.LayoutParams.FILL_PARENT) {
			// When userHeight is set, this reads it back out of the spec rebuilt above.
			int height = MeasureSpec.getSize(heightMeasureSpec);
			heightMeasureSpec = MeasureSpec.EXACTLY | height;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * @see android.widget.TextView#onEditorAction(int)
	 */
	@Override
	public void onEditorAction(int actionId) {
		// Hide keyboard when the done action is triggered
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			// super is not called, so actions other than done are ignored.
			XApp app = XApp.self;
		    app.hideKeyboard(getWindowToken());
		}
	}

	/**
	 * @see android.widget.TextView#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		if (changeEvents) {
			XPage page = XApp.self.getActive();
			Object tag = getTag();
			// Untagged fields never report changes.
			if (tag == null) {
				return;
			}
			int id = ((Integer) tag).intValue();
			// leave is always sent before changed.
			page.leave(this, id);
			page.changed(this, id);
		}
	}
}
