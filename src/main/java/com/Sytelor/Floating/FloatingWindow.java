/*
 * Runs as a background service that keeps a launcher bar of app slots floating over other apps in
 * its own window. It also manages a full-screen overlay window that hosts pop-up panels, and a
 * one-pixel window that can force the screen orientation. Commands arrive as start intents
 * carrying a type and a parameter: toggle the bar, restart the hide timer, or handle a forwarded
 * key code. Key codes move either a highlight cursor over the bar's slots or a selection inside
 * whichever panel is open. The static state field and the install field (the open panel, or null)
 * are read on almost every path, so an open panel captures keys and blocks auto-hide. Two
 * OneShotIdTimer instances call oneShotCallback, one to refresh the date and time at each minute
 * boundary and one to hide the bar after HIDE_TIMEOUT, and each show or hide is broadcast so a
 * receiver can track the bar.
 */
package com.Sytelor.Floating;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

public class FloatingWindow extends Service implements View.OnClickListener,View.OnTouchListener,View.OnLongClickListener,OneShotIdCallback,
        Config.ChangeListener {


	/**
	 * Base of the store details address; installApp appends the ApplicationInfo package name,
	 * which for placeholder entries still begins with PLAY_STORE_ID, so "?id=<package>" completes
	 * the query.
	 */
	private static final String PLAY_STORE = "https://play.google.com/store/apps/details";
    /**
     * Prefix marking an entry as a store placeholder rather than an installed package; startApp
     * strips it and prompts to install when the stripped package is missing, and checkPresence
     * skips such entries.
     */
    public static final String PLAY_STORE_ID = "?id=";
	/**
	 * Names starting with SPECIAL_ID are not real packages; startApp turns these two into the
	 * Wi-Fi and Bluetooth settings screens.
	 */
	public static final String WIFI_PACKAGE = "*wifi";
	public static final String BLUETOOTH_PACKAGE = "*bluetooth";
	/**
	 * KEYBOARD_PACKAGE holds the same value, so in sendMessage the broadcast action is this string
	 * plus FOCUS and the setPackage branch is skipped.
	 */
	public static final String GEMINI_PACKAGE ="gemini.appbar";
    /**
     * configure strips this prefix from app labels when more than six apps fill the bar.
     */
    public static final String GEMINI_PREFIX ="Gemini ";
	public static final String KEYBOARD_PACKAGE ="gemini.appbar";

	/**
	 * Preference keys read once in onCreate and matched again in booleanChanged when a value
	 * changes.
	 */
	private static final String FORCE_PORTRAIT = "PREF_FORCE_PORTRAIT";
	private static final String FORCE_LANDSCAPE = "PREF_FORCE_LAND";
	private static final String AUTO_HIDE = "PREF_AUTO_HIDE";
	private static final String ALWAYS_ON = "PREF_ALWAYS_ON";

	/**
	 * Extra names used both for incoming start commands and for the outgoing broadcast in
	 * sendMessage; the REC_ names below carry identical strings.
	 */
	public static final String INTENT_TYPE = "intent_type";
	public static final String INTENT_PAR = "intent_par";
	
	public static final String FOCUS = ".focus";
	public static final String REC_INTENT_TYPE = "intent_type";
	public static final String REC_INTENT_PAR = "intent_par";

    /**
     * Command codes read from the INTENT_TYPE extra in onStartCommand; TYPE_SHOW is also the type
     * of the outgoing visibility broadcast.
     */
    public static final int TYPE_INVALID = -1;
	public static final int TYPE_SHOW = 100;
	public static final int TYPE_RESET_TIMER = 101;
	private static final int SEND_KEY = 102;

    /**
     * Values sent as the parameter of the TYPE_SHOW broadcast: hidden, shown, or shown while
     * alwaysOn keeps it up.
     */
    public static final int REC_TYPE_INVALID = -1;
    public static final int REC_TYPE_BAR = 100;

    public static final int REC_PAR_INVALID = -1;
    public static final int REC_PAR_BAR_HIDDEN = 0;
    public static final int REC_PAR_BAR_SHOWN = 1;
    public static final int REC_PAR_BAR_SHOWN_ALWAYS = 2;


    /**
     * Leftward travel in pixels beyond which a short, nearly level touch counts as a swipe in
     * onTouch.
     */
    private static final int DELTA = 32;



    /**
     * Milliseconds of idle time before the hide timer hides the bar (10 seconds).
     */
    private static final long HIDE_TIMEOUT = 10000;

    /**
     * Entries whose package name starts with this are handled inside startApp instead of being
     * launched.
     */
    public static final String SPECIAL_ID = "*";

    public static final String DESKTOP_PACKAGE = "*desktop";
    private static final String CLOCK_PACKAGE1 = "com.android.deskclock";
    private static final String CLOCK_PACKAGE2 = "com.google.android.deskclock";
    private static final String OUR_PACKAGE = "com.Sytelor";
    /**
     * Aliases for the first three slot ids in progIndexes.
     */
    public static final int DESKTOP_BUTTON = R.id.prog2;
    public static final int WIFI_BUTTON = R.id.prog3;
    public static final int BLUETOOTH_BUTTON = R.id.prog4;

    public static final boolean HAVE_DESKTOP_BUTTON = false;

	private static final String K9_PACKAGE = "?id=com.fsck.k9";
	private static final String CHROME_PACKAGE = "?id=com.android.chrome";
	private static final String CHOMP_PACKAGE = "com.p1.chompsms";
	private static final String WORD_PACKAGE = "?id=com.microsoft.office.word";
	private static final String EXCEL_PACKAGE = "?id=com.microsoft.office.excel";
    private static final String POWERPOINT_PACKAGE = "?id=com.microsoft.office.powerpoint";
    private static final String OUTLOOK_PACKAGE = "?id=com.microsoft.office.outlook";
	private static final String NOTES_PACKAGE = "?id=com.sytelor.gemini.notes";
	private static final String SKYPE_PACKAGE = "?id=com.skype.raider";
	private static final String PACMAN_PACKAGE = "?id=com.namcobandaigames.pacmantournaments";
	private static final String LEDISON_PACKAGE = "?id=com.sytelor.gemini.ledison";
	private static final String LIVEBOARD_PACKAGE="com.Sytelor.LiveBoard";
	private static final String JUICESSH_PACKAGE = "?id=com.sonelli.juicessh";
    private static final String GKEYBOARD_PACKAGE = "?id=com.gemini.keyboard";
    private static final String UBER_PACKAGE = "?id=com.ubercab";
    private static final String SPOTIFY_PACKAGE = "?id=com.spotify.music";

    /**
     * Default entries: each is either a SPECIAL_ID name or a PLAY_STORE_ID placeholder that
     * becomes a real package once installed.
     */
    public static final String[] fixedApps = {
            DESKTOP_PACKAGE,
            K9_PACKAGE,
            CHROME_PACKAGE,
            WORD_PACKAGE,
            EXCEL_PACKAGE,
            NOTES_PACKAGE,
            SKYPE_PACKAGE,
            LEDISON_PACKAGE,
            JUICESSH_PACKAGE,
            GKEYBOARD_PACKAGE,
            PACMAN_PACKAGE
    };

    /**
     * Like fixedApps but without the desktop entry, and with the Wi-Fi and Bluetooth entries and
     * more placeholders added.
     */
    public static final String[] fixedAppsDeletable = {
            K9_PACKAGE,
            CHROME_PACKAGE,
            WORD_PACKAGE,
            EXCEL_PACKAGE,
            NOTES_PACKAGE,
            SKYPE_PACKAGE,
            LEDISON_PACKAGE,
            JUICESSH_PACKAGE,
            GKEYBOARD_PACKAGE,
            PACMAN_PACKAGE,
            WIFI_PACKAGE,
            BLUETOOTH_PACKAGE,
            OUTLOOK_PACKAGE,
            POWERPOINT_PACKAGE,
            UBER_PACKAGE,
            SPOTIFY_PACKAGE

    };

    /**
     * Entries listed here are the ones that are not meant to be moved; only the desktop entry is
     * listed.
     */
    public static final String[] unmovableApps = {DESKTOP_PACKAGE};


	
	private static final boolean USE_ORIENTATION = false;

    public static final boolean HAVE_PORTRAIT_CONFIG = true;

    /**
     * Values of the shared state field: CREATED after onCreate, PROGRAM while the bar shows apps,
     * HIDDEN after hideBar, STARTED after progClose swaps in the first window, OFF after
     * onDestroy.
     */
    public static final byte  STATE_STARTED=0;
    public static final byte  STATE_PROGRAM=1;
	public static final byte  STATE_OFF=2;
	public static final byte  STATE_HIDDEN=3;
	public static final byte  STATE_CREATED=4;

    /**
     * Static so isOn can answer without an instance; onStartCommand ignores every intent while it
     * is STATE_OFF.
     */
    public static byte state = STATE_OFF;




	/**
	 * Window root holding either the programs view or defaultw; its touch listener drags the whole
	 * window.
	 */
	private BlurLayout floater;

	/**
	 * programs is the bar of app slots and defaultw the alternative first window shown after
	 * progClose; onClick swaps one for the other inside floater.
	 */
	private View programs;
	private View defaultw;
	private LinearLayout forceLand; //layout used to force the screen orientation

	private WindowManager windowManager;
	/**
	 * Layout params of the floater window, changed in place by drags, checkY and overlayAnimation
	 * and then reapplied with updateViewLayout.
	 */
	private WindowManager.LayoutParams paramsF;
	private int initialX=0;
	private int initialY=0;
	/**
	 * Display height captured in onCreate; drags stop before the bar's top would reach maxY minus
	 * its height.
	 */
	private int maxY=0;
	private float initialTouchX= 10f;
	private float initialTouchY=10f;
	/**
	 * Index into progIndexes of the highlighted slot; -1 means nothing is highlighted.
	 */
	int cursorPos = -1;
	/**
	 * The open panel (install prompt, planet bar or time bar) placed inside opaque, or null; its
	 * view id tells the panel methods which layout is open.
	 */
	private LinearLayout install=null;
	/**
	 * Full-screen overlay window that hosts panels; shown and hidden through showOpaque.
	 */
	private LinearLayout opaque=null;
    
	/**
	 * Selected option within the open panel; -1 means no option is selected yet in the link
	 * panels.
	 */
	private int installCursor=0;

    /**
     * Set when a planet link rotated the screen against the preferences; showBar clears it and
     * reapplies the preferences.
     */
    private static boolean forceRotate = false;
    private boolean barOn = true; //whether the drag bar is enabled

	private static final String APPBAR_PACKAGE = "com.Sytelor.Floating";

	/**
	 * Slot view ids in display order, so a cursor position is an index into this array; eleven
	 * slots, which is also what getMaxApps returns.
	 */
	public static final int[] progIndexes ={R.id.prog2, R.id.prog3,R.id.prog4,R.id.prog5,R.id.prog6,R.id.prog7,R.id.prog8,R.id.prog9,R.id.prog10,R.id.prog11,R.id.prog12};
    private static boolean alwaysOn;
    private static boolean autoHide; //used only if alwaysOn==false (otherwise program is always on)
    private static boolean forceLandscape;
    private static boolean forcePortrait;
    /**
     * cursorColour paints the highlighted slot; maxCursor is the last valid cursor index, the
     * number of apps minus one, and checkPresence lowers it when an app disappears.
     */
    int cursorColour;
    int maxCursor;


    private static  int orientation=-1;
    
    /**
     * timer drives the clock refresh and hideTimer the auto-hide; each is cancelled before being
     * replaced so only one of each is pending.
     */
    OneShotIdTimer timer ;
    OneShotIdTimer hideTimer;
 
    
    /**
     * Ids handed to OneShotIdTimer and matched in oneShotCallback to tell the two timers apart.
     */
    private static final int CLOCK_TIMER=1;
    private static final int HIDE_TIMER=2;

	@Override
	public IBinder onBind(Intent arg)
	{

		// The service is started, not bound, so there is no binder to return.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{	
		super.onStartCommand( intent, flags,  startId);
        // A null intent arrives when the system restarts a sticky service; commands are dropped
        // while the service is off.
        if (intent!=null && state!=STATE_OFF)
		{
            // either toggle bar, start hide timer or handle a key
            int type = intent.getIntExtra(INTENT_TYPE,TYPE_INVALID);
            Logger.LogMessage(Logger.INFO1,"Bar start s="+state+" t="+type);

			// The first command after onCreate only reveals the bar, whatever its type, because
			// onCreate added the window invisible; for example a first TYPE_SHOW shows the bar
			// instead of toggling it.
			if (state == STATE_CREATED)
            {
				state = STATE_PROGRAM;
                resetCursor();
                floater.setVisibility(View.VISIBLE);
                sendBarOnMessage();
            }
            else if (type ==TYPE_SHOW)
			{
				// With alwaysOn set the toggle is skipped so the bar cannot be hidden this way.
				if (!alwaysOn) toggleBar();

			}
			else if (type==TYPE_RESET_TIMER)
            {
                // Restarting the timer gives another full HIDE_TIMEOUT before the bar hides.
                startHideTimer();

            }
            else if (type == SEND_KEY)
            {
                // The key code travels as the INTENT_PAR extra, because the bar window is not
                // focusable and never receives key events itself.
                int code = intent.getIntExtra(INTENT_PAR,KeyEvent.KEYCODE_UNKNOWN);
                handleKey(code);
            }
		}

		// Sticky, so the system recreates the service after killing it, delivering the null intent
		// handled above.
		return START_STICKY;
	}


	@Override
	public void onCreate()
	{
	
		super.onCreate();

		
		// All setup sits in one try, so an exception part-way only logs and leaves later fields
		// such as floater or opaque unset.
		try
		{
			Context cxt = getApplicationContext();
			
			int flags = 0;
			getCurrentProcessName(getApplicationContext());
			
			// Defaults used when no preference is stored: auto-hide on, always-on off, forced
			// landscape on, forced portrait off.
			autoHide = Config.getBoolean(cxt, AUTO_HIDE, true);
			alwaysOn =Config.getBoolean(cxt,ALWAYS_ON,false);
			forceLandscape = Config.getBoolean(cxt,FORCE_LANDSCAPE,true);
			forcePortrait = Config.getBoolean(cxt,FORCE_PORTRAIT,false);

            // Registers this service so later preference changes reach booleanChanged.
            Config.setChangeListener(this);


            PackageManager pm = getApplicationContext().getPackageManager();
            ArrayList<ApplicationInfo> installedApplications = (ArrayList<ApplicationInfo>) pm.getInstalledApplications(flags);
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            LayoutInflater inflater=LayoutInflater.from(getBaseContext());

            programs = inflater.inflate(R.layout.program_bar, null);

            defaultw = inflater.inflate(R.layout.first_window, null);



            // The user's app list; its size decides how many slots are filled.
            ArrayList<ApplicationInfo> ours =ApplicationList.getOurList(cxt,pm,true);

            // Started before the bar is built; the first refresh fires at the next minute
            // boundary.
            startTimer();

            int offset = 0;
            // For example 4 apps give maxCursor 3 and an empty list gives -1; a list longer than
            // the eleven slots still sets maxCursor past them, and setCursor ignores such
            // positions.
            maxCursor = offset+ours.size()-1;
            for (int i=offset;i<progIndexes.length;i++)
            {
                // Slots are filled in order and the unused ones are set GONE, so 4 apps fill slots
                // 0 to 3 and hide slots 4 to 10.
                if (i-offset<ours.size())
                {
                    configure((LinearLayout) programs, progIndexes[i], ours.get(i-offset), pm, ours.size());
                }
                else
                {
                    hide((LinearLayout) programs, progIndexes[i]);

                }
            }

            // prog1 and prog13 open the planet and time panels in onClick; they only need a click
            // listener.
            configure((LinearLayout)programs,R.id.prog1);
            configure((LinearLayout)programs,R.id.prog13);
            cursorColour = getResources().getColor(R.color.CURSOR_COLOUR);

            // Fills in the clock fields now; the clock timer keeps them current afterwards.
            populateDateTime((LinearLayout) programs);

            // progClose swaps the first window into floater in onClick.
            configure((LinearLayout)programs,R.id.progClose);

            // Setup the window which holds the program bar

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_PHONE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);

            // The display size places the bar and sets the drag limit.
            Point p = new Point();
            windowManager.getDefaultDisplay().getSize(p);


            // x comes from the saved position, while y is set to the display height whatever was
            // saved.
            int x = Config.getX(cxt, 0);

            int y = Config.getY(cxt, p.y);
            y=p.y;


            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = x;
            params.y = y;
            // Kept for onTouch, which clamps drags against it.
            maxY = p.y;

            paramsF = params;

            Log.d(">>>>","Adding "+programs);
            //use a floating window to manage the programs bar
            floater = new BlurLayout(getApplicationContext());
            floater.setOnTouchListener(this);
            // Children cannot take focus, matching the FLAG_NOT_FOCUSABLE window; keys reach the
            // service only as SEND_KEY commands.
            floater.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            floater.addView(programs);
            // defaultw gets the same drag listener, so the window can be moved whichever view it
            // holds.
            addTouch();
            defaultw.setOnClickListener(this);

            // Set before the window is added so the first start command takes the reveal branch in
            // onStartCommand.
            state = STATE_CREATED;

            // Must run before any panel opens: addInstall and showOpaque use opaque without a null
            // check.
            addOpaque();

            // Finally add the program launcher bar window
            windowManager.addView(floater, params);
            // Stays invisible until onStartCommand sees STATE_CREATED.
            floater.setVisibility(View.INVISIBLE);

            // The countdown starts even while the bar is invisible; hiding happens only if
            // shouldHide agrees when it fires.
            startHideTimer(); //start timing for 10 seconds after which we hide

            forceLand=new LinearLayout(getApplicationContext());

            // Adds the orientation window only if one of the forcing preferences is set.
            setForceLandscape(forceLandscape,forcePortrait);

        } catch (Exception e) {
            Logger.LogMessage(Logger.INFO1, "Floating threw "+e);
        }


	}
	

	@Override
	public void onDestroy()
	{

		super.onDestroy();

        // Timers are cancelled first so a late callback does not touch views that are about to be
        // removed.
        if (timer!=null) timer.cancel();

        stopHideTimer();
		// The receiver is told the bar is hidden before the windows go away.
		sendMessage(TYPE_SHOW,REC_PAR_BAR_HIDDEN); //tell the receiver the bar is hidden
        state = STATE_OFF;
        Logger.LogMessage(Logger.INFO1,"on Destroy state==>"+state);
		if (floater!=null)
        {
			windowManager.removeView(floater);
		}
		if (opaque!=null)
			windowManager.removeView(opaque);

		// forceLand may never have been attached, because setForceLandscape removes it when
		// neither orientation is forced, so a failed removal is ignored.
		if (forceLand!=null)
		{
			try {
				windowManager.removeView(forceLand);
			} catch (Exception e) {
			}

			forceLand = null;
		}
		
	}
	
	/**
	 * True from onCreate until onDestroy, including while the bar is hidden.
	 */
	public static boolean isOn()
	{
		return state!=STATE_OFF;
	}


	@Override
	public void onClick(View v) {

		// LinearLayout clicks come from bar slots and panel links; any other view here is one of
		// the install prompt's buttons.
		if (v instanceof LinearLayout)
		{
			int id = v.getId();
			// Clicking the first window brings back the program bar.
			if (id==R.id.firstw)
			{
				if (state!=STATE_PROGRAM)
                {
                    state=STATE_PROGRAM;
                    if (defaultw!=null)
					{
                        floater.removeAllViews();
                        floater.addView(programs);
					}
				}

			} 
			else if (v.getId()==R.id.progClose)
			{
				state=STATE_STARTED;

				if (programs!=null) {
                    floater.removeAllViews();
					floater.addView(defaultw);


                }
				
				
			}  
			else if (id==R.id.planetLink1 || id==R.id.planetLink2 || id==R.id.planetLink3 || id==R.id.planetLink4 || id==R.id.planetLink5)
			{
				openLink(id);
			}
			else if (id==R.id.timeLink1 || id==R.id.timeLink2)
			{
				openTime(id);

			}
			else
			{
				// prog1 and prog13 toggle their panels; any other slot launches the app stored in
				// its tag.
				if (v.getId()==R.id.prog1)
				{
					doPlanetButton();
				}
				else if (v.getId() == R.id.prog13)
				{
					doTimeButton();
				}
				else
				{
					//look up program and start it
					LinearLayout l = (LinearLayout) v;
					handleProgButton(l);
				}
			}
		}
		else
		{	
			 int id = v.getId();
			 if (id==R.id.yesinstall)
			 {
				// The ApplicationInfo was attached to the yes button by addInstallRequest.
				ApplicationInfo tag = (ApplicationInfo) v.getTag();
				installApp(tag);
				hideBar();
			 }
			 else if (id==R.id.noinstall)
			 {

				 hideBar();
			 }
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down records where the drag began, move drags the window, and up tests for a left swipe;
		// only a moved or swiping up returns true, so plain taps still reach click handling.
		boolean consumed = true;
		
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			initialX = paramsF.x;
			initialY = paramsF.y;
			initialTouchX = event.getRawX();
			initialTouchY = event.getRawY();
			break;
			case MotionEvent.ACTION_UP:
			// Example: lifting 5 px lower and 40 px left of the start gives dy 5 and a move of
			// -40, past -DELTA, so it counts as a swipe; dy between 8 and 12 falls through and
			// returns false.
			float dy = Math.abs(initialTouchY-event.getRawY());
			float dx = Math.abs(initialTouchX-event.getRawX());
			if (dy>12 || dx>12)
			{
				return consumed; //large movements are handled in move events
			}
			else if (dy<8)
			{
				// look for a swipe
				if (event.getRawX()-initialTouchX <-DELTA)
				{
					Logger.LogMessage(Logger.INFO1,"Swipe left");
					return consumed;
				}
			}
			break;
				
            case MotionEvent.ACTION_MOVE:
            	// barOn is flipped by a long click on a slot, which also shows or hides the drag
            	// bar view.
            	if (barOn)
            	{
			   int y = initialY + (int) (event.getRawY() - initialTouchY);
			   // Example: display 1080 px and bar 120 px tall give maxy 960, so moves stop once y
			   // reaches 960; x and y are updated together only while y stays above that.
			   int maxy = maxY-floater.getHeight();
			   if (y<maxy) //stop going lower than max Y
			   {
			   
			   paramsF.y = y;
               paramsF.x =initialX+ (int) (event.getRawX() - initialTouchX);
               // Each move step saves the position through Config.
               putCoords(paramsF.x,paramsF.y);
               windowManager.updateViewLayout(floater, paramsF);
			   }
            	}	

                break;
		}
		
		return false;
		
	
	}
	
	/**
	 * Puts the bar back at the current display height, needed after rotation and before showing
	 * because the height differs between orientations.
	 */
	private void checkY() 
	{
		Point p = new Point();
		windowManager.getDefaultDisplay().getSize(p);
		paramsF.y = p.y;
	    putCoords(paramsF.x,paramsF.y);
     	windowManager.updateViewLayout(floater, paramsF);
		
	}
	

	
	/**
	 * GONE rather than INVISIBLE, so hidden slots take no space and the filled slots stay
	 * together.
	 */
	private void hide(LinearLayout parent,int id)
	{
		LinearLayout lay = (LinearLayout) parent.findViewById(id);
		if (lay!=null)
		{
			lay.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Fills each TextView child with the app label and each ImageView child with its icon; a null
	 * app leaves the slot as inflated with no listener.
	 */
	private void configure(LinearLayout parent,int id, ApplicationInfo app,PackageManager pm,int items)
	{
		
		LinearLayout lay = (LinearLayout) parent.findViewById(id);
		
		if (lay!=null)
		{
			if (app==null)
			{
				return;
			}
		
			for (int i=0;i<lay.getChildCount();i++)
			{
				View v = lay.getChildAt(i);
				if (v instanceof TextView)
				{
					TextView t = (TextView) v;
					
					String text=app.loadLabel(pm).toString(); 
					// For example with 7 apps a label starting with GEMINI_PREFIX loses that
					// prefix; with 6 or fewer labels are shown whole.
					if (items>6 && text.startsWith(GEMINI_PREFIX)) text=text.substring(GEMINI_PREFIX.length());
					t.setText(text);
				}
				else if (v instanceof ImageView)
				{
					ImageView im = (ImageView) v;

					Drawable d = ApplicationList.loadIcon(app, pm);
					im.setImageDrawable(d);
	
				}
				
			}
			
			// The tag is what handleProgButton and checkPresence later read to launch or recheck
			// the app.
			lay.setTag(app);
			lay.setOnClickListener(this);
            // A long click on a slot toggles the drag bar rather than acting on the app.
            lay.setOnLongClickListener(this);
		}
	}
	
	/**
	 * Attaches only a click listener and returns the view, or null if the id is not in parent.
	 */
	private View configure(LinearLayout parent, int id) 
	{
		View lay = parent.findViewById(id);
		
		if (lay!=null)
		{
			lay.setOnClickListener(this);
		}
		
		return lay;
	}

	/**
	 * Removes and returns the first app whose package starts with OUR_PACKAGE, else the first
	 * other app; returns null for an empty list and changes the list passed in.
	 */
	ApplicationInfo getAppIndex(ArrayList<ApplicationInfo> apps)
	{
		for (int i=0;i<apps.size();i++)
		{
			ApplicationInfo api = apps.get(i);
			if (api.packageName.startsWith(OUR_PACKAGE))
			{  
				apps.remove(i);
				return api;
			}
		}

		//didn't find one, does not matter
		for (int i=0;i<apps.size();i++)
		{
			ApplicationInfo api = apps.get(i);
			if (!api.packageName.startsWith(OUR_PACKAGE))
			{
				apps.remove(i);
				return api;
			}
		}

		return null;
	}



	/**
	 * defaultw becomes draggable too, through the same onTouch handler.
	 */
	private void addTouch() {
		if (defaultw!=null) defaultw.setOnTouchListener(this);
	}

	
	
	/**
	 * Saves the bar position so onCreate can restore x next time.
	 */
	private void putCoords(int x,int y)
	{
		Context c = getApplicationContext();
		Config.putX(c,x);
		Config.putY(c,y);
	}
	
	
	
	
    /**
     * Matches this process's pid against the running processes and returns its name, or an empty
     * string when no entry matches.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    } 
	
	
    
    /**
     * Uses Notification.Builder from HONEYCOMB on and the old constructor before it; resNormal is
     * used only on the old path and resSmall only on the new one.
     */
    private static Notification makeNotification(int resNormal,int resSmall,String msg)
    {
        Notification notification;
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB)
        {
			notification = new Notification.Builder(AndroidSupport.getContext())
            .setTicker(msg)
            .setSmallIcon(resSmall)
      	.setWhen(System.currentTimeMillis())
        .getNotification();
			Logger.LogMessage(Logger.INFO1,">>"+notification.tickerView);
			
        }
        else
        {
			notification=new Notification(resNormal, msg,
            System.currentTimeMillis());
        }
        
       return notification;
    }
    
    
	public  void removeNotifications(int id)
	{
		NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
		.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes any notification posted under this id.
		mNotificationManager.cancel(id);
	}



    @Override
    public boolean onLongClick(View v) {
        toggleDragBar();
        // Returning true consumes the long click, so the slot's click action does not also run.
        return true;
    }


    private void toggleDragBar()
    {
        barOn = !barOn;
        setDragBarState(barOn);
    }

    private void setDragBarState(boolean state)
    {
        View v = floater.findViewById(R.id.dragBar);
        if (v!=null)
        {
            // INVISIBLE keeps the drag bar's space, so the layout does not shift when it is
            // toggled.
            v.setVisibility(state?View.VISIBLE:View.INVISIBLE);
        }
    }



    /**
     * Uses the default locale for names; the time is 24-hour with two digits each, so 9:05 shows
     * "09:05", and the weekday is the short name in upper case.
     */
    private void populateDateTime(LinearLayout parent)
     {
         Calendar cal = Calendar.getInstance();
         String month = cal.getDisplayName(Calendar.MONTH,Calendar.LONG, Locale.getDefault());

         String time = get2Dig(cal.get(Calendar.HOUR_OF_DAY))+":"+get2Dig(cal.get(Calendar.MINUTE));
         String day = Integer.toString(cal.get(Calendar.DATE));

         String weekday = cal.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.SHORT,Locale.getDefault()).toUpperCase();

         setText(parent, R.id.month,month);
         setText(parent,R.id.time,time);
         setText(parent,R.id.day,day);
         setText(parent, R.id.weekday, weekday);

     }
    private String get2Dig(int i)
    {
        // Zero-pads single digits: 7 becomes "07", 12 stays "12".
        return i<10?"0"+i:Integer.toString(i);
    }

     private void setText(LinearLayout parent,int id,String str)
     {
         TextView t = (TextView) parent.findViewById(id);
         if (t!=null) t.setText(str);
     }


     private void startTimer()
     {
         if (timer!=null) timer.cancel();
         int time = 60-Calendar.getInstance().get(Calendar.SECOND);
         timer = new OneShotIdTimer(time*1000,this,CLOCK_TIMER);
     }

     @Override
    public void oneShotCallback(int id)
     {
         // The clock timer is rescheduled first, then the label update is posted to the bar view's
         // queue.
         if (id==CLOCK_TIMER)
         {
             startTimer();

             programs.post(new Runnable() {
                 @Override
                 public void run() {
                     populateDateTime((LinearLayout) programs);
                 }
             });
         }
         else if (id==HIDE_TIMER)
         {
             // hide the bar unless an install or link panel is open
             if (shouldHide())
             {
                 programs.post(new Runnable() {
                     @Override
                     public void run() {
                         if (install==null)
                         {
                             hideBar();
                         }
                     }
                 });
             }
         }
     }
     /**
      * Makes floater visible, then slides the view up from one parent height below into place over
      * 200 ms.
      */
     public void slideUp(View v) {
         floater.setVisibility(View.VISIBLE);
         TranslateAnimation slide = new TranslateAnimation(
                 Animation.RELATIVE_TO_SELF,0f,
                 Animation.RELATIVE_TO_SELF,0f,
                 Animation.RELATIVE_TO_PARENT, 1f,
                 Animation.RELATIVE_TO_PARENT, 0);

         slide.setDuration(200);   //set duration time in milliseconds
         slide.setFillAfter(true); // animation will persist only if you set it to true
         slide.setFillEnabled(true);
         v.startAnimation(slide);
         slide.setAnimationListener(new Animation.AnimationListener()
         {
             @Override
             public void onAnimationStart(Animation animation) {
             }

             @Override
             public void onAnimationRepeat(Animation animation) {
             }

             @Override
             public void onAnimationEnd(Animation animation) {
                 // Clearing the animation at the end leaves the view at its laid-out position.
                 v.clearAnimation();// clear animation here so that it would not twinkle in new position
             }
         });

     }


     /**
      * Slides the view down by one parent height; floater is made invisible only when the slide
      * ends, so the motion stays visible.
      */
     public void slideDown(View v) {
         TranslateAnimation slide = new TranslateAnimation(
                 Animation.RELATIVE_TO_SELF,0f,
                 Animation.RELATIVE_TO_SELF,0f,
                 Animation.RELATIVE_TO_PARENT, 0f,
                 Animation.RELATIVE_TO_PARENT, 1f);



         slide.setDuration(200);   //set duration time in milliseconds
         slide.setFillAfter(true); // animation will persist only if you set it to true
         slide.setFillEnabled(true);
         v.startAnimation(slide);
         slide.setAnimationListener(new Animation.AnimationListener()
         {
             @Override
             public void onAnimationStart(Animation animation) {
             }

             @Override
             public void onAnimationRepeat(Animation animation) {
             }

             @Override
             public void onAnimationEnd(Animation animation) {
                 v.clearAnimation();// clear animation here so that it would not twinkle in new position
                 floater.setVisibility(View.INVISIBLE);
             }
         });

     }


     /**
      * The animated value is only logged; each update moves paramsF.y up by one pixel and applies
      * paramsF to the given view, so the distance depends on how many frames run in 300 ms.
      */
     public void overlayAnimation(final View view2animate, int viewX, int endX)
     {
         ValueAnimator translateLeft = ValueAnimator.ofInt(viewX,endX);
         translateLeft.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
         {
             @Override
             public void onAnimationUpdate(ValueAnimator valueAnimator)
             {
                 int val = (Integer) valueAnimator.getAnimatedValue();
                 Logger.LogMessage(Logger.INFO1,"Val is "+val);
                 paramsF.y--;
                 windowManager.updateViewLayout(view2animate, paramsF);
             }
         });

         translateLeft.setDuration(300);
         translateLeft.start();


     }


     /**
      * Null arguments leave that field alone and widths or heights of zero or less are ignored;
      * the view must be attached to a window, because its params are cast to
      * WindowManager.LayoutParams.
      */
     public void updateViewLayout(View view,Integer x, Integer y,Integer w,Integer h)
     {
         if (view!=null)
         {
             WindowManager.LayoutParams wm = (WindowManager.LayoutParams) view.getLayoutParams();
             if (x!=null) wm.x=x;
             if (y!=null) wm.y=y;
             if (w!=null && w>0) wm.width = w;
             if (h!=null && h>0) wm.height = h;
             windowManager.updateViewLayout(view, wm);
         }
     }

     /**
      * Any open panel is removed first, so it cannot stay on screen over a hidden bar. While
      * alwaysOn is set, that is all it does.
      */
     private void hideBar()
     {
         if (install!=null) clearInstall();
         // Hide the program launcher bar (TYPE_SHOW - 0 = hide)
         if (!alwaysOn)
         {
             // State changes before the slide begins, so a command arriving during the animation
             // already sees the bar as hidden.
             state = STATE_HIDDEN;

             slideDown(programs);
			 sendMessage(TYPE_SHOW,REC_PAR_BAR_HIDDEN);
         }
     }


     // If bar is hidden show it, if it is shown hide it
     private void toggleBar()
     {
         // Only HIDDEN and PROGRAM toggle; in STARTED or CREATED the command does nothing.
         if (state == STATE_HIDDEN)
         {
             // Slot pruning is posted to the view queue, so it runs after this call returns, while
             // showBar starts its slide right away.
             removeUninstalledApps();
             showBar();
         }
         else if (state==STATE_PROGRAM)
         {
             hideBar();
         }
     }

     private void showBar()
     {
		if (orientationOK())
		{

			// Showing acts only from STATE_HIDDEN, so calls from booleanChanged while the bar is
			// already up change nothing.
			if(state==STATE_HIDDEN)
			{
                // A rotation requested from the planet panel is undone here by reapplying the
                // stored preferences.
                if (forceRotate)
                {
                    forceRotate = false;
                    setForceLandscape(forceLandscape,forcePortrait);
                }

				checkY();
				state=STATE_PROGRAM;

				slideUp(programs);
				// A fresh countdown begins each time the bar appears.
				startHideTimer();
                sendBarOnMessage();
			}
		}
     }

     private void stopHideTimer()
     {
         // Safe before the first timer exists.
         if (hideTimer!=null) hideTimer.cancel();
     }

     private void startHideTimer()
    {
        // Every restart cancels the pending countdown first; the timer runs even when autoHide is
        // off, and shouldHide decides when it fires.
        stopHideTimer();
        hideTimer = new OneShotIdTimer(HIDE_TIMEOUT,this,HIDE_TIMER);//hides program bar after HIDE_TIMEOUT unless it's always on
    }

     @Override
     public void onConfigurationChanged(Configuration newConfig) {
         super.onConfigurationChanged(newConfig);
		 // Rotation changes the display height, so the bar is moved to the new bottom edge.
		 checkY();
     }
     
     /**
      * Always true, so showBar never waits on orientation.
      */
     private boolean orientationOK()
     {
		 return true;
     }

	 
	 /**
	  * Broadcasts type and parameter with action KEYBOARD_PACKAGE plus FOCUS; a failed send only
	  * logs.
	  */
	 private void sendMessage(int type,int par)
	   {
   		try
   		{
	     	String action = KEYBOARD_PACKAGE+FOCUS;
	   		Intent intent = new Intent();
	         intent.setAction(action);
	         intent.putExtra(INTENT_TYPE, type);
             intent.putExtra(INTENT_PAR, par);
	         if (!KEYBOARD_PACKAGE.equals(GEMINI_PACKAGE)) intent.setPackage(KEYBOARD_PACKAGE);
	      	 sendBroadcast(intent);
		 }
   		catch (Exception e)
     		{
     			Logger.LogMessage(Logger.INFO1,"Threw "+e+" sending "+type+" to program bar");
     		}
	   
	   }

     /**
      * -1 means no slot is highlighted until the first arrow key.
      */
     private void resetCursor()
     {
         // reset cursor so no item highlighted
         cursorPos=-1;
     }


     /**
      * Moves one slot right (dir 1) up to maxCursor, or left (dir -1) down to 0; from -1 only a
      * right move changes it, to 0, and with no apps maxCursor is -1 so nothing moves.
      */
     private void doCursor(int dir)
     {
         // Each cursor move restarts the hide timer for another 10 seconds.
         startHideTimer(); //every time a cursor is moved we reset the hide timer to 10 seconds
         final int oldPos = cursorPos;

         if (dir==1)
         {
             if (cursorPos!=maxCursor) cursorPos++;
         }
         else if (dir==-1)
         {
             if (cursorPos>0) cursorPos--;
         }

         // The repaint is posted to the bar's view queue, and only when the position actually
         // changed.
         if (cursorPos!=oldPos)
         {
             // post to the bar's UI thread
             programs.post(new Runnable() {
                 @Override
                 public void run() {
                     moveCursor(oldPos,cursorPos);
                 }
             });
         }
     }
     /**
      * Clears the old highlight unless it was -1, then paints the new one.
      */
     private void moveCursor(int oldp, int newp)
    {
        if (oldp!=-1)
        {
            setCursor(oldp, Color.TRANSPARENT);
        }
        setCursor(newp,cursorColour);
    }

     private void setCursor(int pos,int colour)
     {
         // Positions outside the slot array are ignored, which covers -1 and a maxCursor past
         // eleven slots.
         if (pos<0 || pos>=progIndexes.length) return;
         int id = progIndexes[pos];
         View v = programs.findViewById(id);
         if (v!=null)
         {
             v.setBackgroundColor(colour);
         }
     }



     private void handleKey(int key)
     {
         switch (key)
         {
             // Back closes an open panel and restarts the countdown; with no panel it hides the
             // bar.
             case KeyEvent.KEYCODE_BACK:
                 if (install!=null)
                 {
                     clearInstall();
                     startHideTimer();
                 }
                 else
                 {
                     hideBar();
                 }
                 break;
             // Right and down share a case; while a panel is open the vertical flag separates
             // them, because the panels react to only one axis.
             case KeyEvent.KEYCODE_DPAD_RIGHT:
             case KeyEvent.KEYCODE_DPAD_DOWN:
                 if (install != null) {
                     installKey(1, key == KeyEvent.KEYCODE_DPAD_DOWN);
                 } else {
                     doCursor(1);
                 }
                 break;
             case KeyEvent.KEYCODE_DPAD_LEFT:
             case KeyEvent.KEYCODE_DPAD_UP:
                 if (install != null) {
                     installKey(-1, key == KeyEvent.KEYCODE_DPAD_UP);
                 } else {
                     doCursor(-1);
                 }
                 break;
             // Enter or space launches the highlighted slot, or acts on the selected panel option.
             case KeyEvent.KEYCODE_ENTER:
             case KeyEvent.KEYCODE_SPACE:
                 if (install != null)
                 {
                     handleInstallEnter();
                 }
                 else
                 {
                     selectApp(cursorPos);
                 }

                 break;
         }
     }

    private boolean selectApp(int pos)
    {
        // With no highlight (-1) nothing starts; the result is always true.
        if (pos>=0 && pos<progIndexes.length)
        {

            int id = progIndexes[pos];
            View l = programs.findViewById(id);
            handleProgButton(l);

        }
        return true;

    }



    /**
     * Returns false only when a store placeholder's app is missing, which opens the install prompt
     * and keeps the bar up; everything else returns true.
     */
    private boolean startApp(ApplicationInfo ap)
    {
        boolean result = true;
         String pname = ap.packageName;
       Logger.LogMessage(Logger.INFO1,"Trying to start "+pname);
        if (pname.startsWith(PLAY_STORE_ID))
        {
            // For example "?id=<package>" becomes "<package>"; if that package is installed it
            // launches like any other app.
            pname = pname.substring(PLAY_STORE_ID.length());

            if (!installed(pname))
            {
                addInstallRequest(ap);
                return false;
            }
        }
        else if (pname.startsWith(SPECIAL_ID)) //a homescreen or other special package
        {
			// The three special names open the home screen or a settings screen; any other name
			// starting with SPECIAL_ID falls through to a launch attempt.
			if (pname.equals(DESKTOP_PACKAGE)) { showHomeScreen(); return result; }
            if (pname.equals(WIFI_PACKAGE)) { showWifiScreen(); return result;  }
            if (pname.equals(BLUETOOTH_PACKAGE)) { showBlueToothScreen(); return result; }

        }
        result = startApp(pname);
        return result;
    }

     /**
      * Uses the package's launch intent; any exception, for example from a package with no
      * launcher activity, is swallowed and true is returned regardless.
      */
     private boolean startApp(String pname)
    {
        try {
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(pname);
            startActivity(intent);
        }
        catch (Exception e)
        {
        }
        return true;

    }


    @Override
    public void booleanChanged(String pref, boolean v)
    {
        // Turning alwaysOn on re-announces the bar if it is shown and brings it up if hidden;
        // turning it off restarts the countdown only when autoHide is set.
        if (pref.equals(FloatingWindow.ALWAYS_ON))
        {
            alwaysOn = v;
            if (state==FloatingWindow.STATE_PROGRAM) sendBarOnMessage();
            if (alwaysOn) {
                showBar();
            }
            else if (autoHide)
            {
                startHideTimer();
            }
        }
        else if (pref.equals(FloatingWindow.FORCE_LANDSCAPE))
        {
            // Either orientation change rebuilds the orientation window from both current flags.
            forceLandscape = v;
            setForceLandscape(forceLandscape,forcePortrait);
        }
        else if (pref.equals(FloatingWindow.FORCE_PORTRAIT))
        {
            forcePortrait = v;
            setForceLandscape(forceLandscape, forcePortrait);
        }
        else if (pref.equals(FloatingWindow.AUTO_HIDE))
        {
            autoHide = v;
            // Turning autoHide on starts a countdown unless alwaysOn keeps the bar up; turning it
            // off cancels the pending one.
            if (autoHide)
            {
                if (!alwaysOn) startHideTimer();
            }
            else
            {
                stopHideTimer();
            }
        }


    }

     /**
      * alwaysOn overrides autoHide, so the bar hides only when alwaysOn is off and autoHide is on.
      */
     private boolean shouldHide()
    {
        // return true if we should auto hide the program bar
        if (alwaysOn) return false;
        return autoHide;
    }

     private void setForceLandscape(boolean forceLandscape,boolean forcePortrait)
    {
		 // With neither orientation forced the window is removed; a removal that fails because it
		 // was not attached is ignored.
		 if (!forceLandscape && !forcePortrait)
		 {
			 try
			 {
				 windowManager.removeView(forceLand);
			 } catch (Exception e) {
			 }
		 } else if (forceLand!=null) {
			 try {
				 // The window is removed and re-added, because its orientation is set only when it
				 // is added.
				 windowManager.removeView(forceLand);
			 } catch (Exception e) {
			 }

			 // One pixel tall and not focusable, so the window exists only to carry the requested
			 // screen orientation.
			 int h = 1; //1 pixel high


			 WindowManager.LayoutParams lparams = new WindowManager.LayoutParams (
					 WindowManager.LayoutParams.MATCH_PARENT, h,
					 WindowManager.LayoutParams.TYPE_PHONE,
					 WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					 PixelFormat.TRANSLUCENT);

			 // Landscape wins when both flags are set.
			 if (forceLandscape) {
				 lparams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			 } else if (forcePortrait) {
				 lparams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			 }

			 lparams.gravity = Gravity.LEFT | Gravity.TOP;


			 lparams.y = 0;

			 windowManager.addView(forceLand, lparams);
		 }
    }



    private void sendBarOnMessage()
    {
        // Tells the receiver whether the bar is shown normally or kept on by alwaysOn.
        sendMessage(TYPE_SHOW, alwaysOn?REC_PAR_BAR_SHOWN_ALWAYS:REC_PAR_BAR_SHOWN);
    }

    @Override
    public void onTaskRemoved(Intent i)
    {
        super.onTaskRemoved(i);
        // Only logs; the service carries on when its task is removed.
        Logger.LogMessage(Logger.INFO1,"OnTask removed ");
    }


    //below is for managing install requests

    private void addInstallRequest(ApplicationInfo ap)
    {

        // An open panel is replaced; the overlay is shown again below.
        if (install!=null)
        {
            removeInstall();
            install = null;
        }

		install = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.install, null);


        // The message fills the app name into the APP_NOT_INSTALLED string; the icon comes from
        // the same ApplicationInfo.
        String str =AndroidSupport.insertString(R.string.APP_NOT_INSTALLED,ap.name);
		setText(install, R.id.textView1, str);
        ImageView i = (ImageView) install.findViewById(R.id.imageView1);
        PackageManager pm = getApplicationContext().getPackageManager();
        Drawable d = ApplicationList.loadIcon(ap, pm);
        i.setImageDrawable(d);
		
		addInstall();

		View v =configure(install, R.id.yesinstall);
		// The cursor starts on 1, the yes button; installKey moves it between 0 (no) and 1 (yes).
		installCursor =1;
		if (v!=null) v.setTag(ap);
		setInstallSelected(installCursor, true);
		configure(install, R.id.noinstall);

        setTextTypeface(install,R.id.textView1,false);
        setTextTypeface(install,R.id.textView2,false);
        setTextTypeface(install,R.id.textView3,true);
        setButtonTypeface(install,R.id.yesinstall,false);
        setButtonTypeface(install,R.id.noinstall,false);


		// The install prompt uses the dimmed overlay; the link panels use a transparent one.
		showOpaque(true,true);


    }


    /**
     * Looks the view up by id and does nothing if it is missing; bold selects the bold typeface.
     */
    private void setTextTypeface(View parent,int id,boolean bold)
    {
        TextView t = (TextView) parent.findViewById(id);
        if (t!=null)
        {
            Typeface tp;
            if (bold) tp = ProgramBarApp.getHelveticaBoldTypeface();
            else tp = ProgramBarApp.getHelveticaTypeface();
            t.setTypeface(tp);
        }
    }

    private void setButtonTypeface(View parent,int id,boolean bold)
    {
        Button t = (Button) parent.findViewById(id);
        if (t!=null)
        {
            Typeface tp;
            if (bold) tp = ProgramBarApp.getHelveticaBoldTypeface();
            else tp = ProgramBarApp.getHelveticaTypeface();
            t.setTypeface(tp);

        }
    }

    /**
     * Opens the store details page for the placeholder; FLAG_ACTIVITY_NEW_TASK is needed because a
     * service starts the activity.
     */
    private void installApp(ApplicationInfo name)
    {
        String pack = PLAY_STORE+name.packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(pack));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    private String getResourceName(int id)
    {
        return getBaseContext().getResources().getResourceName(id);
    }


    /**
     * Installed means ApplicationList finds an ApplicationInfo for the package name.
     */
    private boolean installed(String pname)
    {
        PackageManager pm =  getApplicationContext().getPackageManager();
        ApplicationInfo ai = ApplicationList.getAppInfo(pname,pm);
        return ai!=null;

    }


    private void doPlanetButton()
    {
		// Pressing the planet button while its panel is open closes it; with a different panel
		// open, that panel is replaced by the planet panel.
		if (install!=null)
		{
			int id = install.getId();
			removeInstall();
			install=null;
			startHideTimer();
			if (id==R.id.planet_bar)
			{
				showOpaque(false,false);
				return;
			}
		}
		
		// The hide timer is stopped while a link panel is open and restarted when the panel
		// closes.
		stopHideTimer();
		install = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.planet_bar, null);
		
		addInstall();
		// -1 selects nothing: setInstallSelected has no planet branch for it, and the first
		// vertical key picks the top or bottom link.
		installCursor=-1;
		configureLink(install, R.id.planetLink1,R.id.textView1);
		configureLink(install, R.id.planetLink2,R.id.textView2);
		configureLink(install, R.id.planetLink3,R.id.textView3);
		configureLink(install, R.id.planetLink4,R.id.textView4);
		configureLink(install, R.id.planetLink5,R.id.textView5);
		setInstallSelected(installCursor, true);
		showOpaque(true,false);
    }
	/**
	 * Attaches the click listener to the link row and sets the regular typeface on its label.
	 */
	private View configureLink(LinearLayout parent, int id,int tid) 
	{
		LinearLayout lay = (LinearLayout) parent.findViewById(id);
		if (lay!=null)
		{
			lay.setOnClickListener(this);
            TextView t = (TextView) lay.findViewById(tid);
            if (t!=null)
            {
                t.setTypeface(ProgramBarApp.getHelveticaTypeface());
            }
		}
		
		return lay;
	}
	
	/**
	 * Opens the address in whatever handles ACTION_VIEW, as a new task since this runs in a
	 * service.
	 */
	private void openLink(String url)
	{
			Intent intent = new Intent(Intent.ACTION_VIEW);
        	intent.setData(Uri.parse(url));
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	startActivity(intent);
	}
	
	private void openLink(int id) 
	{
		// Each web link clears the selection of the other two web links before opening its page.
		if (id==R.id.planetLink2)
		{
			setInstallSelected(0, false);
			setInstallSelected(2, false);
			openLink("http://store.vendor.example/");
		}
		else if (id==R.id.planetLink3)
		{
			setInstallSelected(0, false);
			setInstallSelected(1, false);
			openLink("http://support.vendor.example/");
		}
		else if (id==R.id.planetLink1)
		{
			setInstallSelected(2, false);
			setInstallSelected(1, false);
			openLink("http://www.vendor.example/"); //vendor home page
		}
        else if (id==R.id.planetLink4)
        {
            // Link 4 rotates the screen against its current orientation instead of opening a page.
            forceRotate();
        }
        else if (id==R.id.planetLink5)
        {
			startApp(APPBAR_PACKAGE);
        }
		// Every link ends by hiding the bar, which also closes the panel.
		hideBar();
	}

    /**
     * The number of slots, eleven.
     */
    public static int getMaxApps()
    {
        return progIndexes.length;
    }





	private void handleProgButton(View l) 
	{
		boolean started=true;
		
		try
		{	
			// A slot without a tag throws inside startApp; the exception is logged and started
			// stays true, so the bar still hides.
			ApplicationInfo ap =(ApplicationInfo) l.getTag();
			
			started =startApp(ap);
		
			
		}
		catch (Exception e)
		{
			Logger.LogMessage(Logger.INFO1,"Start threw "+e);
		}
		// Only a missing placeholder app returns false, leaving the bar up behind the install
		// prompt.
		if (started) hideBar();
	}

	private void installKey(int dir,boolean vertical)
	{
		  int oldCursor = installCursor;
		  int id = install.getId();
		  if (id==R.id.install)
		  {
			  // The else binds to the inner if, so the install prompt reacts only to horizontal
			  // keys, stepping between 0 and 1.
			  if (!vertical)
			  if (dir==-1)
			  {
                  if (installCursor!=0) installCursor--;
			  }
			  else
			  {
			  	if (installCursor<1) installCursor++;
			  }
			  if (oldCursor!=installCursor)
			  {
				setInstallSelected(oldCursor, false);
				setInstallSelected(installCursor, true);
			  }
		  }
		  else if (id==R.id.planet_bar)
		  {
			  // The planet panel reacts only to vertical keys; up from -1 jumps to the bottom link
			  // (4), down from -1 goes to 0, and the range is 0 to 4.
			  if (vertical)
			{
			  
			  if (dir==-1)
			  {
                  if (installCursor>0) installCursor--;
				  else if (installCursor==-1) installCursor=4; //start at bottom
			  }
			  else
			  {
                  if (installCursor<4) installCursor++;
			  }
			  
			  if (oldCursor!=installCursor)
			  {
				setInstallSelected(oldCursor, false);
				setInstallSelected(installCursor, true);
			  }
			}
			
		  }
		  else if (id==R.id.time_bar)
		  {
			// The time panel works the same way over two links, so up from -1 goes to 1.
			if (vertical)
			{
				if (dir==-1)
					{
                        if (installCursor>0) installCursor--;
						else if (installCursor==-1) installCursor=1;
					}
				else
				{
                    if (installCursor<1) installCursor++;
				}

				if (oldCursor!=installCursor)
			  	{
					setInstallSelected(oldCursor, false);
					setInstallSelected(installCursor, true);
			  	}
			}
		  }
	}

	/**
	 * Maps a panel cursor index to the option view for the open layout; for the install prompt 0
	 * is no and any other index is yes.
	 */
	private void setInstallSelected(int index,boolean state)
	{
		int id = install.getId();
		if (id==R.id.install)
		{
			if (index==0)
			{
				setSelected(install, R.id.noinstall, state);
			}
			else 
			{
				setSelected(install, R.id.yesinstall, state);
			}
		}
		else if (id==R.id.planet_bar)
		{
			if (index==0)
			{
				setSelected(install, R.id.planetLink1, state);	
			}
			else if (index==1)
			{
				setSelected(install, R.id.planetLink2, state);
			}
			else if (index==2)
			{
				setSelected(install, R.id.planetLink3, state);
			}
			else if (index==3)
			{
				setSelected(install, R.id.planetLink4, state);
			}
			else if (index==4)
			{
				setSelected(install, R.id.planetLink5, state);
			}
		}
		else if (id==R.id.time_bar)
		{
			if (index==0)
			{
				setSelected(install, R.id.timeLink1, state);	
			}
			else if (index==1)
			{
				setSelected(install, R.id.timeLink2, state);
			}
		}
	}
	
	private void setSelected(View parent,int id,boolean state)
	{
		
		View v =parent.findViewById(id);
		if (v!=null)
		{
			// Selected state is what shows the keyboard choice on the option view.
			v.setSelected(state);
		}
		else Logger.LogMessage(Logger.INFO1, getResourceName(id)+" not found");
	}

	/**
	 * Marks the chosen option pressed, then acts; in the link panels a cursor of -1 matches no
	 * option, so Enter does nothing there.
	 */
	private void handleInstallEnter()
	{
        int id = install.getId();
        if (id==R.id.install)
        {
            setInstallPress(installCursor, true);
            // 0 is the no button, so the prompt closes without opening the store.
            if (installCursor==0) //no
            {
                hideBar();
            }
            else
            {
                View v = install.findViewById(R.id.yesinstall);
                ApplicationInfo tag = (ApplicationInfo) v.getTag();
                installApp(tag);
                hideBar();
            }
        }
        else if (id==R.id.planet_bar)
        {
            setInstallPress(installCursor, true);
            if (installCursor==0)
            {
                openLink(R.id.planetLink1);
            }
            else if (installCursor==1)
            {
                openLink(R.id.planetLink2);
            }
			else if (installCursor==2)
            {
                openLink(R.id.planetLink3);
            }
			else if (installCursor==3)
            {
                openLink(R.id.planetLink4);
            }
			else if (installCursor==4)
            {
                openLink(R.id.planetLink5);
            }

        }
        else if (id==R.id.time_bar)
        {
            setInstallPress(installCursor, true);
			if (installCursor==0)
            {
                openTime(R.id.timeLink1);
            }
			else if (installCursor==1)
            {
                openTime(R.id.timeLink2);
            }
        }
	}

	/**
	 * Same index-to-view mapping as setInstallSelected, but for the pressed state.
	 */
	private void setInstallPress(int index,boolean state)
	{
		int id = install.getId();
		if (id==R.id.install)
		{
			if (index==0)
			{
				setPressed(install, R.id.noinstall, state);
			}
			else 
			{
				setPressed(install, R.id.yesinstall, state);
			}
		}
		else if (id==R.id.planet_bar)
		{
			if (index==0)
			{
				setPressed(install, R.id.planetLink1, state);	
			}
			else if (index==1)
			{
				setPressed(install, R.id.planetLink2, state);
			}
			else if (index==2)
			{
				setPressed(install, R.id.planetLink3, state);
			}
			else if (index==3)
			{
				setPressed(install, R.id.planetLink4, state);
			}
			else if (index==4)
			{
				setPressed(install, R.id.planetLink5, state);
			}
		}
		else if (id==R.id.time_bar)
		{
			if (index==0)
			{
				setPressed(install, R.id.timeLink1, state);	
			}
			else 
			{
				setPressed(install, R.id.timeLink2, state);
			}
		}
	}
	
	/**
	 * Pressed state gives visual feedback when Enter activates an option.
	 */
	private void setPressed(View parent,int id,boolean state)
	{
		
		View v =parent.findViewById(id);
		if (v!=null)
		{
			v.setPressed(state);
		}
		else Logger.LogMessage(Logger.INFO1, getResourceName(id)+" not found");
	}

	/**
	 * ACTION_MAIN with CATEGORY_HOME brings up the home screen; the new-task flag is needed from a
	 * service.
	 */
	public void showHomeScreen()
	{
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getBaseContext().startActivity(startMain);
	}

    public void showWifiScreen()
    {
        Intent start = new Intent(Settings.ACTION_WIFI_SETTINGS);
        start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getBaseContext().startActivity(start);
    }

    public void showBlueToothScreen()
    {
        Intent start = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getBaseContext().startActivity(start);
    }

    /**
     * Fixed buttons take their label and icon from resources instead of an ApplicationInfo, and
     * get no tag.
     */
    private void configureDesktop(LinearLayout parent, int id)
    {
        configureFixedButton(parent,id,R.string.DESKTOP,R.drawable.ic_launcher_desktop);
    }

    private void configureWifi(LinearLayout parent, int id)
    {
        configureFixedButton(parent,id,R.string.WIFI,R.drawable.ic_launcher_wifi);
    }

    private void configureBluetooth(LinearLayout parent, int id)
    {
        configureFixedButton(parent,id,R.string.BLUETOOTH,R.drawable.ic_launcher_bluetooth);
    }

    /**
     * Same child walk as configure, filling TextView and ImageView children from the given
     * resources.
     */
    private void configureFixedButton(LinearLayout parent, int id, int textResource,int imageResource)
    {
         LinearLayout lay = (LinearLayout) parent.findViewById(id);

        if (lay!=null)
        {

            for (int i=0;i<lay.getChildCount();i++)
            {
                View v = lay.getChildAt(i);
                if (v instanceof TextView)
                {
                    TextView t = (TextView) v;

                    t.setText(textResource);
                }
                else if (v instanceof ImageView)
                {
                    ImageView im = (ImageView) v;

                    Drawable d = AndroidSupport.getResourceDrawable(imageResource);

                    im.setImageDrawable(d);

                }

            }

            lay.setOnClickListener(this);
            lay.setOnLongClickListener(this);
        }
    }

    // this will check if we have uninstalled the app, and remove from list
    private void checkPresence(LinearLayout parent, int id, PackageManager pm,int index)
    {
        // Only real packages are rechecked; store placeholders, SPECIAL_ID entries and untagged
        // slots are skipped.
        LinearLayout lay = (LinearLayout) parent.findViewById(id);
        if (lay!=null && pm!=null)
        {

            ApplicationInfo app =(ApplicationInfo) lay.getTag();
            if (app!=null)
            {
                String pname = app.packageName;
                if (!pname.startsWith(PLAY_STORE_ID) && !pname.startsWith(SPECIAL_ID))
                {
                    ApplicationInfo ai = ApplicationList.getAppInfo(pname,pm);
                    if (ai==null)
                    {
                        removeAppFromConfig(pname);
                        // Each later slot takes the id of the slot before it, and the removed view
                        // gets the last id and is hidden, so the visible slots keep consecutive
                        // ids; removing index 3 renames prog6..prog12 to prog5..prog11 and the
                        // removed view becomes prog12.
                        for (int i=index;i<progIndexes.length-1;i++)
                        {
                            View vv = parent.findViewById(progIndexes[i+1]);
                            vv.setId(progIndexes[i]);
                        }
                        lay.setVisibility(View.GONE);
                        lay.setId(progIndexes[progIndexes.length-1]);

                        lay.setTag(null);

                        // One fewer app, so the last valid cursor index drops by one.
                        maxCursor--;

                        // A cursor beyond the new end is pulled back to it and repainted.
                        if (cursorPos>maxCursor)
                        {
                            int m=cursorPos;
                            cursorPos = maxCursor;
                            moveCursor(m,cursorPos);
                            return;
                        }
                        else
                        {
                            // Example: cursor 4 and app 2 removed; the highlighted view now has
                            // slot id 3, so the cursor becomes 3 and moveCursor(4,3) clears slot 4
                            // and paints slot 3, keeping the highlight on the same app.
                            if (cursorPos>=index)
                            {
                                int oldPos = cursorPos;
                                if (cursorPos>0)

                                    cursorPos--;

                                moveCursor(oldPos,cursorPos);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Runs the check from the bar view's queue, after the current command finishes.
     */
    private void removeUninstalledApps()
   {
       programs.post(new Runnable() {
           @Override
           public void run() {
               removeUninstalledAppsUI();
           }
       });
   }

   private void removeUninstalledAppsUI()
   {
       int offset=0;
       PackageManager pm = getApplicationContext().getPackageManager();
       // Slots are looked up in buttonContainer, the parent whose children checkPresence
       // renumbers.
       LinearLayout container = (LinearLayout) programs.findViewById(R.id.buttonContainer);

       // From the last slot down: a removal moves the later slots' ids down, and those are checked
       for (int i=progIndexes.length-1;i>=offset;i--)
       {
           checkPresence(container,progIndexes[i],pm,i); //hide any uninstalled stuff
       }
   }


       /**
        * Removes only the first matching entry and saves the list; with no match nothing is
        * written.
        */
       private void removeAppFromConfig(String pname)
   {
       // Called from check presence

       Context c = getBaseContext();
       Vector<String>list = Config.getAppList(c);
       for (int i = 0; i < list.size(); i++)
       {
           String name = list.elementAt(i);
           if (pname.equals(name))
           {
               list.remove(i);
               Config.putAppList(c, list);
               break;
           }

       }
   }


	/**
	 * state false hides the overlay; opaqueOn chooses the dim colour from addOpaque or a
	 * transparent background.
	 */
	private void showOpaque(boolean state,boolean opaqueOn) 
	{
		if (state) 
		{
            if (opaqueOn)
            {
					opaque.setBackgroundColor(0xc0000000);
            }
            else 
            {
                opaque.setBackgroundColor(Color.TRANSPARENT);
            }
            
            opaque.setVisibility(View.VISIBLE);
		} 
		else
		{
			opaque.setVisibility(View.GONE);
		}
	}

	/**
	 * A full-screen, non-focusable window created hidden; panels are added into it as children.
	 */
	private void addOpaque()
	{
	    opaque = new LinearLayout(getApplicationContext());
		opaque.setBackgroundColor(0xc0000000);
		
		WindowManager.LayoutParams lparams = new WindowManager.LayoutParams (
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
        
		

		lparams.gravity = Gravity.LEFT | Gravity.TOP;
		
		
		lparams.y = 0;

		opaque.setVisibility(View.GONE);
		windowManager.addView(opaque, lparams);
	}
	
	/**
	 * The install prompt is centred vertically; link panels are anchored at the bottom with a
	 * margin equal to the bar height so they sit just above the bar, for example 120 px up when
	 * the bar is 120 px tall.
	 */
	private void addInstall()
	{
		
		int id = install.getId();
		if (id==R.id.install)
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
			  (
			  LinearLayout.LayoutParams.MATCH_PARENT,
			  LinearLayout.LayoutParams.WRAP_CONTENT
			  );
			  
			lp.gravity= Gravity.CENTER_VERTICAL;
		  
			opaque.addView(install,lp);
		}
		else 
		{
			int h = programs.getHeight();
			 
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
			  (
			  LinearLayout.LayoutParams.MATCH_PARENT,
			  LinearLayout.LayoutParams.WRAP_CONTENT
			  );
			  
			lp.gravity=Gravity.BOTTOM;
			lp.bottomMargin=h;
			if (id==R.id.time_bar)
			{
				// The time panel is also aligned to the right.
				lp.gravity|=Gravity.RIGHT;
			}
			
			opaque.addView(install,lp);
		}
	}
	/**
	 * Detaches the panel from the overlay but leaves the install field and overlay visibility
	 * alone; callers reset those.
	 */
	private void removeInstall()
	{
		opaque.removeView(install);
	}
	
	/**
	 * Full close of a panel: detach it, hide the overlay and clear the install field.
	 */
	private void clearInstall()
	{
		removeInstall();
		showOpaque(false,false);
        install=null;
    }


	
	private void doTimeButton() 
	{
		// Same toggle as doPlanetButton: the time button closes its own open panel or replaces
		// another.
		if (install!=null)
		{
			int id = install.getId();
			removeInstall();
			install=null;
			startHideTimer();
			if (id==R.id.time_bar)
			{
				showOpaque(false,false);
				return;
			}
		}
		
		stopHideTimer();
		install = (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.time_bar, null);
		
		addInstall();
		// -1 selects nothing until the first vertical key.
		installCursor=-1; 
		configureLink(install, R.id.timeLink1,R.id.textView1);
		configureLink(install, R.id.timeLink2,R.id.textView2);
		setInstallSelected(installCursor, true);
		showOpaque(true,false);
		
	}
    /**
     * Tries the first clock package and falls back to the second when the first is not installed.
     */
    private void openClock()
    {
        if (!tryToRun(CLOCK_PACKAGE1))
        {
            tryToRun(CLOCK_PACKAGE2);
        }
    }

    /**
     * Launches only installed packages and reports false otherwise, so openClock can fall back.
     */
    private boolean tryToRun(String name)
    {
        if (installed(name))
        {
            return startApp(name);
        }

        return false;
    }

    private void openTimeSettings()
    {
        // Opens the system date and time settings as a new task.
        Intent start = new Intent(Settings.ACTION_DATE_SETTINGS);
        start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getBaseContext().startActivity(start);
    }

	private void openTime(int id) 
	{
		if (id==R.id.timeLink1)
		{
            openClock();
		}
		else if (id==R.id.timeLink2)
		{
            openTimeSettings();
		}
		// Either choice closes the panel and hides the bar.
		hideBar();
	}

    private void forceRotate()
    {
        int o = getResources().getConfiguration().orientation;
        boolean landscape;
        // Portrait switches to forced landscape; any other reported orientation switches to forced
        // portrait.
        if (o == Configuration.ORIENTATION_PORTRAIT) landscape=true;
        else landscape = false;
        setForceLandscape(landscape,!landscape);
        // Marks the override so showBar later restores the stored orientation preferences.
        forceRotate = true;
    }
}
