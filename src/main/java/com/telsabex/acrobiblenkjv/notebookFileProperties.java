/*
 * Edits the properties of the notebook already open in program.nbFile and writes them back to it.
 * On first run load reads the title from record 0, the public, auto-date and insert-at-top flags
 * from record 1 and the tag text from record 4, then builds the form from those fields. Edits
 * reach the fields through leave(View,int) for the two text inputs and through the checkbox cases
 * of click, and only Done writes records. Done, Cancel and the clr key each return to
 * notebookFiles, and leave() closes nbFile and resets it to 0.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.CheckboxField;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class notebookFileProperties extends XPage
{
	acrobiblenkjv program;
	XExt extension;
	XMixed title;
	/**
	 * Record 0 as unpacked with format "uvvv". Element 2 is the title, and Done packs this whole
	 * list back, so the other three elements keep the values that were read.
	 */
	XListMixed rec;
	XMixed ispublic;
	XMixed autoDate;
	XMixed insertTop;
	XListMixed rec1;
	/**
	 * Tag text as read from record 4 and as last left in the tags input; Done derives tags from it
	 * before writing.
	 */
	String fileTags;
	String tags;

	public notebookFileProperties()
	{
		xpagename = "notebook-file-properties";
	}
	@Override
	public BaseManager load(XApp program, boolean firstRun)
	{
		this.program = (acrobiblenkjv) program;
		extension = this.program._ext;
		Vector stack = new Vector();
		BaseManager parent;
		BaseManager child;
		View field;

		parent = new PageManager(this, 0);
		// Records are read only when firstRun is true; on other calls the widgets are built from
		// the values the fields already hold.
		if (firstRun)
		{
			rec = Xpdb.unpack(this.program.nbFile, 0, "uvvv");
			title = rec.element(2);
			// trace does nothing until loaded is set, so these calls have no effect here; the
			// widgets below take their first values straight from the fields.
			trace("title");
			rec1 = Xpdb.unpack(this.program.nbFile, 1, "vvvv");
			ispublic = rec1.element(0);
			trace("ispublic");
			autoDate = rec1.element(1);
			trace("autoDate");
			insertTop = rec1.element(2);
			trace("insertTop");
			fileTags = Xpdb.load(this.program.nbFile, 4);
			trace("fileTags");
			// Binds the clr key on first run; xsignal handles "clr" and leave() releases the same
			// binding.
			bindInput(X.chain("clr", new XListString(1)));
		}
		field = new MessageField("File Properties",0,this,4,0,0);
		parent.add(this, field, 4224, 1);
		field = new XLabelField("Title:",0,this,64);
		parent.add(this, field, 4224, 2);
		field = new InputField(title.asString(),this,65600,0x4001,0,1);
		// The last argument of add is the field id that click, leave and trace switch on: 3 is the
		// title input, 4 to 6 the checkboxes, 9 the tags input, 11 Done and 12 Cancel.
		parent.add(this, field, 71681, 3);
		firstFocus = field;
		field = new CheckboxField(" Public",ispublic.asBool(),this,64);
		parent.add(this, field, 4224, 4);
		((CheckboxField)field).setTextColor(0xFF000000);
		field = new CheckboxField(" Auto-Date",autoDate.asBool(),this,64);
		parent.add(this, field, 4224, 5);
		((CheckboxField)field).setTextColor(0xFF000000);
		field = new CheckboxField(" Insert at the top",insertTop.asBool(),this,64);
		parent.add(this, field, 4224, 6);
		((CheckboxField)field).setTextColor(0xFF000000);
		// stack holds managers with its top at index 0, and each row is added to whichever manager
		// is on top.
		stack.insertElementAt(parent, 0);

		child = new RowManager(this,65600,0,0);
		((BaseManager) stack.firstElement()).add(this, child, 71681, 7);
		field = new XLabelField("Tags: ",0,this,64);
		child.add(this, field, 4224, 8);
		field = new InputField(fileTags,this,65600,1,0,1);
		child.add(this, field, 71681, 9);
		// Removing and reinserting the same manager leaves the stack unchanged, so the button row
		// below also goes into the page manager.
		BaseManager popped = (BaseManager) stack.firstElement();
		stack.removeElementAt(0);
		stack.insertElementAt(popped, 0);

		child = new RowManager(this,64,0,0);
		((BaseManager) stack.firstElement()).add(this, child, 4224, 10);
		field = new XButtonField("Done",this,64);
		child.add(this, field, 6144, 11);
		field = new XButtonField("Cancel",this,64);
		child.add(this, field, 6144, 12);
		BaseManager root = (BaseManager) stack.firstElement();
		stack.removeElementAt(0);

		return root;
	}
	/**
	 * Pushes the current value of the named field into its widget, found by the ids used in load;
	 * before the page is loaded it does nothing.
	 */
	@Override
	public void trace(String varname)
	{
		if (loaded)
		{
			if (varname=="title") ((EditText) searchField(3)).setText(title.asString());
			if (varname=="ispublic") ((CheckboxField) searchField(4)).setChecked(ispublic.asBool());
			if (varname=="autoDate") ((CheckboxField) searchField(5)).setChecked(autoDate.asBool());
			if (varname=="insertTop") ((CheckboxField) searchField(6)).setChecked(insertTop.asBool());
			if (varname=="fileTags") ((EditText) searchField(9)).setText(fileTags);
		}
	}
	@Override
	public void reload(View field, int count_)
	{
		if (!loaded) return;
	}
	@Override
	protected boolean click(View _sender, int _args, XContinuation _coff) throws XContinuation
	{
		boolean ret = false;
		int _label;
		XContinuation.Context context = _coff!=null ? _coff.popContext() : null;
		// _label is the saved state of a resumed continuation and 0 on a fresh call, which lets a
		// handler resume after a dialog without showing it again.
		_label = context==null ? 0 : context.state;
		{ click_default: switch (_args)
		{

// 			a button was clicked
			case 11: //done button clicked
			{
				{
				// On resume (_label above 0) this branch is taken again and the dialog is skipped.
				// Otherwise it runs only when Xstring.is_space returns nonzero for the title, the
				// case the message treats as no title. Either way the handler returns without
				// writing.
				if (_label>0 || Xstring.is_space(title.asString())!=0)
				{
					label_0: for(;;)
					{
						if (_label<1) Xdialog.std(program, "Error","Please enter a title for your notebook.","o","o");
						break label_0;
					}
					ret=true; break click_default;
				}
				}
				_ran=1;
				// Copy the title into the fields.
				rec.lset(2, title);
				// Record 0 is written back with the same "uvvv" format it was read with.
				Xpdb.write(program.nbFile,0,Xpdb.pack(rec,"uvvv"));

				// Copy the file properties into the fields
				rec1 = X.chain(insertTop,X.chain(autoDate,X.chain(ispublic,new XListMixed(3))));
				// Record 1 is packed from the current flag values with the same "vvvv" format load
				// read it with.
				Xpdb.write(program.nbFile, 1, Xpdb.pack(rec1, "vvvv"));

				// Copy the tags into the fields.
				// NOTE: If tags are "csv", then convert to "ssv".
				if (fileTags.indexOf(",")>=0)
				{
					tags = X.join(X.split(fileTags,",")," ");
				}
				else
				{
					tags = fileTags;
				}
				// Tags are stored lowercased; for example "Prayer" has no comma, is copied
				// unchanged and is written as "prayer".
				Xpdb.write(program.nbFile,4,tags.toLowerCase());

				// Return to the list of notebooks.
				program.go_to("notebookFiles");
				ret=true; break click_default;

			}
	
			// Cancel writes no records, so edits held in the fields are not saved.
			case 12: //cancel button clicked
			{
				{
					// Return to the list of notebooks.
					program.go_to("notebookFiles");
				}
				ret=true; break click_default;
	
			}
	
// 			a checkbox was clicked
			case 4:
			{
				// Sets the box to the opposite of its current state and stores that as "1" or "0";
				// for example an unchecked Public box becomes checked and ispublic becomes "1".
				// Cases 5 and 6 repeat this for their own flag.
				CheckboxField cb = ((CheckboxField) _sender);
				boolean newState = cb.getChecked() ? false : true;
				cb.setChecked(newState);
				// Toggle the ispublic checkbox
				ispublic = XMixed.New(newState ? "1" : "0");

				ret = true; break click_default;

			}
	
			case 5:
			{
				CheckboxField cb = ((CheckboxField) _sender);
				boolean newState = cb.getChecked() ? false : true;
				cb.setChecked(newState);
				// Toggle the autodate checkbox
				autoDate = XMixed.New(newState ? "1" : "0");

				ret = true; break click_default;

			}
	
			case 6:
			{
				CheckboxField cb = ((CheckboxField) _sender);
				boolean newState = cb.getChecked() ? false : true;
				cb.setChecked(newState);
				// Toggle the insertTop checkbox
				insertTop = XMixed.New(newState ? "1" : "0");

				ret = true; break click_default;

			}
	
		 } //switch
		}
		return ret;
	}
	/**
	 * Called with the id of an input field; copies the edited text into title or fileTags, the
	 * fields that Done reads.
	 */
	@Override
	public void leave(View _sender, int _args)
	{
		switch (_args)
		{

			case 3:
			{
				title = XMixed.New(((EditText) _sender).getText().toString());
			} break;
	
			case 9:
			{
				fileTags = ((EditText) _sender).getText().toString();
			} break;
	
		 } //switch
	}
	@Override
	protected void xsignal(String signalName, String signalValue, XContinuation _coff) throws XContinuation
	{
		int _label;
		XContinuation.Context context = _coff!=null ? _coff.popContext() : null;
		_label = context==null ? 0 : context.state;
		{ signalvar: for (;;)
		{
			program.osSignalName = signalName;
			program.osSignalValue = signalValue;

			// The raw signal is kept on program, then its value is replaced by the remapped key
			// before the "clr" comparison.
			program.osSignalValue = program.remapKey(program.osSignalValue).asString();
// 			cancel pressed
			if (program.osSignalValue.compareTo("clr")==0) 
			label_0: for(;;)
			{
				// Goto the list of notebooks
				program.go_to("notebookFiles");
				break label_0;
			}
			 break signalvar;
		}
		}
	}
	@Override
	protected void xidle(XContinuation _coff) throws XContinuation
	{
		int _label;
		XContinuation.Context context = _coff!=null ? _coff.popContext() : null;
		// Only reads the continuation state; there is no idle work.
		_label = context==null ? 0 : context.state;
	}
	@Override
	protected void xenter(XContinuation _coff) throws XContinuation
	{
		int _label;
		XContinuation.Context context = _coff!=null ? _coff.popContext() : null;
		_label = context==null ? 0 : context.state;
	}
	@Override
	public void leave()
	{
		// Close the nbFile
		Xpdb.close(program.nbFile);
		// After closing, nbFile is set to 0 so program no longer holds the closed handle.
		program.nbFile = XMixed.New(0);

		// clear the clr button from the cellphone keypad
		releaseInput( X.chain("clr",new XListString(1)));
	}
	/**
	 * Does nothing; clicks are handled by click(View,int,XContinuation).
	 */
	@Override
	public void click()
	{
	}
}
