/*
 * Decodes bitmaps from app assets, resources, files and byte arrays, then resizes, rotates or
 * re-alphas them, draws nine-patch images at a given size, and compresses bitmaps into JPEG or PNG
 * byte arrays. Most decoders first call createHashTable, which creates the shared record table on
 * first use and refreshes the static resource and asset handles on every call. Asset and resource
 * decoders then try lookForBitmap and pass each successful decode to storeBitmap, which keeps at
 * most MAX_BITMAP_STORE timestamped records and evicts the oldest when full. File-based decoders
 * read image bounds first so they can pick a sample size before decoding pixels.
 */
package com.Sytelor.Floating;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;


public class BitmapLoader
{
	/**
	 * Icon kind codes; kinds 0 to 3 index iconWidths and iconHeights.
	 */
	public static final int ICON_SMALL = 0;
	public static final int ICON_MEDIUM = 1;
	public static final int ICON_LARGE = 2;
	public static final int ICON_IMAGE_PREVIEW = 3;
	public static final int ICON_FULL = 4;
	
	public static final int ICON_LARGE_HEIGHT = 80 ;
	public static final int ICON_LARGE_WIDTH = 80 ;
	public static final int ICON_MEDIUM_HEIGHT = 54 ;
	public static final int ICON_MEDIUM_WIDTH = 54 ;
	public static final int ICON_SMALL_HEIGHT = 36;
	public static final int ICON_SMALL_WIDTH = 36;
	public static final int IMAGE_PREVIEW_HEIGHT = 60;
	public static final int IMAGE_PREVIEW_WIDTH = 60;
	
	private final static boolean INSCALE = false;
	public static final int ICON_MAX = 4;
	
	public static final int DEVICE_SMALL = 50;
	public static final int DEVICE_LARGE = 80;
	
	public static final int BUFFER_SIZE = 1024;
	private static final boolean SET_DENSITY = false;
	/**
	 * Entry i is the size for icon kind i: small, medium, large, preview.
	 */
	private static final int[]  iconWidths = {ICON_SMALL_WIDTH,ICON_MEDIUM_WIDTH,ICON_LARGE_WIDTH,
			IMAGE_PREVIEW_WIDTH};
	private static final int[]  iconHeights = {ICON_SMALL_HEIGHT,ICON_MEDIUM_HEIGHT,ICON_LARGE_HEIGHT,
			IMAGE_PREVIEW_HEIGHT};
	
	private static final int ANDROID_INDEX = 0;
	private static final int IPOD_INDEX = 16;
	
	/**
	 * Each row pairs a short key with a longer descriptive label.
	 */
	private static final String[][] deviceList = {
		{"android","android"},
		{"iphone","iphone"},
		{"apple_l","mac laptop"},
		{"linux","linux desktop"},
		{"windows","ms desktop"},
		{"windows_l","ms laptop"},
		{"windows_m","ms mobile"},
		{"blackberry","blackberry"},
		{"apple","mac desktop"},
		{"linux_50","linux laptop"},
		{"ipad","ipad"},
		{"iphone4","ipod"},
		{"symbian","nokia"}};
	
	/**
	 * Upper bound on records kept by storeBitmap before it evicts the oldest.
	 */
	private static final int MAX_BITMAP_STORE = 50;
	public static AssetManager myAssets;
	public static Resources myResource;
	/**
	 * Keyed by asset name or by "res." plus a resource id; null until createHashTable first runs.
	 */
	private static Hashtable<String,BMRecord> loadedBitmapsList=null;
	
	/**
	 * Runs on every call, not just the first, so myResource and myAssets are reassigned each time.
	 * Methods that use myResource without calling this depend on an earlier call having set it.
	 */
	private static void createHashTable()
	{
		if (loadedBitmapsList==null)
		{
			loadedBitmapsList = new Hashtable<String,BMRecord>();
		}
		myResource  = AndroidSupport.getResourceHandle();
		myAssets = AndroidSupport.getAssetManagerHandle();
	}
	
	
	
	/**
	 * Neither one-argument variant uses the store, so each call decodes a fresh bitmap.
	 */
	public static Bitmap getBitmapFromAsset(String name)
	{
		return getBitmapFromAsset(name,false);
	}
	
