/*
 * List view over an in-memory list of entries that updates by rebuilding its adapter on the UI
 * thread after every change. setList must run first, since it creates the list that the other
 * mutators and getObject read. addItem without a position ignores entries whose package name is
 * already present and keeps the list sorted by text, ignoring case. Touches can be forwarded to
 * another view, and setDim draws a translucent dark layer over the children.
 */
package com.Sytelor.Floating;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class AppListViewLayout extends PassTouchListView
{
	ArrayList<ListViewObject> alist;
	MyActivity parent;
	Paint paint;
	boolean dimOn ;
	
	AppListViewLayout(MyActivity activity,int nResource)
	{
		super(activity,nResource);
		parent = activity; 
		paint = new Paint();
		// Translucent black with alpha 0x60, used for the dim overlay.
		paint.setColor(0x60000000);
		// Clears the ViewGroup default of skipping its own drawing, so postInvalidate in setDim
		// leads to a redraw.
		this.setWillNotDraw(false);
	}

	public void addItem(ListViewObject obj)
	{
		// obj must be an ApplicationList.AppListViewObject. A new entry is appended, the whole
		// list is re-sorted, and the result is pushed to the view.
		if(!got((ApplicationList.AppListViewObject)obj)) // prevent duplications
		{
			this.alist.add(obj);
			sortList();
			pushList();			
		}
	}

	private boolean got(ApplicationList.AppListViewObject obj)
	{
		boolean got = true ;
		String id = obj.app.packageName ;
		// A leading ?id= is stripped from the new package name before comparing; stored names are
		// compared as they are.
		String prefix = "?id="; 
		if(id.startsWith(prefix))
			id=id.substring(prefix.length());
		Logger.LogMessage(Logger.INFO1,"Looking to see if we have " + id);
		
		// Linear scan that skips null entries and entries with a null app.
		for(int i=0;i<alist.size();i++)
		{
			ApplicationList.AppListViewObject ao = (ApplicationList.AppListViewObject) alist.get(i);
			if((ao!=null)&&(ao.app!=null))
			{
				if(id.equals(ao.app.packageName))
				{
					return true ;
				}
			}
		}
		
		return got = false ;
	}
	
	public void addItem(ListViewObject obj,int nPos)
	{
		// Positions outside 0 to size-1, including size itself and negatives, append at the end.
		// The list is not re-sorted here.
		if(nPos >= 0 && nPos < alist.size())
		{
			this.alist.add(nPos,obj);			
		}
		else
		{
			this.alist.add(obj);			
		}

		pushList();
	}
	
	public void deleteItem(int nPos)
	{
		Logger.LogMessage(Logger.INFO1,"Deleting " + nPos + " --" + alist.size());
		
		// Out-of-range positions are ignored without a push.
		if(nPos >= 0 && nPos < alist.size())
		{
			this.alist.remove(nPos);			
			pushList();
		}
	}

	public void moveItem(int sPos,int dPos)
	{
		Logger.LogMessage(Logger.INFO1, "Moving from " + sPos + " to " + dPos + " -- " + alist.size());
		
		// dPos indexes the list after removal, so moving 0 to 2 in A,B,C gives B,C,A. Either index
		// out of range leaves the list untouched.
		if(sPos >= 0 && sPos < alist.size())
		{
			if(dPos >= 0 && dPos < alist.size())
			{
				ListViewObject lvo = this.alist.remove(sPos);			
				this.alist.add(dPos,lvo);			
				pushList();
			}
		}
	}
	
	public void setList(Vector<ListViewObject> newlist)
	{
		// A fresh list is built rather than keeping the caller's Vector; an empty vector yields an
		// empty list.
		this.alist = new ArrayList() ;
		
		if(newlist.size() != 0)
		{
			for(int ti=0;ti<newlist.size();ti++)
			{
				this.alist.add(newlist.elementAt(ti));
			}
		}

		Logger.LogMessage(Logger.INFO1, "Setting list ");
		pushList();		
	}
	
	private void pushList()
	{
		// The view updates run through runOnUiThread whichever thread changed the list. Each push
		// sets the divider again and creates a new adapter over alist.
		this.parent.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Drawable d = AndroidSupport.colourDrawable(AndroidSupport.getResourceColor(R.color.DIVIDER_GREY));
				
				AppListViewLayout.this.setDivider(d);
				AppListViewLayout.this.setDividerHeight(2);
					

					ListViewArrayAdapter aa = new ListViewArrayAdapter(AppListViewLayout.this.parent,
							android.R.layout.simple_list_item_1,
							alist);
					
				 	AppListViewLayout.this.setAdapter(aa);
			}

		});		
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
	}


	boolean passTouch = true ;
	View passTouchV=null ;
	
	@Override
	public boolean onTouchEvent (MotionEvent ev)
	{
		// With passing off, the event goes to the target view and false is returned, so this list
		// does not consume it.
		if(passTouch)
			return super.onTouchEvent(ev);
		else
			this.passTouchV.dispatchTouchEvent(ev);
		
		return false ;
	}

	@Override
	public void setPassTouch(boolean pass,View passTo)
	{
		passTouch = pass  ;
		this.passTouchV = passTo ;
	}


  public void setDim(boolean dim)
  {
  	this.dimOn = dim ;
  	this.postInvalidate();
  }
  
  @Override
	public void dispatchDraw (Canvas canvas)
	{
		super.dispatchDraw(canvas);
		// Drawn after the children so the overlay covers them.
		if(dimOn)
		{
			Rect r = new Rect(0,0,this.getWidth(),this.getHeight()) ;
			canvas.drawRect(r, paint);
		}
	}
 
  @Override
  public ListViewObject  getObject(int n)
  {
 	 ListViewObject obj = null ;
 	 
 	 // Out-of-range indexes return null.
 	 if(n>=0 && n<this.alist.size())
 		 obj = alist.get(n);
 	 
 	 return obj ;
  }
  
  public void sortList()
  {
		Collections.sort(alist,new Comparator() // sort it 
			{
				public int compare(Object o1, Object o2)
				{
					// If the comparison throws, for example on a null text or an entry of another
					// type, the pair is reported as o1 before o2.
					int ret=-1 ;

					try
					{
						ApplicationList.AppListViewObject l1 = (ApplicationList.AppListViewObject) o1;
						ApplicationList.AppListViewObject l2 = (ApplicationList.AppListViewObject) o2;
						ret=l1.text.compareToIgnoreCase(l2.text);
					}
					catch (Exception e)
					{
					}
					
					return ret ;
				}

			});
  }
}
