/*
 * Form for creating a notebook file: the user types a filename, title and tags, then Done
 * validates them and creates the notebook, or Cancel goes back. load builds labelled inputs (ids
 * 3, 5, 7) and a button row. leave copies each input's text into fileName, title and fileTags when
 * focus leaves it, and trace pushes those fields back into the inputs. click on Done (item 9) runs
 * the checks in order and, for an unused name, opens the notebook, stores lowercased tags, saves
 * config and goes to notebookFiles. Cancel and the clr key also go to notebookFiles.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class newNotebookFile extends XPage
{
	acrobiblenkjv app;
	XExt extension;
	String fileName;
	String notebooksPath;
	String title;
	String fileTags;
	String tags;

	public newNotebookFile()
	{
		xpagename = "new-notebook-file";
	}

    public
	BaseManager load(XApp the_app, boolean firstload)
    {
        BaseManager _proot, _l7;
		Vector<BaseManager> _pstack = new Vector<BaseManager>();
		app = (acrobiblenkjv)the_app;
        extension = app._ext;
		View _l1, _l3, _l5, _l6, _l10, _l11, _l2, _l4;

        _proot = new PageManager(this, 0);

 		if (firstload)
		{
			// The fields start empty, so Done on an untouched field gives the page's own error.
			fileName = ""; title = ""; fileTags = "";
			bindInput(X.chain("clr", new XListString(1)));
		}
 		_l1 = new MessageField("New Notebook File", 0, this, 0x4, 0, 0);
        _proot.add(this, _l1, 0x1080, 0x1);
		_l1 = new XLabelField("Filename:", 0, this, 0x40);
        _proot.add(this, _l1, 0x1080, 0x2);
         // Inputs are built from the stored strings, so a rebuild after the first load keeps what
         // was typed before.
         _l3 = new InputField(fileName, this, 0x10040, 0x1, 0, 0x1);

		_proot.add(this, _l3, 0x11801, 0x3);
		firstFocus = _l3;
        _l2 = new XLabelField("Notebook title:", 0, this, 0x40);
        _proot.add(this, _l2, 0x1080, 0x4);
         _l5 = new InputField(title, this, 0x10040, 0x4001, 0, 0x1);

		_proot.add(this, _l5, 0x11801, 0x5);
        _l4 = new XLabelField("Notebook tags:", 0, this, 0x40);
        _proot.add(this, _l4, 0x1080, 0x6);
        _l6 = new InputField(fileTags, this, 0x10040, 0x4001, 0, 0x1);
		_proot.add(this, _l6, 0x11801, 0x7);
		_pstack.insertElementAt(_proot, 0);
        _l7 = new RowManager(this, 0x40, 0, 0);
        _pstack.firstElement().add(this, _l7, 0x1080, 0x8);
        _l10 = new XButtonField("Done", this, 0x40);
        _l7.add(this, _l10, 0x1800, 0x9);
        _l11 = new XButtonField("Cancel", this, 0x40);
        _l7.add(this, _l11, 0x1800, 0xA);
        _proot = _pstack.firstElement();
        _pstack.removeElementAt(0);
 		return _proot;

    }

	public void trace(String thename)
	{
		if (loaded)
		{
			// Only takes effect once the page is loaded; clearing the filename after a taken name
			// relies on it.
			if (thename == "fileName") {
				((EditText)this.searchField(0x3)).setText(fileName);
			}
			if (thename == "title") {
				((EditText)this.searchField(0x5)).setText(title);
			}
			if (thename == "fileTags") {
				((EditText)this.searchField(0x7)).setText(fileTags);
			}
		}
	}
    public void reload(View _rcv, int _item)
    {
 		if (!loaded)
		{
		}
    }
	protected boolean click(View _rcv, int _item, XContinuation _ects) throws XContinuation
	{
		XContinuation.Context _o = null;
		int _s;
	 	boolean handled = false;
		if (_ects != null) _o = _ects.popContext();
		_s = _o == null ? 0 : _o.state;
        switch (_item)
		{
            case 9:
				// The continuation state _s lets a resumed click skip earlier checks and re-enter
				// the step it stopped in without showing that step's dialog again; at _s 0 every
				// check runs. With _s 2, step one is skipped because 2 > 1, step two is entered
				// because 2 > 1, and its dialog is skipped because 2 is not below 2.
				if ((_s <=  1)&&((_s >  0)||(Xstring.is_space(fileName) != 0)))
				{
					if (_s < 1)
					{
						Xdialog.std(app, "Error", "Please enter a filename", "o","o");
					}
 					handled = true;
					break;
				}
                  _ran = 1;
                // A zero from is_alnum counts as failure, matching the dialog's
                // letters-and-numbers rule.
                if ((_s <=  2)&&((_s >  1)||(Xstring.is_alnum(fileName) == 0)))
                {
                    if (_s < 2)
                    {
                        Xdialog.std(app, "Error", "Filenames may only contain letters and numbers", "o", "o");
                    }
                handled = true;
                break;
                }
                 _ran = 2;
                if ((_s <=  3)&&((_s >  2)||(Xstring.is_space(title) != 0)))
                {
                    if (_s < 3)
                    {
                        Xdialog.std(app, "Error", "Please enter a title for your notebook.", "o", "o");
                    }
                    handled = true;
                    break;
                }

                _ran = 3;
                //Filename exists?
             if (_s <=  3)
                {
                    // A fileName of "study" leads to the file notebooksPath + "study-nb.db".
                    notebooksPath = Xos.path("documents") + "/"+app.programDirName+  "/";
                }
                // A resume with _s above 3 skips both the path step and this branch and lands in
                // the name-taken branch.
                if ((_s <=  3)&&(!X.file_exists(notebooksPath + fileName + "-nb.db")))
                {
                    _ran = 4;
                    app.currentNotebook = notebooksPath + fileName + "-nb.db";
					app.openNotebook(title);
                    // Commas become spaces: "Work,Home" is split into two parts and joined as
                    // "Work Home", then written lowercased as "work home".
                    if(fileTags.indexOf(",")>=0)
                    {

                        tags = X.join(X.split(fileTags, ","), " ");
                    }
                    else
                    {
                        tags = fileTags;
                    }
                    // The tags are written under index 4 of the opened notebook, which is then
                    // closed and app.nbFile set to 0 before config is saved.
                    Xpdb.write(app.nbFile,4,tags.toLowerCase());
                    Xpdb.close(app.nbFile);
                    app.nbFile = XMixed.New(0);
                    app.saveConfig();
                    app.go_to("notebookFiles");
                    handled = true;
                    break;
                }
                        else
                        {
                            if (_s < 4)
                            {
                                Xdialog.std(app, "Error", "The filename " + fileName + " exists. Please choose another.", "o", "o");
                            }
                            // Clearing fileName and calling trace empties the filename input, so
                            // the user must type a new name.
                            fileName = "";
                            trace("fileName");
                            handled = true;
                            break;
                        }

            // Every path in case 9 ends in break, so this code runs only for item 10.
            case 10:
            app.go_to("notebookFiles");
            handled = true;
            break;
        }
		return handled;
	}

	public void leave(View _rcv, int _item)
	{
		switch (_item)
		{
			case 3:
				// Text is stored only when an input loses focus; click reads these fields, not the
				// inputs.
				fileName = ((EditText)_rcv).getText().toString();
				break;
			case 5:
				title = ((EditText)_rcv).getText().toString();
				break;
			case 7:
				fileTags = ((EditText)_rcv).getText().toString();
				break;
		}
	}

	protected void xsignal(String sigtype, String sigdata, XContinuation _ectx) throws XContinuation
	{
		int _s;
		XContinuation.Context _context = null;
        if (_ectx != null) _context = _ectx.popContext();
		_s = _context == null ? 0 : _context.state;
		app.osSignalName = sigtype;
		app.osSignalValue = sigdata;
			app.osSignalValue = app.remapKey(app.osSignalValue).asString();;
		// After remapping, a clr key cancels the form just as the Cancel button does.
		if (0 == app.osSignalValue.compareTo("clr"))
		{
			app.go_to("notebookFiles");
		}
	}
	protected void xidle(XContinuation _ectx) throws XContinuation
	{
		int _s;
		XContinuation.Context _context = null;
		if (_ectx != null) _context = _ectx.popContext();
		_s = _context == null ? 0 : _context.state;
	}
	protected void xenter(XContinuation _ectx) throws XContinuation
	{
		int _s;
		XContinuation.Context _context = null;
		if (_ectx != null) _context = _ectx.popContext();
		_s = _context == null ? 0 : _context.state;
	}

	public void click()
	{
	}

	public void leave()
    {
        // Releases the clr binding taken on first load.
        releaseInput(X.chain("clr", new XListString(1)));
    }

}
