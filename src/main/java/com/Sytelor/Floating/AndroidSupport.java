/*
 * Static helpers that read resources, display metrics and device facts through one ContextWrapper
 * stored by initialise, and that build tinted, state-dependent and circular drawables. initialise
 * must run before most methods, because they dereference that stored wrapper. Colour drawables
 * come from mutated layered resources. State lists map pressed and selected to one drawable and
 * every other state to another. Bitmap scale factors live in two static fields set by setBMScale
 * and read by the scaled-bitmap loaders, and the external folder path is computed once and cached.
 */
package com.Sytelor.Floating;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.File;

public class AndroidSupport
{
	/**
	 * Stores the wrapper that most other methods use; call it before any of them, or they fail on
	 * a null reference.
	 */
	public static void initialise(ContextWrapper c)
	{
		singleton = c;
	}

	/**
	 * Returns the number of pixels required to express the supplied
	 * density-independent-pixels (dip) value.
	 * @param c the context
	 * @param dip the dip
	 * @return the number of pixels
	 */
	public static int getPixels(final Context c, final int dip)
	{
		Resources r = c.getResources();
		// Converts through the given context's display metrics and truncates toward zero: at
		// density 1.5, 10 dip gives 15 px and 7 dip gives 10 px (10.5 truncated).
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, r.getDisplayMetrics());

