/*
 * List view over an in-memory list. After each insert, delete, move or setList, it rebuilds a
 * SwapListViewAdapter on the UI thread and passes the view's own id to it. setList must run before
 * the mutators and getObject, which read the list it creates, while getAllChildCount copes with
 * the list not existing yet. Touch forwarding and the translucent dim overlay work as in
 * AppListViewLayout.
 */
package com.Sytelor.Floating;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Vector;

public class AppSwapListViewLayout extends PassTouchListView
{
	ArrayList<ListViewObject> alist;
	MyActivity parent;
	Paint paint;
	boolean dimOn ;
	
	AppSwapListViewLayout(MyActivity activity,int nResource)
	{
		super(activity,nResource);
		parent = activity; 
		paint = new Paint();
		paint.setColor(0x60000000);
		this.setWillNotDraw(false);
	}

	public void addItem(ListViewObject obj,int nPos)
	{
		// Positions outside 0 to size-1 append. No duplicate check or sorting is done.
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
		
		if(nPos >= 0 && nPos < alist.size())
		{
			this.alist.remove(nPos);			
			pushList();
		}
	}

	public void moveItem(int sPos,int dPos)
	{
		// -1 means the last index: with 4 entries it becomes 3, moving the item to the end.
		if(dPos == -1)
			dPos = this.alist.size() - 1 ;

		Logger.LogMessage(Logger.INFO1, "Moving from " + sPos + " to " + dPos + " -- " + alist.size());
		
		if(sPos >= 0 && sPos < alist.size())
		{
			if(dPos >= 0 && dPos < alist.size())
			{
				// dPos counts positions after the removal.
				ListViewObject lvo = this.alist.remove(sPos);			
				this.alist.add(dPos,lvo);			
				pushList();
			}
		}
	}
	
	public void setList(Vector<ListViewObject> newlist)
	{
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
		this.parent.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Drawable d = AndroidSupport.colourDrawable(AndroidSupport.getResourceColor(R.color.DIVIDER_GREY));
				
				AppSwapListViewLayout.this.setDivider(d);
				AppSwapListViewLayout.this.setDividerHeight(2);
					

					// The view id goes to the adapter along with the list.
					SwapListViewAdapter aa = new SwapListViewAdapter(AppSwapListViewLayout.this.parent,
							android.R.layout.simple_list_item_1,
							AppSwapListViewLayout.this.getId(),
							alist);
					
				 	AppSwapListViewLayout.this.setAdapter(aa);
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
		// With passing off, the event is forwarded and false is returned, so this view does not
		// consume it.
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
  
  public int getAllChildCount()
  {
 	 int n = 0 ;
 	 // Counts list entries rather than child views, and returns 0 before setList.
 	 if(alist != null)
 		 n = this.alist.size();
 	 return n;
  }
  
}
