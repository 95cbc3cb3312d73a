/*
 * Lists the notebook names returned by program.getNotebookFileList and lets the user open, create
 * or delete one, or edit its properties. On first run load builds notebooksPath and fileNames, and
 * foreach6 fills the column with id 6 with one row per name, rebuilding it whenever trace reports
 * fileNames. A name maps to its files by appending "-nb.db" or "-nb.syd" to notebooksPath plus the
 * name. Opening stores the path in program.currentNotebook and saves the config before
 * gotoNotebook. Properties instead opens the file and moves to notebookFileProperties, which
 * closes it again.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;

import java.util.Vector;

public final class notebookFiles extends XPage
{
	acrobiblenkjv program;
	XExt extension;
	/**
	 * Folder prefix ending in "/", built on first run from the documents path and programDirName;
	 * every notebook path is this plus a name plus a suffix.
	 */
	String notebooksPath;
	XListString fileNames;
	String fileName;
	String deleteFileName;
	String deleteThis;
	String deleteThisToo;
	int file;

	public notebookFiles()
	{
		xpagename = "notebook-files";
	}
	/**
	 * Builds the selected row's notebook path, for example name "study" gives notebooksPath +
	 * "study-nb.db", stores it as the current notebook, saves the config, then goes to the
	 * notebook.
	 */
	void openFile()
	{
		int selectedFile = Xgui.selected_index(program);
		String openThis = notebooksPath + fileNames.element(selectedFile) + "-nb.db";
		program.currentNotebook = openThis;
		program.saveConfig();
		program.gotoNotebook();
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
		xBackground(0xFF000000);
		parent = new PageManager(this, 0);

		// The menu ids 1 to 4 are the case labels in click for New, Open, Delete and Properties.
		menu1 = new Vector();
		menu1.addElement(new XMenu(this,"New",1));
		menu1.addElement(new XMenu(this,"Open",2));
		menu1.addElement(new XMenu(this,"Delete",3));
		menu1.addElement(new XMenu(this,"Properties",4));


		if (firstRun)
		{
			notebooksPath = Xos.path("documents") + "/" + this.program.programDirName + "/";
			fileNames = this.program.getNotebookFileList();
			trace("fileNames");
			this.program.pagestate = "notebook-files";
			// Binds the sel and clr keys that xsignal handles; leave() releases both.
			bindInput(X.chain("sel",X.chain("clr",new XListString(2))));
		}
		field = new MessageField("Notebook Files",0,this,4,0,0);
		parent.add(this, field, 4224, 5);
		((MessageField)field).xForeground(-1);

		stack.insertElementAt(parent, 0);

		// This column gets id 6, the id trace uses to find it and refill it through foreach6.
		child = new ColumnManager(this,204800,0,1);
		child.makeBackground(-4929,10,15);
		((BaseManager) stack.firstElement()).add(this, child, 210947, 6);
		foreach6(child);

		BaseManager root = (BaseManager) stack.firstElement();
		stack.removeElementAt(0);
		// Done is added after the page manager has been popped, directly to the root, with id 7.
		field = new XButtonField("Done",this,64);
		root.add(this, field, 4224, 7);

		return root;
	}
	/**
	 * Adds one MessageField per name, all with id 8, so a click is told apart by its row index
	 * rather than its id. When the page is already loaded it first deletes the old rows and calls
	 * newContent afterwards. An empty list sets a loop size of 0 and adds no rows.
	 */
	private void foreach6(BaseManager parent)
	{
	// set up local variables
		XListString _fileNames_list;
		int _fileNames_i;

		_fileNames_list = fileNames;
		int _fileNames_count = _fileNames_list.size();

		if (loaded)
		{
			parent.deleteAll();
		}
		parent.setLoopSize(_fileNames_count);
		View field;
		for (_fileNames_i = 0;_fileNames_i < _fileNames_count;_fileNames_i++ )
		{
			Xgui.setContext(_fileNames_i);
			fileName = _fileNames_list.element(_fileNames_i);
			field = new MessageField(fileName,0,this,294976,0,0);
			parent.add(this, field, 4224, 8);

		}
		if (loaded) newContent(parent);
	}
	/**
	 * Finds which row of column 6 sent the click, makes it the current context and loads that
	 * row's name into fileName.
	 */
	private void context6(View _sender)
	{
		int newIndex = findContextIndex(6,_sender);
// look up parent's list 
		XListString _fileNames_list = fileNames;
// set the index to the current index
		Xgui.setContext(newIndex);

// set up local variables
		fileName = _fileNames_list.element(newIndex);
	}
	@Override
	public void trace(String varname)
	{
		if (loaded)
		{
			// A change to fileNames rebuilds the rows of column 6; nothing happens before the page
			// is loaded.
			if (varname=="fileNames") foreach6((BaseManager) searchField(6));
		}
	}
	@Override
	public void reload(View field, int count_)
	{
		if (!loaded) return;
	}
	@Override
	public void leave(View _sender, int _args)
	{
	}
	@Override
	protected boolean click(View _sender, int _args, XContinuation _coff) throws XContinuation
	{
		boolean ret = false;
		int _label;
		XContinuation.Context context = _coff!=null ? _coff.popContext() : null;
		_label = context==null ? 0 : context.state;
		{ click_default: switch (_args)
		{

// 			a button was clicked
			case 7:
			{
				{
					// ENTER OF doneButton
					// Close the current notebook.
					program.gotoNotebook();
				}
				ret=true; break click_default;
	
			}
	
			case 8: //fileName
			{
				{
// 					remember context
					context6(_sender);
					// ENTER OF fileName
					// Open the notebook.
					openFile();
				}
				ret=true; break click_default;
	
			}
	
// 			a module menu was selected
			case 1: //New notebook
			{
				{
					// ENTER OF New
					// Create a new notebook
					program.go_to("newNotebookFile");
				}
				ret=true; break click_default;
	
			}
	
			case 2: //Open
			{
				{
					// ENTER OF Open
					// Open the selected file.
					openFile();
				}
				ret=true; break click_default;
	
			}
	
			case 4: //Properties
			{
// 				remember context
				file = Xgui.selected_index(program);
				fileName = fileNames.element(file);
				// ENTER OF Properties
				// Open the selected file.
				program.currentNotebook = notebooksPath + fileName + "-nb.db";
				// The notebook is opened before going to notebookFileProperties, which reads
				// program.nbFile and closes it in its leave().
				program.openNotebook("");
				// Edit the notebook properties.
				program.go_to("notebookFileProperties");
				ret=true; break click_default;
	
			}
	
			case 3: //Delete
			{
				{
					// The selection is captured only on a fresh call. When the handler resumes
					// after the dialog, _label is above 0 and deleteFileName still holds the name
					// chosen before it.
					if (_label<=0)
					{
// 						remember context
						file = Xgui.selected_index(program);
						deleteFileName = fileNames.element(file);
					}
					// ENTER OF Delete
					label_0: for(;;)
					{
						// Ask the user if they really want to delete this notebook.
						if ((_label<1 ? Xdialog.std(program, "Warning","Delete " + deleteFileName + "?","yn","n") : _coff.retcode)==0) 
						{
							// On resume the answer comes from _coff.retcode instead of a new
							// dialog; 0 is the answer that deletes, and "n" is the default.
							_ran=1;
							// didn't click no
							deleteThis= notebooksPath + deleteFileName + "-nb.db";
							deleteThisToo= notebooksPath + deleteFileName + "-nb.syd";
							X.file_delete(deleteThis);
							X.file_delete(deleteThisToo);
							program.go_to("notebookFiles");
						}
						break label_0;
					}
				}
				ret=true; break click_default;
	
			}
	
		 } //switch
		}
		return ret;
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

			// The remapped value is what gets compared: "clr" leaves through gotoNotebook, and
			// "sel" opens the selected notebook as the Open menu does.
			program.osSignalValue = program.remapKey(program.osSignalValue).asString();
// 			cancel pressed
			if (program.osSignalValue.compareTo("clr")==0) 
			label_0: for(;;)
			{
				// Goto the list of notebooks
				program.gotoNotebook();
				break label_0;
			}
			// The select key was pressed.
			else 
			if (program.osSignalValue.compareTo("sel")==0) 
			label_1: for(;;)
			{
				// Open the selected notebook, then goto the notebook.
				openFile();
				break label_1;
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
		label_0: for(;;)
		{
			// clear the sel and clr buttons from the cellphone keypad
			releaseInput(X.chain("sel",X.chain("clr",new XListString(2))));
			break label_0;
		}
	}
	@Override
	public void click()
	{
	}
}