		return px;
	}

	public static Context getContext()
	{
		// Returns the wrapper's base context, not the wrapper itself.
		return singleton.getBaseContext();
	}

	public static int getResourceColor(final int resource)
	{
		int col = singleton.getResources().getColor(resource);
		return col;
	}

	public static String getResourceString(final int resource)
	{
		// Resource id 0 returns an empty string without a resource lookup, so callers can pass 0
		// for no text.
		if (resource == 0)
		{
			return "";
		}
		String s = singleton.getResources().getString(resource);
		return s;
	}

	public static int getScaledValue(int size)
	{
		DisplayMetrics metrics = singleton.getApplicationContext()
				.getResources().getDisplayMetrics();

		// Truncates toward zero: size 9 at density 1.5 gives 13 (13.5 truncated). getFontSize
		// computes the same value.
		int scaled = (int) (size * metrics.density);
		return scaled;
	}

	public static float getDensity()
	{
		DisplayMetrics metrics = singleton.getApplicationContext()
				.getResources().getDisplayMetrics();

		return metrics.density;
	}

	public static String[] getResourceArray(final int resource)
	{
		String[] array = singleton.getResources().getStringArray(resource);
		return array;
	}

	public static Drawable getResourceDrawable(final int resource)
	{
		Drawable d = singleton.getResources().getDrawable(resource);

		return d;
	}

	public static AssetManager getAssetManagerHandle()
	{
		AssetManager mgr = singleton.getAssets();
		return mgr;
	}

	public static Resources getResourceHandle()
	{
		Resources r = singleton.getResources();
		return r;
	}

	public static int getApiLevel()
	{
		return android.os.Build.VERSION.SDK_INT;
	}

	public static String getPeersonaFolder()
	{
		// The path is cached after the first successful lookup. A null directory leaves it unset,
		// so this call returns null and the next call tries again.
		if (peersonaFolder == null)
		{
			File file;
			// API level 7 and below use the external storage root; later levels use the
			// app-specific external files directory.
			if (getApiLevel() <= Build.VERSION_CODES.ECLAIR_MR1)
			{
				file = Environment.getExternalStorageDirectory();
			}
			else
			{
				file = singleton.getBaseContext().getExternalFilesDir(null);
			}

			if (file != null)
			{
				peersonaFolder = file.getAbsolutePath();
			}
		}

		return peersonaFolder;
	}

	public static String getAndroidId()
	{
		String androidId = Settings.Secure.getString(AndroidSupport.getContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);

		return androidId;
	}

	public static boolean isEmulator()
	{
		String phoneModel = android.os.Build.MODEL;
		boolean emulator = false;
		// Only an exact MODEL of google_sdk counts as an emulator; the model is logged either way.
		if (phoneModel.equals("google_sdk"))
		{
			Logger.LogMessage(Logger.INFO1,"Running on emulator: " + phoneModel);
			emulator = true;
		}
		else
		{
			Logger.LogMessage(Logger.INFO1,"Phone model is " + phoneModel);
		}

		return emulator;
	}

	public static String phoneModel()
	{
		String model = android.os.Build.MODEL;
		return model;
	}

	public static Drawable colourRoundDrawable(int colour)
	{
		// mutate gives this drawable its own state, so recolouring does not change other drawables
		// loaded from the same resource. Layer 0 must be a GradientDrawable or the cast throws.
		LayerDrawable bm = (LayerDrawable) singleton.getResources().getDrawable(
				R.drawable.roundbackground).mutate();
		GradientDrawable lm = (GradientDrawable) bm.getDrawable(0);
		lm.setColor(colour);
		return (bm);
	}

	public static Drawable colourDrawable(int colour)
	{
		// Works like colourRoundDrawable but starts from the solid background resource.
		LayerDrawable bm = (LayerDrawable) singleton.getResources().getDrawable(
				R.drawable.solidbackground).mutate();
		GradientDrawable lm = (GradientDrawable) bm.getDrawable(0);
		lm.setColor(colour);
		return (bm);
	}

	public static Drawable DIALOG_BACKGROUND()
	{
		return AndroidSupport.colourDrawable(AndroidSupport
				.getResourceColor(R.color.DIALOG_BACKGROUND));
	}

	public static String insertString(int res, String s2)
	{
		String s1 = getResourceString(res);

		return Utils.insertString(s1, s2);
	}

	public static String insertNumber(int res, long n)
	{
		String s1 = getResourceString(res);

		return Utils.insertNumber(s1, n);
	}

	public static String insertNumber(int res1, int res2, long n)
	{
		String resultString;

		// Exactly one uses res2 as it is, with no number inserted. Any other value, including 0
		// and negatives, inserts n into res1; for n = 3 the result is Utils.insertNumber of res1's
		// text and 3.
		if (n == 1)
		{
			resultString = getResourceString(res2);
		}
		else
		{
			String s1 = getResourceString(res1);
			resultString = Utils.insertNumber(s1, n);
		}

		return resultString;
	}

	public static String insertNumber(int res1, int res2, int res3, int resZero,
			long n)
	{
		String resultString;

		// 1 and -1 pick the fixed strings res2 and res3. Every other value, zero included, goes to
		// Utils.insertNumber with resZero passed along.
		if (n == 1)
		{
			resultString = getResourceString(res2);
		}
		else if (n == -1)
		{
			resultString = getResourceString(res3);
		}
		else
		{
			String s1 = getResourceString(res1);
			resultString = Utils.insertNumber(s1, n, resZero);
		}

		return resultString;
	}

	public static Drawable DIALOG_TITLEBAR()
	{
		return AndroidSupport.colourDrawable(AndroidSupport
				.getResourceColor(R.color.DIALOG_TITLE));
	}

	public static int getFontSize(int size)
	{
		DisplayMetrics metrics = singleton.getApplicationContext()
				.getResources().getDisplayMetrics();

		int scaled = (int) (size * metrics.density);
		return scaled;
	}

	public static int getScreenWidth()
	{
		DisplayMetrics metrics = singleton.getApplicationContext()
				.getResources().getDisplayMetrics();

		return metrics.widthPixels;
	}

	public static int getScreenHeight()
	{
		DisplayMetrics metrics = singleton.getApplicationContext()
				.getResources().getDisplayMetrics();

		return metrics.heightPixels;
	}

	public static float getScreenWidthDP()
	{
		DisplayMetrics metrics = singleton.getApplicationContext()
				.getResources().getDisplayMetrics();

		float dens = metrics.density;
		// For 1080 px at density 3.0 this returns 360 dp.
		return metrics.widthPixels / dens;
	}

	public static float getScreenHeightDP()
	{
		DisplayMetrics metrics = singleton.getApplicationContext()
				.getResources().getDisplayMetrics();

		float dens = metrics.density;
		return metrics.heightPixels / dens;
	}

	public static int getScreenOrientation()
	{
		return singleton.getResources().getConfiguration().orientation;
	}

	public static int getRotation()
	{
		Display display = ((WindowManager) singleton
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		int rotation = display.getRotation();

		return rotation;
	}

	public static int getDialogTitleText()
	{
		return getResourceColor(R.color.DIALOG_TITLE_TEXT);
	}

	public static DisplayMetrics getDisplayMetrics()
	{
		DisplayMetrics metrics = singleton.getApplicationContext()
				.getResources().getDisplayMetrics();
		return metrics;
	}

	public static float getDisplayScale()
	{
		DisplayMetrics metrics = singleton.getApplicationContext()
				.getResources().getDisplayMetrics();

		return metrics.density;
	}

	public static float getDisplayScale2()
	{
		DisplayMetrics metrics = singleton.getApplicationContext()
				.getResources().getDisplayMetrics();

		// Derives the scale from the dpi value with 160 dpi as 1.0, so 480 dpi gives 3.0.
		float dens = metrics.densityDpi / 160f;

		return dens;
	}
	
	/**
	 * Single-state specs used as keys when building state-list drawables.
	 */
	private static final int[] SSELECTED =
		{ 
				android.R.attr.state_selected
		};

private static final int[] SFOCUSED =
{ 
		android.R.attr.state_focused 
};

private static final int[] SPRESSED =
{ 
		android.R.attr.state_pressed 
};

private static final int[] SIDLE =
{
		-android.R.attr.state_selected,
		-android.R.attr.state_focused,
		-android.R.attr.state_pressed
};

public static StateListDrawable constructBackgroundDrawables(int nColour)
{
	StateListDrawable bsld = new StateListDrawable();

	// Pressed or selected shows transparent; any other state shows nColour.
	ColorDrawable cpressed = new ColorDrawable(Color.TRANSPARENT);
	// A StateListDrawable returns the first added entry whose spec matches, so pressed and
	// selected are added before the wildcard. Adding the wildcard first would make it match every
	// state.
	bsld.addState(SPRESSED,cpressed);
	bsld.addState(SSELECTED,cpressed);

	ColorDrawable cidle = new ColorDrawable(nColour);
	bsld.addState(StateSet.WILD_CARD,cidle);

	
	return bsld ;
}

	public static int screenHeight()
	{
		Display display = ((WindowManager) singleton
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// Reads the display size through the deprecated Display getters rather than the resource
		// metrics.
		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		return height;
	}

	public static int screenWidth()
	{
		Display display = ((WindowManager) singleton
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		@SuppressWarnings("deprecation")
		int width = display.getWidth();
		return width;
	}
	
	public static Typeface getTypeface(String filename)
	{
		Typeface tf = null;
		// Returns null when the asset cannot be loaded. The failure and the names in the asset
		// root are logged to help find the right filename.
		try
		{
			tf = Typeface.createFromAsset(getAssetManagerHandle(), filename);
		}
		catch (Exception e)
		{
			Logger.LogMessage(Logger.INFO1,"Threw e " + e);
			try
			{
				String files[] = getAssetManagerHandle().list("");

				if (files != null)
				{
					for (int fi = 0; fi < files.length; fi++)
					{
						Logger.LogLongMessage(Logger.INFO1,"Got asset " + files[fi]);
					}
				}
				else
				{
					Logger.LogLongMessage(Logger.INFO1,"asset list is empty");
				}
			}
			catch (Exception e2)
			{
				Logger.LogMessage(Logger.INFO1,"Threw e2 " + e2);
			}
		}

		return tf;
	}
	
	  /**
     * This method will return one of Configuration.SCREENLAYOUT_SIZE_* values
     * measuring your device.
     * 
     * @return configuration size
     */
    public static int getScreenDefinedSize() {
        // Masking strips the other screenLayout flags, leaving only the size bits.
        return singleton.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
    	
	/**
	 * Scale factors for the scaled-bitmap loaders. Both stay 0 until the matching setBMScale
	 * overload runs, and the loaders pass them on as they stand.
	 */
	public static float bmscalea;
	public static float bmscaleb;

	public static void setBMScale(Bitmap bm)
	{
		// Badge scale relative to a 192 px wide bitmap: a 96 px bitmap gives 0.5.
		bmscaleb = (bm.getWidth() / 192.0f);
	}

	public static void setBMScale(int screenWidth)
	{
		// Scale relative to a 1200 px wide screen: 600 gives 0.5.
		bmscalea = (screenWidth / 1200.0f);
	}

	public static float getBMScale(Bitmap bm, int width)
	{
		// Ratio of bitmap width to target width: 300 over 150 gives 2.0. Under float division,
		// width 0 yields infinity, or NaN for a zero-width bitmap.
		float scalear = (bm.getWidth() / (float) width);
		return scalear;
	}

	public static Bitmap getScaledBitmap(int nResource)
	{
		Bitmap normal = BitmapLoader.getBitmapFromResource(nResource,bmscalea);
		return normal;
	}
	
	public static Bitmap getScaledBadgeBitmap(int nResource)
	{
		Bitmap normal = BitmapLoader.getBitmapFromResource(nResource,bmscaleb);
		return normal;
	}
	
	public static ShapeDrawable circleDrawable(int fillcolour,int size)
	{
		// size is the radius. Intrinsic size and bounds are twice it, so size 10 gives a 20 by 20
		// circle, and setting the bounds lets it draw without being laid out.
		ShapeDrawable biggerCircle = new ShapeDrawable(new OvalShape());
		biggerCircle.setIntrinsicHeight(size*2);
		biggerCircle.setIntrinsicWidth(size*2);
		biggerCircle.setBounds(new Rect(0, 0, size*2, size*2));
		biggerCircle.getPaint().setColor(fillcolour);
		
		return biggerCircle ;
	}
	
	public static View getViewFromResource(int resource,ViewGroup root)
	{
		LayoutInflater vi = (LayoutInflater)AndroidSupport.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root the inflated view is attached to root and root is returned. With
        // null, the new view itself is returned, unattached.
        return vi.inflate(resource, root);
	}
	
	public static BitmapDrawable getDrawableFromBitmap(Bitmap bm)
	{
		return new BitmapDrawable(singleton.getResources(), bm);		
	}
	
	public static StateListDrawable constructBitmapDrawable(Bitmap normal, Bitmap pressed)
	{
		// Uses the same state order as constructBackgroundDrawables: pressed and selected show the
		// pressed bitmap, and every other state shows the normal one.
		StateListDrawable bsld = new StateListDrawable();

		BitmapDrawable cpressed=getDrawableFromBitmap(pressed);
		bsld.addState(SPRESSED,cpressed);
		bsld.addState(SSELECTED,cpressed);

		BitmapDrawable cidle=getDrawableFromBitmap(normal);
		bsld.addState(StateSet.WILD_CARD,cidle);

		
		return bsld ;
	}

	/**
	 * Set by initialise and null until then.
	 */
	private static ContextWrapper singleton;
	/**
	 * Cache for getPeersonaFolder; it stays null while no directory is available.
	 */
	private static String peersonaFolder = null;
}
