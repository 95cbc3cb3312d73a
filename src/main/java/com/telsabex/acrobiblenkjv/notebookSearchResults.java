/*
 * Runs the notebook search described by program.nbSearchInfo and lists the matching notes. On
 * first run load passes nbSearchInfo to program.searchNotebook and keeps the returned record
 * numbers in recNumList. loadList then reads each of those records to build noteList, so the two
 * lists line up by index. Each row opens its note in viewNote through program.currentNote, and the
 * Delete menu removes the note together with its entry in the .syd file. When the page is entered
 * with no results, xenter asks whether to edit the search or return to browsing.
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
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

public final class notebookSearchResults extends XPage
{
	acrobiblenkjv program;
	XExt extension;
	/**
	 * Record numbers in nbFile returned by the search; element i belongs to row i of noteList.
	 */
	XListInt recNumList;
	XListMixed noteList;
	XMixed note;
	String msg;
	XMixed db;
	XMixed syncrec;
	XMixed terms;

	public notebookSearchResults()
	{
		xpagename = "notebook-search-results";
	}
	/**
	 * Reads each record in recNumList order with format "vvv" and keeps element 0, the text shown
	 * in its row. Record numbers [3, 9] give a two-item list taken from records 3 and 9. An empty
	 * recNumList gives an empty list, which xenter reports as no match.
	 */
	XListMixed loadList()
	{

		XListMixed rec;
		XListMixed result = new XListMixed(0);
		for (int i = 0, n = recNumList.size(); i < n; i++)
		{
			rec = Xpdb.unpack(program.nbFile, recNumList.element(i), "vvv");
			result.addElement(rec.element(0));

		}
		return result;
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

		menu1 = new Vector();
		menu1.addElement(new XMenu(this,"Open",1));
		menu1.addElement(new XMenu(this,"Delete",2));


		if (firstRun)
		{
			// Element 0 of nbSearchInfo is the search terms shown in the heading, while the whole
			// list is passed to searchNotebook.
			terms = this.program.nbSearchInfo.element(0);
			msg = "Search Results for \"" + terms.asString() + "\".";
			Xgui.status(this.program, 1);
			recNumList = this.program.searchNotebook(this.program.nbSearchInfo);
			Xgui.status(this.program, 0);
			noteList = loadList();
			trace("noteList");
			// Binds clr, which xsignal handles and leave() releases.
			bindInput(X.chain("clr",new XListString(1)));
		}
		field = new MessageField(msg,0,this,4,0,0);
		parent.add(this, field, 4224, 3);
		((MessageField)field).xForeground(-1);

		stack.insertElementAt(parent, 0);

		// This column gets id 4, the id trace uses to find it and refill it through foreach4.
		child = new ColumnManager(this,204800,0,0);
		child.makeBackground(-4929,10,15);
		((BaseManager) stack.firstElement()).add(this, child, 210947, 4);
		foreach4(child);

		BaseManager root = (BaseManager) stack.firstElement();
		stack.removeElementAt(0);
		field = new XButtonField("Done",this,64);
		root.add(this, field, 4224, 5);

		return root;
	}
	/**
	 * Adds one MessageField per note, all with id 6, so clicks are told apart by row index. When
	 * already loaded it deletes the old rows first and calls newContent after.
	 */
	private void foreach4(BaseManager parent)
	{
	// set up local variables
		XListMixed _noteList_list;
		int _noteList_i;

		_noteList_list = noteList;
		int _noteList_count = _noteList_list.size();

		if (loaded)
		{
			parent.deleteAll();
		}
		parent.setLoopSize(_noteList_count);
		View field;
		for (_noteList_i = 0;_noteList_i < _noteList_count;_noteList_i++ )
		{
			Xgui.setContext(_noteList_i);
			note = _noteList_list.element(_noteList_i);
			field = new MessageField(note.asString(),0,this,294912,0,0);
			parent.add(this, field, 4224, 6);

		}
		if (loaded) newContent(parent);
	}
	/**
	 * Finds which row of column 4 sent the click, makes it the current context and loads that
	 * row's text into note.
	 */
	private void context4(View _sender)
	{
		int newIndex = findContextIndex(4,_sender);
// look up parent's list 
		XListMixed _noteList_list = noteList;
// set the index to the current index
		Xgui.setContext(newIndex);

// set up local variables
		note = _noteList_list.element(newIndex);
	}
	@Override
	public void trace(String varname)
	{
		if (loaded)
		{
			if (varname=="noteList") foreach4((BaseManager) searchField(4));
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
			case 5:
			{
				{
					// ENTER OF doneButton
					program.go_to("searchNotebook");
				}
				ret=true; break click_default;
	
			}
	
			// Xgui.index gives the tapped row, which is also the position in recNumList of that
			// note's record number; tapping row 1 of results from records [3, 9] sets currentNote
			// to 9.
			case 6: //note
			{
				{
// 					remember context
					context4(_sender);
					// ENTER OF note
					// Store the note's record number.
					program.currentNote = XMixed.New(recNumList.element(Xgui.index(program)));
					// Capture the source page.
					program.notebookBack = "notebook-search-results";
					program.go_to("viewNote");
				}
				ret=true; break click_default;
	
			}
	
// 			a module menu was selected
			case 1:
			{
				{
					// ENTER OF Open
					program.currentNote = XMixed.New(recNumList.element(Xgui.selected_index(program)));
					// Same as the row click, but it takes the selected row instead of the tapped
					// one.
					program.notebookBack = "notebook-search-results";
					program.go_to("viewNote");
				}
				ret=true; break click_default;
	
			}
	
			case 2: //Delete
			{
				{
					// ENTER OF Delete
					label_0: for(;;)
					{
						// Ask the user if they really want to delete this note.
						if ((_label<1 ? Xdialog.std(program, "Warning","Do you really want to delete this note?","yn","n") : _coff.retcode)==0) 
						{
							// On resume the answer comes from _coff.retcode; 0 is the answer that
							// deletes, and "n" is the default.
							_ran=1;
							// Delete the note from the nbFile
							program.currentNote = XMixed.New(recNumList.element(Xgui.selected_index(program)));
							// The .syd file is indexed by the same record number as nbFile, so the
							// note's sync value is read and deleted at that position below.
							Xpdb.delete(program.nbFile, program.currentNote.asInt());

							// Open the SyncList file
							db = Xpdb.open(X.file_rootname(program.currentNotebook) + ".syd","rw");

							// read the synchronization record number
							syncrec = Xpdb.unpack(db, program.currentNote.asInt(), "i").element(0);

							// Delete the record from the SyncList
							Xpdb.delete(db, program.currentNote.asInt());

							// Append the syncrec to notes list, IF it was a VALID record 
							// number.
							if (syncrec.asInt()>=0)
							{
							// A nonnegative sync value is appended as the new last record.
							// Deleting note 7 whose entry held 42 removes record 7 from both files
							// and adds 42 at the end of the .syd file, while a negative entry is
							// not added back.
							Xpdb.insert(db, Integer.MAX_VALUE, Xpdb.pack(X.chain(syncrec, new XListMixed(1)), "i"));
							}

							// Close the SyncList
							Xpdb.close(db);

							// Goto the search results screen again. This causes the 
							// deleted note to disappear from the list.
							program.go_to("notebookSearchResults");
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

// 			cancel pressed
			if (program.osSignalValue.compareTo("clr")==0) 
			label_0: for(;;)
			{
				// Goto the search notebook notebook fields
				program.go_to("searchNotebook");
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
		_label = context==null ? 0 : context.state;
	}
	@Override
	protected void xenter(XContinuation _coff) throws XContinuation
	{
		int _label;
		XContinuation.Context context = _coff!=null ? _coff.popContext() : null;
		_label = context==null ? 0 : context.state;
		label_0: for(;;)
		{
			// With no results the user is asked. On resume (_label above 0) the stored answer is
			// read instead of asking again: a nonzero answer goes to browseNotebook and 0 goes to
			// searchNotebook to edit the search.
			if (_label>0 || noteList.size()==0) 
			label_1: for(;;)
			{
				if ((_label<1 ? Xdialog.std(program, "None Found","No notes match your search terms. Would you like to edit your search?","yn","y") : _coff.retcode)!=0) 
				label_2: for(;;)
				{
					_ran=1;
					// Return to the browse page
					program.go_to("browseNotebook");
					break label_2;
				}
				else
				label_3: for(;;)
				{
					_ran=1;
					// Edit the search expression
					program.go_to("searchNotebook");
					break label_3;
				}
				break label_1;
			}
			break label_0;
		}
	}
	@Override
	public void leave()
	{
		// Release Cell Phone Key Bindings
		releaseInput(X.chain("clr",new XListString(1)));
	}
	@Override
	public void click()
	{
	}
}