	public static Bitmap getBitmapFromAssetNoStore(String name) {
		return getBitmapFromAsset(name,false);
	}	
	/**
	 * With store false, both the lookup and storeBitmap are skipped. Any Exception or Error,
	 * including OutOfMemoryError, during opening or decoding yields null rather than propagating.
	 */
	public static Bitmap getBitmapFromAsset(String name, boolean store)
	{
		Bitmap b=null;
		createHashTable();
		if (store)
		{
			b =lookForBitmap(name);
		}
		if (b==null)
		{
			try
			{
				InputStream is =UIConfig.getInputStream(name);
				// getDensityScaledOptions scales pixels from 160 dpi to the screen density. For
				// example, a 40 px asset decodes to 80 px on a 320 dpi screen.
				BitmapFactory.Options o = getDensityScaledOptions();
				b = BitmapFactory.decodeStream(is, null, o);
				is.close();
			}
			catch (Exception e)
			{
				b = null;
			}
			catch (Error e)
			{
				b = null;				
			}
			if (b!= null && store)
			{
				storeBitmap(name,b);
			}
		}
		return b;			
	}
	/**
	 * Decodes at the asset's own pixel size because getOptions turns off density scaling, and
	 * never stores the result.
	 */
	public static Bitmap getBitmapFromAsset2(String name)
	{
		Bitmap b=null;
		createHashTable();
		if (b==null)
		{
			try
			{
				InputStream is =UIConfig.getInputStream(name);
				BitmapFactory.Options o = getOptions();
				b = BitmapFactory.decodeStream(is, null, o);
				is.close();
			}
			catch (Exception e)
			{
				b = null;
			}
		}
		return b;			
	}	
	
	/**
	 * An id of -1 returns null without decoding. Decoded bitmaps are stored under "res." plus the
	 * id, so id 42 uses the key "res.42".
	 */
	public static Bitmap getBitmapFromResource(int resource)
	{
		Bitmap b=null;
		createHashTable();
		if (resource!=-1)
		{
			{
				String name="res."+resource;
				b = lookForBitmap(name);
				if (b==null)
				{
					BitmapFactory.Options o = getOptions();
					b = BitmapFactory.decodeResource(myResource, resource,o);
					if (b!=null)
						storeBitmap(name,b);
				}
			}
		}
		return b;
	}
		
	/**
	 * Passing -1 for w or h keeps that source dimension, so (-1, 50) on a 100x80 image gives
	 * 100x50.
	 */
	public static Bitmap getScaledBitmapFromResource(int resource, int w, int h)
	{
		Bitmap bitmap=null;
		int width=w;
		int height=h;
		Bitmap temp = getBitmapFromResource(resource);
		if (temp!=null)
		{
			if (w==-1)
				width = temp.getWidth();
			if (h==-1)
				height= temp.getHeight();
			bitmap=Bitmap.createScaledBitmap(temp, width, height, false);
		}
		return bitmap;
	}
	/**
	 * The returned record carries the resized bitmap together with the size the resource decoded
	 * at before resizing.
	 */
	public static ScaledBitmap getScaledBitmapFromResourceWithInfo(int resource, int w, int h)
	{
		ScaledBitmap bitmap=null;
		int width=w;
		int height=h;
		Bitmap temp = getBitmapFromResource(resource);
		if (temp!=null)
		{
			if (w==-1)
				width = temp.getWidth();
			if (h==-1)
				height= temp.getHeight();
			bitmap=new ScaledBitmap(Bitmap.createScaledBitmap(temp, width, height, false),temp.getWidth(),temp.getHeight());
		}
		return bitmap;
	}
	/**
	 * Decodes through the non-storing asset path, so the source can be recycled without affecting
	 * any stored record.
	 */
	public static ScaledBitmap getScaledBitmapFromAssetWithInfo(String resource, int w, int h)
	{
		ScaledBitmap bitmap=null;
		int width=w;
		int height=h;
		Bitmap temp = getBitmapFromAsset(resource);
		if (temp!=null)
		{
			if (w==-1)
				width = temp.getWidth();
			if (h==-1)
				height= temp.getHeight();
			bitmap=new ScaledBitmap(Bitmap.createScaledBitmap(temp, width, height, false),temp.getWidth(),temp.getHeight());
			// the scaled bitmap is the source itself when no resize was needed
			if (bitmap.bm!=temp)
				temp.recycle();
		}
		return bitmap;
	}
	/**
	 * Same -1 rules as the resource variant; a null input gives null.
	 */
	public static Bitmap getScaledBitmapFromBitmap(Bitmap temp, int w, int h)
	{
		Bitmap bitmap = null;
		int width = w;
		int height = h;
		if (temp!=null)
		{
			if (w==-1)
				width = temp.getWidth();
			if (h==-1)
				height= temp.getHeight();
			bitmap=Bitmap.createScaledBitmap(temp, width, height, false);
		}
		return bitmap;
	}

