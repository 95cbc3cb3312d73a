/*
 * Shows the notebook's notes as a tappable list and hands the choice to the note editor. On the
 * first load, loadList reads the first value of every record from index 5 onward of the open
 * notebook file into noteList, and populateNoteList turns each entry into a row. Tapping a row
 * turns the row position back into a record number and stores it, with its uid, on the app before
 * going to "editNote". New, via the button or menu, starts an empty note instead. Cancel and the
 * clear key both go through goback.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xpdb;

import java.util.Vector;

/*
 * <p>
 * This class is responsible for showing the list of all
 * notes in the notebook.
 *
 */
final public class selectRunning extends XPage
{
	/**
	 * The note for the row being handled, set for each row while the list is built and again by
	 * setNoteContext when a row is tapped.
	 */
	XMixed note;
	/**
	 * Filled once on the first load and reused by populateNoteList on later loads and refreshes.
	 */
	XListMixed noteList;

	XExt extension;
	acrobiblenkjv app;

public
	//! Display the notebook note list screen
	selectRunning()
	{
		xpagename="select-running";
	}

	/**
	 * An editRunning value below 2 closes the notebook file, resets nbFile to 0 and goes to the
	 * view page; a value of 2 or more returns to the note editor.
	 */
	void goback()
	{
		if(app.editRunning<2)
		{
			Xpdb.close(app.nbFile);
			app.nbFile=XMixed.New(0);
			app.go_to("view");
		}

		else
		{
			app.go_to("editNote");
		}
	}

	/**
	 * Starts an empty note, with editRunning set to 2 so that a later goback returns to the editor
	 * instead of closing the notebook.
	 */
	void donew()
	{
		app.currentNote=XMixed.New("");
		app.editRunning=2;
		app.go_to("editNote");
	}

	/**
	 * Each record is unpacked with format "vvv" and only its first value is kept, so list index i
	 * holds record i+5; a file with five records or fewer gives an empty list.
	 */
	XListMixed
	loadList()
	{
		XListMixed list=new XListMixed();
		XListMixed temp=new XListMixed();
		XListMixed data=new XListMixed(0);

		int count=Xpdb.count(app.nbFile);

		//note records start at index 5
		for(int idx=5; idx<count; idx++)
		{
			temp=Xpdb.unpack(app.nbFile, idx, "vvv");
			data.addElement(temp.element(0));
		}

		return(data);
	}

	/**
	 * Builds the page with the Vector as a stack whose first element is the manager receiving new
	 * children. The ids given to add here are the ids later passed to click and searchField.
	 */
	@Override
	public BaseManager
	load(XApp xapp, boolean first)
	{
		app=(acrobiblenkjv)xapp;
		extension=(XExt)app._ext;

		Vector page=new Vector();

		BaseManager tm=new PageManager(this, 0);

		int num=0;
{
	menu1=new Vector();
	XMenu mi=null;

	mi=new XMenu(this, "New", 1);
	menu1.addElement(mi);

	menu2=new Vector();
	mi=new XMenu(this, "Cancel", 2);
	menu2.addElement(mi);
}
		// Only the first load reads the notebook and binds the clear key; later loads reuse
		// noteList.
		if (first)
		{
			noteList=loadList();

			trace("noteList");

			bindInput(X.chain("clr", new XListString(1)));
		}

		page.insertElementAt(tm, num++);
		{
			View vm=new RowManager(this, 65600, 0, 0);

			((RowManager)vm).makeBackground(-1, 10, 3);
			((BaseManager)page.firstElement()).add(this, vm, 71681, 3);
			((RowManager)vm).makeGradient(0xFF216BCE, 0xFF2132A5, 0xFF10315A, 0xFF10315A);

			{
				View label=new MessageField("Notebook", 2, this, 4, 0, 0);
				((RowManager)vm).add(this, label, 4224, 4);
				((MessageField)label).xForeground(-1);
			}
			page.insertElementAt(((BaseManager)page.firstElement()), 0);
			page.removeElementAt(1);
		}
		{
			View vm=new ColumnManager(this, 196672, 0, 0);

			((ColumnManager)vm).makeBackground(0xFFFFECBF, 10, 12);
			((BaseManager)page.firstElement()).add(this, vm, 202755, 5);
			// Pushes the column so the list and the button row go inside it; it is popped again
			// before the page manager is returned as root.
			page.insertElementAt(vm, 0);

			{
				// Id 6 is the list container that trace and setNoteContext look up.
				View list=new ColumnManager(this, 204800, 0, 1);
				((BaseManager)page.firstElement()).add(this, list, 210947, 6);

				populateNoteList((BaseManager)list);
			}
			page.insertElementAt(((BaseManager)page.firstElement()), 0);
			page.removeElementAt(1);

			{
				View row=new RowManager(this, 64, 0, 0);
				((BaseManager)page.firstElement()).add(this, row, 4224, 7);
				{
					// Id 8 leads to donew in click, the same as menu item 1.
					View button=new XButtonField("New", this, 64);
					((RowManager)row).add(this, button, 6144, 8);
				}
			}
		}
		page.removeElementAt(0);

		BaseManager root=(BaseManager)page.firstElement();
		page.removeElementAt(0);

		return root;
	}

