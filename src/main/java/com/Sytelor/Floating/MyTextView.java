/*
 * Draws a single line of text with its own Paint instead of a TextView. A tab in the text splits
 * it into two clipped columns. Height comes from the font spacing and width from the parent's
 * spec, so new text needs only a redraw, which setText requests with postInvalidate.
 */
package com.Sytelor.Floating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;

public class MyTextView extends View {

  String text;
  Paint  paint;
  private int color;
  
  private static final int PADDING_X = 4;
  private static final int PADDING_Y = 10;
  
  public static final int  SMALL_TEXT_SIZE = 12,  
                           MEDIUM_TEXT_SIZE = 15,
                           LARGE_TEXT_SIZE = 20,
                           DEFAULT_TEXT_SIZE = 18;

  public MyTextView(Context context) {
    super(context);
    doInit("", DEFAULT_TEXT_SIZE, AndroidSupport.getResourceColor(R.color.TEXT_COLOUR)); 
  }  
  
  public MyTextView(Context context, String text) {
    super(context);
    doInit(text, DEFAULT_TEXT_SIZE, AndroidSupport.getResourceColor(R.color.TEXT_COLOUR)); 
  } 
  
  public MyTextView(Context context, String text, int size) {
    super(context);
    doInit(text, size, AndroidSupport.getResourceColor(R.color.TEXT_COLOUR)); 
  } 
  
  public MyTextView(Context context, String text, int size, int color) {
    super(context);
    doInit(text, size, color); 
  } 
  
  private void doInit(String text, int size, int color){
    this.text = text;
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setTextSize(AndroidSupport.getFontSize(size));  
    paint.setColor(color);
  }
  
  public void setText(String text){
    this.text = text;
    postInvalidate();
  }
  
  @Override
  protected void onMeasure(int wMeasureSpec, int hMeasureSpec){
    int mHeight = measureHeight(hMeasureSpec);
    int mWidth = measureWidth(wMeasureSpec);
    setMeasuredDimension(mWidth, mHeight);
  }

  int measureHeight(int hMeasureSpec) {
    int mHeight = 0;
    int specMode = MeasureSpec.getMode(hMeasureSpec);       
    int specSize = MeasureSpec.getSize(hMeasureSpec);
    // Font spacing plus 10 pixels, unless the parent requires an exact size.
    mHeight = (int) paint.getFontSpacing() + PADDING_Y;
    if (specMode == MeasureSpec.EXACTLY)
      mHeight = specSize;
    return mHeight;
   }
  
  int measureWidth(int hMeasureSpec)  {
    int mWidth = 0;
    int specMode = MeasureSpec.getMode(hMeasureSpec);
    int specSize =  MeasureSpec.getSize(hMeasureSpec);
    // Takes the spec size in every mode, so under an UNSPECIFIED spec the width can be 0.
    mWidth =  specSize;
    return mWidth;
  }

  @Override
  protected void onDraw(Canvas canvas){
    int displayWidth = getMeasuredWidth();
    int displayHeight = getMeasuredHeight();
    super.onDraw(canvas);
    // ascent is negative, so the baseline sits 5 pixels plus the ascent height below the top.
    int y = 5- (int)paint.ascent();      
    // Only the first tab splits the text; any later tab stays in the right-hand column.
    int tindex = text.indexOf('\t');
    if(tindex == -1)
      canvas.drawText(text, PADDING_X, y, paint);
    else{
      String text2 = text.substring(tindex+1);
      String text1 = text.substring(0, tindex);
      // Subtracts three paddings, one on the left, one on the right and one for the gap. For width
      // 200 each column is 94 wide, the left one starts at x 4 and the right one at x 102.
      int twoColumnWidth = (displayWidth-PADDING_X-PADDING_X-PADDING_X)/2;
      drawText(canvas, text1, PADDING_X, y, twoColumnWidth, paint);
      drawText(canvas, text2, displayWidth-twoColumnWidth-PADDING_X, y, twoColumnWidth, paint);
    }      
  }
  
  /**
   * Clips to the column's horizontal range, draws, then restores the previous clip with REPLACE,
   * so long text is cut at the column edge instead of running into the other column.
   */
  public static void drawText(Canvas canvas, String text, int x, int y, int width, Paint ourPaint){    
    Rect clip = canvas.getClipBounds();
    Rect clip2 = new Rect();
    clip2.left = x;
    clip2.right = x+width-1;
    clip2.top = clip.top;
    clip2.bottom = clip.bottom;
    canvas.clipRect(clip2, Region.Op.REPLACE);
    canvas.drawText(text, x, y, ourPaint);
    canvas.clipRect(clip, Region.Op.REPLACE);
  }

  
  
 }