	/**
	 * width is fixed at 0, so "2" is always appended: "icon" reads the file "icon2.png".
	 */
	public static Bitmap selectBitmap(String name)
	{
		Bitmap bitmap=null;
		int width =0;
		if (width<=360)
		{
			name= name+"2";
		}
		bitmap = BitmapFactory.decodeFile(name+".png");
		return bitmap;
	}
	
	/**
	 * A null path gives null without touching the decoder.
	 */
	public static Bitmap getBitmapFromAbsoluteFile(String name)
	{
		Bitmap bitmap=null;
		if (name!=null)
			bitmap = BitmapFactory.decodeFile( name,null);
		return bitmap;
	}
	/**
	 * The longer side divided by max becomes the sample size; 3000x2000 with max 500 gives 6, and
	 * the decoder rounds this down to a power of two, 4, giving 750x500. Images smaller than max
	 * give 0, which the decoder treats as 1.
	 */
	public static Bitmap getBitmapFromAbsoluteFileLowMemory(String name,int max)
	{
		Bitmap bitmap=null;
		if (name!=null)
		{
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			bmOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(name, bmOptions);
			int photoW = bmOptions.outWidth;
			int photoH = bmOptions.outHeight;
			if (photoW>photoH)
				photoH=photoW;
			int scaleFactor =  photoH / max;

			// Decode the image file with the computed sample size
			bmOptions.inJustDecodeBounds = false;
			bmOptions.inSampleSize = scaleFactor;
			bmOptions.inPurgeable = true;

			bitmap = BitmapFactory.decodeFile(name, bmOptions);
			
		}
		return bitmap;
	}
	/**
	 * Scales uniformly so the width becomes w and the height keeps the aspect ratio: 800x600 with
	 * w 200 gives a factor of 0.25 and 200x150.
	 */
	public static Bitmap getBitmapFromAbsoluteFile(String name,int w)
	{
		Bitmap bitmap=null;
		if (name!=null)
		{
			bitmap = BitmapFactory.decodeFile( name,null);
			if (bitmap!=null)
			{
		    	Matrix m = new Matrix();
		    	float scale = w;
		    	scale/=bitmap.getWidth();
		    	m.postScale(scale, scale);
		    	bitmap = bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),m,true);
			}
		}
		return bitmap;
	}
	
	public static Bitmap getBitmapFromData(byte[] data)
	{
		Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
		return b;
	}
		
	/**
	 * Decodes only size bytes starting at pos, so an image can be read from inside a larger
	 * buffer.
	 */
	public static Bitmap getBitmapFromData(int pos, int size, byte[] data)
	{
		Bitmap b = BitmapFactory.decodeByteArray(data, pos, size);
		return b;
	}
	
	/**
	 * If the rotation runs out of memory, the unrotated decode is returned. If decoding itself
	 * runs out of memory, null is returned.
	 */
	public static Bitmap getBitmapFromData(byte[] data,int rotate)
	{
		Bitmap b =null;
		try
		{
			b =  BitmapFactory.decodeByteArray(data, 0, data.length);
			if (rotate!=0 && b!=null)
			{
			 	Matrix m = new Matrix();
			 	m.setRotate(rotate);
			 	b = Bitmap.createBitmap(b,0, 0 ,b.getWidth(),b.getHeight(),m,true);
			}
		}
		catch (OutOfMemoryError e) 
		{
			Logger.LogMessage(Logger.INFO1, "Out of memory getBitmapFromData");
		}
		return b;
	}

	/**
	 * A rotate of 0 returns the same object. On OutOfMemoryError the input is returned unrotated,
	 * because the assignment never happens.
	 */
	public static Bitmap rotateBitmap(Bitmap b, int rotate)
	{
		try
		{
			if (rotate!=0)
			{
			 	Matrix m = new Matrix();
			 	m.setRotate(rotate);
			 	b = Bitmap.createBitmap(b,0, 0 ,b.getWidth(),b.getHeight(),m,true);
			}
		}
		catch (OutOfMemoryError e) 
		{
			Logger.LogMessage(Logger.INFO1, "Out of memory getBitmapFromData");
		}
		return b;
	}

	
	/**
	 * The scale uses the pre-rotation width, so w is the final width only for 0 or 180 degrees.
	 * 400x300 rotated 90 becomes 300x400, and w 200 gives 0.5, so the result is 150x200.
	 */
	public static Bitmap getBitmapFromData(byte[] data,int rotate, int w)
	{
		Bitmap b =  BitmapFactory.decodeByteArray(data, 0, data.length);
		if (b!=null)
		{
		 	Matrix m = new Matrix();
		 	m.postRotate(rotate);
		 	float scale = w;
		 	scale /= b.getWidth();
		 	
		 	m.postScale(scale, scale);
		 	
		 	
		 	b = Bitmap.createBitmap(b,0, 0 ,b.getWidth(),b.getHeight(),m,true);
		}
		return b;
	}
	
	/**
	 * Height follows the width ratio: 640x480 with w 320 gives 320x240.
	 */
	public static Bitmap getScaledBitmapFromData(byte[] data,int w)
	{
		Bitmap b =  BitmapFactory.decodeByteArray(data, 0, data.length);
		if (b!=null)
		{
		 	Matrix m = new Matrix();
		 	float scale = w;
		 	scale /= b.getWidth();
		 		
		 	m.postScale(scale, scale);
		 	
		 	b = Bitmap.createBitmap(b,0, 0 ,b.getWidth(),b.getHeight(),m,true);
		}
		return b;
	}
	/**
	 * A -1 for a or b keeps the decoded dimension. With a nine-patch chunk, the drawable stretches
	 * only its marked regions onto a new ARGB_8888 canvas; without one, the whole image is scaled.
	 * Decodes with myResource directly, so it needs createHashTable to have run earlier.
	 */
	public static Bitmap get_ninepatch(int id, int a, int b )
	{
		  Bitmap bitmap = BitmapFactory.decodeResource(myResource, id);
		  byte[] chunk;
		  NinePatchDrawable np_drawable;
		  Bitmap output_bitmap;
		  Canvas canvas;  
		  if (a==-1)
			  a=bitmap.getWidth();
		  if (b==-1)
			  b=bitmap.getHeight();
		  chunk = bitmap.getNinePatchChunk(); 
		  if(chunk == null) {
		  output_bitmap = Bitmap.createScaledBitmap(bitmap, a, b, false);
		  } else {
		   np_drawable = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
		   np_drawable.setBounds(0, 0, a, b);
		   output_bitmap = Bitmap.createBitmap(a, b, Bitmap.Config.ARGB_8888);
		   canvas = new Canvas(output_bitmap);
		   np_drawable.draw(canvas);
		  }
		  return output_bitmap; 
	}
	
	/**
	 * A sampleRate of 0 means a target of 256 on the longer side. For 4000x3000 with rate 0,
	 * divider is 4000/256 = 15, which the decoder rounds down to 8, giving 500x375. The result is
	 * encoded as JPEG at quality 25. A decode failure or OutOfMemoryError returns null.
	 */
	public static byte[] getThumbData(String imageName,int sampleRate)
	{
		byte[] b = null;
		if (imageName!=null)
		{
			try
			{
				BitmapFactory.Options o = new BitmapFactory.Options();
			    o.inJustDecodeBounds = true;
			    BitmapFactory.decodeFile(imageName, o);
//			    the actual decoding of the thumbnail is carried out
			    int max = o.outHeight>o.outWidth?o.outHeight:o.outWidth;
			    Logger.LogMessage(Logger.INFO1, "Image is "+o.outWidth+"x"+o.outHeight);
			    int divider = max/(sampleRate==0?256:sampleRate);
			    o.inJustDecodeBounds = false;
			    o.inSampleSize = divider;
			    Bitmap bm = BitmapFactory.decodeFile(imageName, o);
			    if (bm==null) return b;
			    Logger.LogMessage(Logger.INFO1, "Thumb is "+bm.getWidth()+"x"+bm.getHeight()+" divider="+divider);
			    try 
				{
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.JPEG, 25, out);
					b = out.toByteArray();
					out.close();
				}
				catch (IOException e) 
				{				
				}
				}
			catch (OutOfMemoryError e) 
		    {
		    }
		}
		return b;
	}
	