	/**
	 * Adds one row with id 9 for each note, setting the Xgui context to the row index first. When
	 * the page is already loaded it clears the old rows and calls newContent, so trace can use it
	 * to refresh.
	 */
	private void populateNoteList(BaseManager prnt)
	{
		Vector overflow=new Vector();
		XListMixed l;
		int ldx;

		l= noteList; //noteList is loaded
		int count=l.size();

		if (loaded) prnt.deleteAll();

		prnt.setLoopSize(count);

		//populate list field
		for(ldx=0; ldx<count; ldx++){
			Xgui.setContext(ldx);
			note=(XMixed)l.element(ldx);//select a note
			{
				View vm=new MessageField(note.asString(), 0, this, 294912, 0, 0);

				prnt.add(this, vm, 4224, 9);
			}
		}

		if(loaded) newContent(prnt);
	}

	/**
	 * Finds which row of list container 6 was tapped and makes that row the current context and
	 * note.
	 */
	private void setNoteContext(View f)
	{
		int index=findContextIndex(6, f);
		XListMixed l=noteList;
		Xgui.setContext(index);
		note=(XMixed)l.element(index);
	}

	@Override
	public void trace(String vbn)
	{
		if(loaded&&vbn=="noteList")
		{
			populateNoteList((BaseManager)searchField(6));
		}
	}

	@Override
	public void reload(View f, int id)
	{
		if(!loaded) return;
	}

	@Override
	protected boolean click(View f, int id, XContinuation ctop)throws XContinuation
	{
		// Only state 0 exists, so a popped context resumes no further step.
		XContinuation.Context ctx=ctop==null?null:ctop.popContext();

		switch(ctx!=null?ctx.state:0)
		{case 0: break;}

		switch(id)
		{
			case 1:
			{//menu
				donew();
 				return true;
			}
			case 2:
			{//menu
				goback();
 				return true;
			}
			case 8:
			{
				donew();
 				return true;
			}
			case 9:
			{
				//open the selected note for editing
				setNoteContext(f);

				// Adds 5 to the row position to get the record number, matching the offset in
				// loadList; the third row, index 2, is record 7.
				app.runningNoteNo=Xgui.index(app)+5;
				app.runningNoteUid=XMixed.New(Xpdb.record_uid(app.nbFile,app.runningNoteNo));
				app.currentNote=XMixed.New(app.runningNoteNo);
				app.editRunning=2;
				app.go_to("editNote");
 				return true;
			}
		}

		return false;
	}

	@Override
	public void leave(View f, int id)
	{
	}

	@Override
	protected void xsignal(String nam, String val, XContinuation ctm)throws XContinuation
	{
		XContinuation.Context ctx=(ctm==null)?null:ctm.popContext();

		switch(ctx!=null?ctx.state:0)
		{case 0: break;}
		app.osSignalName=nam;
		app.osSignalValue=val;

		// Only the value is checked; the clear key bound in load arrives as "clr" and acts like
		// Cancel.
		if(app.osSignalValue.compareTo("clr")==0)
		{
			goback();
		}
	}

	@Override
	protected void xidle(XContinuation ctm)throws XContinuation
	{
		XContinuation.Context ctx=(ctm==null)?null:ctm.popContext();

		switch(ctx!=null?ctx.state:0)
		{case 0: break;}

	}

	@Override
	protected void xenter(XContinuation ctm)throws XContinuation
	{
		XContinuation.Context ctx=(ctm==null)?null:ctm.popContext();

		switch(ctx!=null?ctx.state:0)
		{case 0: break;}
	}

	@Override
	public void leave()
	{
		// Releases the clear-key binding made on the first load.
		releaseInput(X.chain("clr", new XListString(1)));
	}

	@Override
public
	void click()
	{
	}
}
