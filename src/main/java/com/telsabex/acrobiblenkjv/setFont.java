/*
 * Lets the user preview and choose the display font from app.fontList. Picking from the dropdown
 * stores the name in fontSel through leave, and click applies it at once and reloads the sample
 * text tagged "example". OK stores the font's position in fontNo and saves the config. Cancel and
 * the clear key go back to fontNo, or to font 0 when it is negative.
 */
package com.telsabex.acrobiblenkjv;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.DropboxField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfView;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

/*
 * <p>
 * This class lets the user pick the display font.
 */
final public class setFont extends XPage
{
	/**
	 * Name of the chosen font, kept up to date by leave when the dropdown loses focus.
	 */
	String fontSel;
	/**
	 * Position of fontSel in fontList, found when a choice is clicked.
	 */
	int no;

	XExt extension;
	acrobiblenkjv app;

public
	setFont()
	{
		xpagename="set-font";
	}

	/*
	 * Contains a drop down box of available fonts
	 * <p>
	 * with an rtf sample of the font.
	 * <p>
	 * If ok saves.
	 * <p>
	 * If cancel reverts to existing setting.
	 */
	@Override
	public BaseManager
	load(XApp xapp, boolean first)
	{
		Vector page=new Vector();
		{
			xBackground(0xFF000000);
		}

		app=(acrobiblenkjv)xapp;
		extension=(XExt)app._ext;

		BaseManager tm=new PageManager(this, 0);

		int num=0;

		// Only the first load reads the current font and binds the clear key, so an unsaved pick
		// stays selected when the page is loaded again.
		if(first)
		{
			fontSel=(String)app.fontList.element(Xgui.font_get(app));
			trace("fontSel");
			bindInput(X.chain("clr", new XListString(1)));
		}

		page.insertElementAt(tm, num++);
		{
			View vm=new RowManager(this, 65600, 0, 0);

			((RowManager)vm).makeBackground(-1, 10, 3);
			((BaseManager)page.firstElement()).add(this, vm, 71681, 1);
			((RowManager)vm).makeGradient(0xFF216BCE, 0xFF2132A5, 0xFF10315A, 0xFF10315A);

			{
				View label=new XLabelField("Select a font:", 2, this, 68);
				((RowManager)vm).add(this, label, 6144, 2);
				((XLabelField)label).xForeground(-1);
			}
			page.insertElementAt(((BaseManager)page.firstElement()), 0);
			page.removeElementAt(1);
		}
		{
			View vm=new ColumnManager(this, 65600, 0, 0);

			((ColumnManager)vm).makeBackground(0xFFFFECBF, 10, 15);
			((BaseManager)page.firstElement()).add(this, vm, 71681, 3);
			page.insertElementAt(vm, 0);

			{
				String[] s=XListString.makeArray(app.fontList);
				// Dropdown with id 4, opened on fontSel.
				DropboxField fld=new DropboxField(s, this, fontSel);
				((BaseManager)page.firstElement()).add(this, fld, 4224, 4);
			}
			{
				View sample=new RtfView("Example Text", 0, this, 65536, 0, 10);
				((BaseManager)page.firstElement()).add(this, sample, 71681, 5);
				((RtfView)sample).xBackground(0xFFFFECBF);
			}
			// Tags id 5 as "example" so the Xgui.reload call after a pick reaches reload with id
			// 5.
			tag(5, "example");

			{
				View row=new RowManager(this, 64, 0, 0);
				((BaseManager)page.firstElement()).add(this, row, 6144, 6);
				{
					View ok=new XButtonField("OK", this, 64);
					((RowManager)row).add(this, ok, 6144, 7);
				}
				{
					View cancel=new XButtonField("Cancel", this, 64);
					((RowManager)row).add(this, cancel, 6144, 8);
				}
			}
		}
		page.removeElementAt(0);

		BaseManager root=(BaseManager)page.firstElement();
		page.removeElementAt(0);

		return root;
	}

	@Override
	public void trace(String vbn)
	{
		if(loaded&&vbn=="fontSel")
		{
			DropboxField fd=(DropboxField)searchField(4);
			fd.setSelectedIndex(fontSel);
		}
	}

	@Override
	public void reload(View f, int id)
	{
		if(!loaded) return;

		switch(id)
		{
			// Setting the text again redraws the sample in the font just applied.
			case 5:
			//rtfView
				((RtfView)f).setText("Example Text");
		}
	}

	@Override
	protected boolean click(View f, int id, XContinuation ctop)throws XContinuation
	{
		XContinuation.Context ctx=ctop==null?null:ctop.popContext();

		switch(ctx!=null?ctx.state:0)
		{case 0: break;}

		switch(id)
		{
			case 4:
			{//choice
				// Applies the pick at once as a preview, using fontSel as last stored by leave;
				// nothing is saved until OK.
				no=app.fontList.search(fontSel);

				Xgui.font_set(app, no);
				Xgui.reload(app, "example");
 				return true;
			}
			case 7:
			{//ok
					// Stores the position in fontList as fontNo and writes the config before
					// returning.
					app.fontNo=XMixed.New(app.fontList.search(fontSel));
					app.saveConfig();

					app.page_return();
 				return true;
			}
			case 8:
			{//cancel: revert to the saved font

				if(app.fontNo.asInt()>=0)Xgui.font_set(app,(int)app.fontNo.asInt());
				else Xgui.font_set(app,0);
				app.page_return();
 				return true;
			}
		};
		return false;
	}

	@Override
	public void leave(View f, int id)
	{
		switch(id)
		{
			case 4:
			{//choice
				DropboxField s=(DropboxField)f;
				// Reads the chosen name from the dropdown's current index.
				fontSel=s.getChoice(s.getSelectedIndex());
				break;
			}
		};
	}

	@Override
	protected void xsignal(String nam, String val, XContinuation ctm)throws XContinuation
	{
		XContinuation.Context ctx=(ctm==null)?null:ctm.popContext();

		switch(ctx!=null?ctx.state:0)
		{case 0: break;}
		app.osSignalName=nam;
		app.osSignalValue=val;

		// The clear key acts like Cancel: it reverts to the saved font and returns.
		if(app.osSignalValue.compareTo("clr")==0)
		{
			if(app.fontNo.asInt()>=0)Xgui.font_set(app,(int)app.fontNo.asInt());
			else Xgui.font_set(app,0);
			app.page_return();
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