/**
 * The longer side is sampled down toward 128: 1024x768 gives divider 8 and 128x96. The quality
 * argument 0 is ignored because PNG is lossless.
 */
public static byte[] getThumbDataPNG(String imageName)
{
	byte[] b = null;
	if (imageName!=null)
	{
		try
		{
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageName, o);
			// the actual decoding of the thumbnail is carried out
			int w = o.outWidth;
			int h = o.outHeight;
			int max = o.outHeight>o.outWidth?o.outHeight:o.outWidth;
			int divider = max/128;
			o.inJustDecodeBounds = false;
			o.inSampleSize = divider;
			Bitmap bm = BitmapFactory.decodeFile(imageName, o);
			if (bm==null) return b;
			Logger.LogMessage(Logger.INFO1, "Was "+w+","+h+" now "+bm.getWidth()+","+bm.getHeight());
			
			try 
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.PNG, 0, out);
				b = out.toByteArray();
				out.close();
			}
			   catch (IOException e) 
			   {				
			   }
		}
		catch (OutOfMemoryError e) 
	    {
	    }
	}
	return b;
}		
	
/**
 * Each ratio is rounded up with (n + d - 1) / d, and the larger one is used. 1000x600 into 300x300
 * gives max(4, 2) = 4 before the decoder's power-of-two rounding. w and h must be nonzero, or the
 * division throws ArithmeticException.
 */
public static Bitmap getBitmapFromAbsoluteFile(String name,int w, int h)
{
	
	BitmapFactory.Options bmOptions = new BitmapFactory.Options();
	bmOptions.inJustDecodeBounds = true;
	BitmapFactory.decodeFile(name, bmOptions);
	int photoW = bmOptions.outWidth;
	int photoH = bmOptions.outHeight;
	
	 
	  // Determine how much to scale down the image
	int scaleFactor =  Math.max((photoW +w -1)/ w, (photoH +h-1)/ h);
	Logger.LogMessage (Logger.INFO1, photoW + "," + photoH + "->" + w +"," + h +" scale " +scaleFactor);
	// Decode the image file into a Bitmap sized to fill the view
	bmOptions.inJustDecodeBounds = false;
	bmOptions.inSampleSize = scaleFactor;
	bmOptions.inPurgeable = true;
	
	Bitmap bitmap = BitmapFactory.decodeFile(name, bmOptions);
	return bitmap;
}		
	 
	/**
	 * bm is the resized bitmap; realWidth and realHeight are the source size before resizing.
	 */
	public static class ScaledBitmap
	{
		Bitmap bm;
		int realWidth;
		int realHeight;
		ScaledBitmap(Bitmap b,int w, int h)
		{
			bm=b;
			realWidth=w;
			realHeight=h;
		}
	}
	/**
	 * time is the System.currentTimeMillis value when the record was stored; storeBitmap evicts
	 * the smallest.
	 */
	private static class BMRecord
	{
		Bitmap bm;
		long time;
		BMRecord(Bitmap b, long ts)
		{
			bm=b;
			time=ts;
		}
		void setTime(long time)
		{
			
		}
	}
	// Cache lookup is disabled, so every request decodes again
	private static Bitmap lookForBitmap(String name)
	{
		return null;
	}
	/**
	 * When full, the position of the oldest record in the values enumeration selects the key at
	 * the same position in the keySet array. That key is removed before the new record is put.
	 * Putting an existing name replaces its record without eviction only if the table is below the
	 * limit.
	 */
	private static void storeBitmap(String name, Bitmap b)
	{
		if (loadedBitmapsList.size()>=MAX_BITMAP_STORE)
		{
			long age=Long.MAX_VALUE;
			int got=-1;
			@SuppressWarnings("unchecked")
			Enumeration<BMRecord> elements = loadedBitmapsList.elements();
			int index = -1;
			while (elements.hasMoreElements())
			{
				BMRecord br = elements.nextElement();
				index++;
				if (br.time<age)
				{
					age=br.time;
					got=index;
				}
			}
			if (got!=-1)
			{
				Set<String> set = loadedBitmapsList.keySet();
				String str=(String) set.toArray()[got];
				loadedBitmapsList.remove(str);
				long tm = System.currentTimeMillis();
				loadedBitmapsList.put(name, new BMRecord(b,tm));
			}
		}
		else
		{
			long tm = System.currentTimeMillis();
			loadedBitmapsList.put(name, new BMRecord(b,tm));
		}
	}
	public static class BRMapping
	{
		public int resource;
		public String name;
		BRMapping(int r, String n)
		{
			resource=r;
			name=n;
		}
	}
	/**
	 * Lossless PNG encoding; a null bitmap or IOException gives null.
	 */
	public static byte[] getDataPNG(Bitmap bm) 
	{
		byte[] b = null;
		if (bm!=null)
		{
			try 
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.PNG, 0, out);
				b = out.toByteArray();
				out.close();
			}
			   catch (IOException e) 
			   {				
			   }
		}
		return b;
	}




	/**
	 * Same stretching rules as the resource-id variant, for an already decoded bitmap. A missing
	 * chunk is logged before falling back to plain scaling.
	 */
	public static Bitmap get_ninepatch(Bitmap bitmap, int a, int b )
	{
		  byte[] chunk;
		  NinePatchDrawable np_drawable;
		  Bitmap output_bitmap;
		  Canvas canvas;  
		  if (a==-1)
			  a=bitmap.getWidth();
		  if (b==-1)
			  b=bitmap.getHeight();
		  chunk = bitmap.getNinePatchChunk(); 
		  if(chunk == null) {
			  Logger.LogMessage(Logger.INFO1, "******* Chunk is null *******");
			  output_bitmap = Bitmap.createScaledBitmap(bitmap, a, b, false);
		  } 
		  else 
		  {
			  np_drawable = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
			  np_drawable.setBounds(0, 0, a, b);
			  output_bitmap = Bitmap.createBitmap(a, b, Bitmap.Config.ARGB_8888);
			  canvas = new Canvas(output_bitmap);
			  np_drawable.draw(canvas);
		  }
		  return output_bitmap; 
	}

		
	/**
	 * The decoded original is recycled after scaling, unless the scaler handed it back as it
	 * was. Out of memory gives null and logs heap use in KB.
	 */
	public static Bitmap getBitmapFromAsset(String name, float scale)
	{
		Bitmap b=null;
		createHashTable();
		b =lookForBitmap(name);
		if (b==null)
		{
			try
			{
				InputStream is =UIConfig.getInputStream(name);
				BitmapFactory.Options o = getOptions();
				b = BitmapFactory.decodeStream(is, null, o);
				is.close();
				if (scale!=1)
				{
					int neww = (int) (b.getWidth() * scale);
					int newh = (int)(b.getHeight() *scale);
					Bitmap original = b;
					b = Bitmap.createScaledBitmap(b, neww, newh, true);
					if (b!=original)
						original.recycle();
				}
			}
			catch (Exception e)
			{
				b = null;
			}
			catch (OutOfMemoryError e)
			{
				b = null;	
				Runtime r = Runtime.getRuntime();
				long free = r.freeMemory()/1024;
				long total = r.totalMemory()/1024;
				// max is in bytes, while used and total were divided down to KB.
				long max = r.maxMemory();
				long used = total-free;
				Logger.LogMessage(Logger.EVENT_ERROR,"Out of memory used"+used+" out of "+total+" max "+max);
			}
			if (b!= null)
			{
				storeBitmap(name,b);
			}
		}
		return b;			
	}	
	
	
	
	

	/**
	 * Ignores the source aspect ratio and produces a square of def*scale: def 40 and scale 1.5
	 * give 60x60. With scale exactly 1, the decoded size is kept.
	 */
	public static Bitmap getBitmapFromAsset(String name, float scale, int def)
	{
		Bitmap b=null;
		createHashTable();
		b =lookForBitmap(name);
		if (b==null)
		{
			try
			{
				InputStream is =UIConfig.getInputStream(name);
				BitmapFactory.Options o = getOptions();
				b = BitmapFactory.decodeStream(is, null, o);
				is.close();
				if (scale!=1)
				{
					int neww = (int) (def * scale);
					int newh = (int)(def *scale);
					b = Bitmap.createScaledBitmap(b, neww, newh, true);
				}
			}
			catch (Exception e)
			{
				b = null;
			}
			catch (OutOfMemoryError e)
			{
				b = null;	
				Runtime r = Runtime.getRuntime();
				long free = r.freeMemory()/1024;
				long total = r.totalMemory()/1024;
				// max stays in bytes, while used and total are in KB.
				long max = r.maxMemory();
				long used = total-free;
				Logger.LogMessage(Logger.EVENT_ERROR,"Out of memory used"+used+" out of "+total+" max "+max);
			}
			if (b!= null)
			{
				storeBitmap(name,b);
			}
		}
		return b;			
	}
	/**
	 * A ratio of 1 returns the same object. Truncation can give a zero dimension, for example
	 * width 1 at 0.5, and the resulting exception turns into null.
	 */
	public static  Bitmap getScaledBitmapFromBitmap(Bitmap b, float ratio)
	{
		if (b!=null && ratio!=1)
		{
			try 
			{
				int neww = (int)(b.getWidth()* ratio);
				int newh = (int) (b.getHeight() * ratio);
				b=Bitmap.createScaledBitmap(b, neww, newh, true);
			}
			catch (Exception e)
			{
				b=null;
			}
		}
		return b;
	}
	/**
	 * inScaled false keeps the file's own pixel size regardless of screen density.
	 */
	static BitmapFactory.Options getOptions()
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inScaled=false;
		return o;
	}
	static BitmapFactory.Options getDensityScaledOptions()
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		DisplayMetrics m = AndroidSupport.getDisplayMetrics();
		o.inScreenDensity = m.densityDpi;
		o.inTargetDensity = m.densityDpi;
		o.inDensity = DisplayMetrics.DENSITY_DEFAULT;
		return o;
	}
	
	/**
	 * The lookup and store key is name plus the suffix digits, so "icon" with suffix 2 is keyed
	 * "icon2". The stream is still opened by name alone, letting several sizes of one asset be
	 * stored separately.
	 */
	public static Bitmap getBitmapFromAsset(String name, int suffix, int neww,int newh)
	{
		Bitmap b=null;
		createHashTable();
		b =lookForBitmap(name+suffix);
		if (b==null)
		{
			try
			{
				InputStream is =UIConfig.getInputStream(name);
				BitmapFactory.Options o = getOptions();
				b = BitmapFactory.decodeStream(is, null, o);
				is.close();
				b = Bitmap.createScaledBitmap(b, neww, newh, true);
			}
			catch (Exception e)
			{
				b = null;
			}
			if (b!= null )
			{
				storeBitmap(name+suffix,b);
			}
		}
		return b;			
	}	

	/**
	 * After the density-scaled decode, the image is resized again to the requested size times the
	 * display scale: 30x30 with a scale of 2.0 gives 60x60.
	 */
	public static Bitmap getBitmapFromAsset2(String name, int suffix, int neww,int newh)
	{
		Bitmap b=null;
		createHashTable();
		b =lookForBitmap(name+suffix);
		if (b==null)
		{
			try
			{
				InputStream is =UIConfig.getInputStream(name);
				BitmapFactory.Options o = getDensityScaledOptions();
				float s = AndroidSupport.getDisplayScale();
				b = BitmapFactory.decodeStream(is, null, o);
				is.close();
				b = Bitmap.createScaledBitmap(b, (int)(neww*s), (int)(newh*s), true);
			}
			catch (Exception e)
			{
				b = null;
			}
			if (b!= null )
			{
				storeBitmap(name+suffix,b);
			}
		}
		return b;			
	}
	
	public static Bitmap getBitmapFromAssetSpecial(String name)
	{
		Bitmap b=null;
		createHashTable();
		if (b==null)
		{
			try
			{
				InputStream is =UIConfig.getInputStream(name);
				// getUnscaledDensityOptions sets densities but also inScaled false, so the pixels
				// are not resized on decode.
				BitmapFactory.Options o = getUnscaledDensityOptions();
				b = BitmapFactory.decodeStream(is, null, o);
				is.close();
			}
			catch (Exception e)
			{
				b = null;
			}
		}
		return b;			
	}
	static BitmapFactory.Options getUnscaledDensityOptions()
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inScaled=false;
		DisplayMetrics m = AndroidSupport.getDisplayMetrics();
		o.inScreenDensity = m.densityDpi;
		o.inTargetDensity = m.densityDpi;
		o.inDensity = DisplayMetrics.DENSITY_DEFAULT;
		return o;
	}
	/**
	 * Height is computed as height*neww/width, multiplying before dividing: 100x50 with neww 30
	 * gives 50*30/100 = 15. A zero-width decode would throw and yield null.
	 */
	public static Bitmap getBitmapFromAsset(String name, int neww)
	{
		Bitmap b=null;
		createHashTable();
		b =lookForBitmap(name);
		if (b==null)
		{
			try
			{
				InputStream is =UIConfig.getInputStream(name);
				BitmapFactory.Options o = getOptions();
				b = BitmapFactory.decodeStream(is, null, o);
				is.close();
				int width_new = neww;
				int height_new = b.getHeight()*neww/b.getWidth();
				b = Bitmap.createScaledBitmap(b, width_new, height_new, true);
			}
			catch (Exception e)
			{
				b = null;
			}
			catch (OutOfMemoryError e)
			{
				b = null;	
				Runtime r = Runtime.getRuntime();
				long free = r.freeMemory()/1024;
				long total = r.totalMemory()/1024;
				long max = r.maxMemory();
				long used = total-free;
				Logger.LogMessage(Logger.EVENT_ERROR,"Out of memory used"+used+" out of "+total+" max "+max);
			}
			if (b!= null)
			{
				storeBitmap(name,b);
			}
		}
		return b;			
	}

	/**
	 * Works on a mutable copy; if copying fails, the original is returned unchanged. The signed
	 * byte is sign-extended to int, but shifting left by 24 discards the extended bits: (byte)0x80
	 * becomes 0xFFFFFF80 and then 0x80000000.
	 */
	public static Bitmap setAlpha(Bitmap b, byte alpha)
	{
		@SuppressWarnings("deprecation")
		Bitmap copy = b.copy(b.getConfig(),true);
		if (copy!=null)
		{
			int alphal = alpha;
			alphal<<=24;
			for (int y= 0; y< b.getHeight();y++)
			{
				for (int x= 0; x < b.getWidth();x++)
				{
					int pixel = b.getPixel(x, y);
					// Keep the RGB bits and replace only the alpha byte.
					pixel &=0xffffff;
					pixel |= alphal;
					copy.setPixel(x, y, pixel);
				}
			}
			b=copy;
		}
		return b;
	}
	/**
	 * Decodes the full image, then scales so the longer side becomes max: 4000x3000 with max 200
	 * gives a ratio of 0.05 and 200x150. It is encoded as JPEG at quality 50. The full decode can
	 * run out of memory, which returns null.
	 */
	public static byte[] getThumbDataScaled(String imageName, int max) 
	{
		byte[] b = null;
		if (imageName!=null)
		{
			try
			{
				BitmapFactory.Options o = new BitmapFactory.Options();
			    o.inJustDecodeBounds = true;
			    BitmapFactory.decodeFile(imageName, o);
			    int wide = o.outHeight>o.outWidth?o.outHeight:o.outWidth;
			    float ratio = max;
			    ratio/=wide;
			    Bitmap bm = getScaledBitmapFromBitmap(BitmapFactory.decodeFile(imageName),ratio);
			    if (bm==null) return b;
			    try 
				{
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.JPEG, 50, out);
					b = out.toByteArray();
					out.close();
				}
				catch (IOException e) 
				{				
				}
				}
			catch (OutOfMemoryError e) 
		    {
		    }
		}
		return b;
	}
	/**
	 * JPEG at quality 100; an IOException or OutOfMemoryError gives null.
	 */
	public static byte[] getBitmapData(Bitmap bm)
	{
		byte[] b = null;
		if (bm!=null)
		{
			try 
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				b = out.toByteArray();
				out.close();
			}
			   catch (IOException e) 
			   {				
				   b = null;
			   }
			   catch (OutOfMemoryError e) 
			    {
					b = null;
			    }
		}
		return b;	
	}
	/**
	 * Stores under the same "res." plus id key as the unscaled resource loader. A scaled result
	 * and an unscaled one for the same id would therefore replace each other in the table.
	 */
	public static Bitmap getBitmapFromResource(int res, float scale)
	{
		Bitmap b=null;
		createHashTable();
		String name="res."+res;
		b = lookForBitmap(name);
		if (b==null)
		{
			try
			{
				BitmapFactory.Options o = getOptions();
				b = BitmapFactory.decodeResource(myResource, res, o);
				if (scale!=1)
				{
					int neww = (int) (b.getWidth() * scale);
					int newh = (int)(b.getHeight() *scale);
					Bitmap original = b;
					b = Bitmap.createScaledBitmap(b, neww, newh, true);
					// createScaledBitmap can hand back the source itself, so recycling only a
					// distinct original keeps the returned bitmap usable.
					if (b!=original)
						original.recycle();
				}
			}
			catch (Exception e)
			{
				b = null;
			}
			catch (OutOfMemoryError e)
			{
				b = null;	
				Runtime r = Runtime.getRuntime();
				long free = r.freeMemory()/1024;
				long total = r.totalMemory()/1024;
				long max = r.maxMemory();
				long used = total-free;
				Logger.LogMessage(Logger.EVENT_ERROR,"Out of memory used"+used+" out of "+total+" max "+max);
			}
			if (b!= null)
			{
				storeBitmap(name,b);
			}
		}
		return b;			
	}
}
