/*
 * Shows question, list, layout and text-edit dialogs without making the caller wait. Each public
 * show method packs its arguments into a small holder object and starts a new thread named
 * "background". That thread posts a second runnable to the shared handler, and on the handler's
 * thread the runnable builds the dialog against MyActivity.currentActivity and shows it. The
 * handler is created by startDialogs, which must run first, on a thread with a Looper, because
 * every dialog is built on that handler's thread. Results come back only through the listener
 * interfaces declared here, and nothing is shown or reported if no activity is current when the
 * posted runnable runs.
 */
package com.Sytelor.Floating;

import android.app.Dialog;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import java.util.Vector;
import java.util.concurrent.Semaphore;

public class MyDialogs {
    // Various useful types of dialogs that are used throughout the program.
    // These are handled completely asynchronously so that the applications
    // using it don't have to be concerned about locking. However it also means
    //   that the calling thread doesn't have a chance to change the state
    //   around if you ask for a dialog. So several of these look a little
    //   squirrelly, eg the structures and functions that look like they're
    //   never used. Change flags on things at your peril!
    private static Handler handler = null;

    /**
     * new Handler() with no arguments binds to the Looper of the calling thread, so that thread is
     * where every dialog will later be built. Before the first call handler is null and each
     * background thread would fail at handler.post. Calling again replaces both the handler and
     * the semaphore; runnables already posted stay queued on the old handler.
     */
    public static void startDialogs() {
        handler = new Handler();
        // One permit, so only one holder of ftpSem at a time; each startDialogs call creates a
        // fresh semaphore with a full permit.
        ftpSem = new Semaphore(1);
    }

    // Resource lookup that maps id 0 to an empty string.
    private static String getResourceString(int id) {
        if (id == 0) {
            return "";
        }
        return AndroidSupport.getResourceString(id);
    }

    /**
     * Hands the dialog to the current activity when it implements DialogAttacher. Any exception is
     * swallowed, including the ClassCastException from an activity that does not implement it and
     * the NullPointerException from a null current activity, so the caller still shows the dialog,
     * just unattached.
     */
    public static void attachDialog(Dialog d) {
        try {
            ((DialogAttacher)MyActivity.currentActivity).attachDialog(d);
        } catch (Exception x) {
            // I assume that this just means that the activity doesn't support
            // the DialogAttacher
        }
    }

    // Question dialog
    // You give the dialog a listener and it lets you know what the user hit
    // CANCELLED by hitting Back

    public static void showQuestionDialog(int question,
                                          QuestionDialogListener listener) {
        // Resolves the question text and falls through to the string overload, which supplies the
        // YES and NO labels and time 0.
        String q = AndroidSupport.getResourceString(question);
        showQuestionDialog(q, listener);
    }

    /**
     * Same as above with a time value, which is passed unchanged down to MyQuestionDialog.
     */
    public static void showQuestionDialogWithTimer(int question,
                                                   int time,
                                                   QuestionDialogListener listener) {
        String q = AndroidSupport.getResourceString(question);
        showQuestionDialogWithTimer(q, time, listener);
    }

    /**
     * Two-button form: labels come from R.string.YES and R.string.NO, the third label is null and
     * time is 0.
     */
    public static void showQuestionDialog(String question,
                                          QuestionDialogListener listener) {
        String s1 = AndroidSupport.getResourceString(R.string.YES);
        String s2 = AndroidSupport.getResourceString(R.string.NO);
        showQuestionDialogWithTimer(question, s1, s2, null, 0, listener);
    }

    /**
     * Timed two-button form; identical to the overload above except that time is carried through.
     */
    public static void showQuestionDialogWithTimer(String question,
                                                   int time,
                                                   QuestionDialogListener listener) {
        String s1 = AndroidSupport.getResourceString(R.string.YES);
        String s2 = AndroidSupport.getResourceString(R.string.NO);
        showQuestionDialogWithTimer(question, s1, s2, null, time, listener);
    }

    /**
     * One-button form: s2 and s3 are passed as null, so only the b1 label is set.
     */
    public static void showQuestionDialog(int tid,
                                          int b1,
                                          QuestionDialogListener listener) {
        String title = AndroidSupport.getResourceString(tid);
        String s1 = AndroidSupport.getResourceString(b1);
        showQuestionDialogWithTimer(title, s1, null, null, 0, listener);
    }

    /**
     * Title and two button labels all come from resource ids; no third label, no timer.
     */
    public static void showQuestionDialog(int tid,
                                          int b1,
                                          int b2,
                                          QuestionDialogListener listener) {
        String title = AndroidSupport.getResourceString(tid);
        String s1 = AndroidSupport.getResourceString(b1);
        String s2 = AndroidSupport.getResourceString(b2);
        showQuestionDialogWithTimer(title, s1, s2, null, 0, listener);
    }

    /**
     * String title with resource-id labels for two buttons.
     */
    public static void showQuestionDialog(String title,
                                          int b1,
                                          int b2,
                                          QuestionDialogListener listener) {
        String s1 = AndroidSupport.getResourceString(b1);
        String s2 = AndroidSupport.getResourceString(b2);
        showQuestionDialogWithTimer(title, s1, s2, null, 0, listener);
    }

    /**
     * String title with a single resource-id button label; the other two labels are null.
     */
    public static void showQuestionDialog(String title,
                                          int b1,
                                          QuestionDialogListener listener) {
        String s1 = AndroidSupport.getResourceString(b1);
        showQuestionDialogWithTimer(title, s1, null, null, 0, listener);
    }

    /**
     * Plain strings throughout; nothing is looked up.
     */
    public static void showQuestionDialog(String title,
                                          String s1,
                                          String s2,
                                          QuestionDialogListener listener) {
        showQuestionDialogWithTimer(title, s1, s2, null, 0, listener);
    }

    /**
     * Every id, including b3, is resolved through AndroidSupport.getResourceString, so all three
     * button slots get text before the timed string overload runs.
     */
    public static void showQuestionDialogWithTimer(int tid,
                                                   int b1,
                                                   int b2,
                                                   int b3,
                                                   int time,
                                                   QuestionDialogListener listener) {
        String title = AndroidSupport.getResourceString(tid);
        String s1 = AndroidSupport.getResourceString(b1);
        String s2 = AndroidSupport.getResourceString(b2);
        String s3 = AndroidSupport.getResourceString(b3);
        showQuestionDialogWithTimer(title, s1, s2, s3, time, listener);
    }

    /**
     * Three resource-id buttons with no timer, which the string overload expresses as time 0.
     */
    public static void showQuestionDialog(int tid,
                                          int b1,
                                          int b2,
                                          int b3,
                                          QuestionDialogListener listener) {
        String title = AndroidSupport.getResourceString(tid);
        String s1 = AndroidSupport.getResourceString(b1);
        String s2 = AndroidSupport.getResourceString(b2);
        String s3 = AndroidSupport.getResourceString(b3);
        showQuestionDialogWithTimer(title, s1, s2, s3, 0, listener);
    }

    /**
     * Returns at once, before the dialog exists: the new thread only posts to the handler, and the
     * dialog is built later on the handler's thread. The holder keeps the same string references,
     * with string4 null and time 0.
     */
    public static void showQuestionDialog(String title,
                                          String s1,
                                          String s2,
                                          String s3,
                                          QuestionDialogListener listener) {
        // Title and labels travel as obj1 and the listener as obj2; backgroundQuestionDialogThread
        // casts them in exactly that order.
        ObjectRunnable backgroundRunnable = new ObjectRunnable(new TitleAndFourStrings(title,
                                                                          s1,
                                                                          s2,
                                                                          s3,
                                                                          null,
                                                                          0),
                                                  listener) {
                public void runObject(Object o1, Object o2) {
                    MyDialogs.backgroundQuestionDialogThread(o1, o2);
                }
            };
        Thread thread = new Thread(null, backgroundRunnable, "background");
        thread.start();
    }

    /**
     * Timed variant of the three-label form; identical to the one above except that time is stored
     * in the holder instead of 0.
     */
    public static void showQuestionDialogWithTimer(String title,
                                                   String s1,
                                                   String s2,
                                                   String s3,
                                                   int time,
                                                   QuestionDialogListener listener) {
        ObjectRunnable backgroundRunnable = new ObjectRunnable(new TitleAndFourStrings(title,
                                                                          s1,
                                                                          s2,
                                                                          s3,
                                                                          null,
                                                                          time),
                                                  listener) {
                public void runObject(Object o1, Object o2) {
                    MyDialogs.backgroundQuestionDialogThread(o1, o2);
                }
            };
        Thread thread = new Thread(null, backgroundRunnable, "background");
        thread.start();
    }

    /**
     * Only overload that fills string4, allowing up to four buttons; time is 0.
     */
    public static void showQuestionDialog(String title,
                                          String s1,
                                          String s2,
                                          String s3,
                                          String s4,
                                          QuestionDialogListener listener) {
        ObjectRunnable backgroundRunnable = new ObjectRunnable(new TitleAndFourStrings(title,
                                                                          s1,
                                                                          s2,
                                                                          s3,
                                                                          s4,
                                                                          0),
                                                  listener) {
                public void runObject(Object o1, Object o2) {
                    MyDialogs.backgroundQuestionDialogThread(o1, o2);
                }
            };
        Thread thread = new Thread(null, backgroundRunnable, "background");
        thread.start();
    }

    /**
     * Runs on the background thread: wraps the same two objects in a new runnable and posts it, so
     * showQuestionList2 executes on the handler's thread. o1 must be a TitleAndFourStrings and o2
     * a QuestionDialogListener, otherwise the cast fails when the posted runnable runs, not in the
     * caller.
     */
    public static void backgroundQuestionDialogThread(Object o1, Object o2) {
        ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
                public void runObject(Object o1, Object o2) {
                    TitleAndFourStrings tl = (TitleAndFourStrings)o1;
                    MyDialogs.showQuestionList2(tl.title,
                                                tl.string1,
                                                tl.string2,
                                                tl.string3,
                                                tl.string4,
                                                tl.time,
                                                (QuestionDialogListener)o2);
                }
            };
        handler.post(uiRunnable);
    }

    /**
     * Runs on the handler's thread. If no activity is current it returns without showing anything
     * or calling the listener. Otherwise it stores the new dialog in the static
     * MyQuestionDialog.quest, replacing any earlier reference, logs which activity receives it and
     * shows it. Unlike the list, layout and text-edit dialogs it is not passed to attachDialog.
     */
    public static void showQuestionList2(String title,
                                         String s1,
                                         String s2,
                                         String s3,
                                         String s4,
                                         int time,
                                         QuestionDialogListener l) {
        if (MyActivity.currentActivity == null) {
            return;
        }
        MyQuestionDialog.quest = new MyQuestionDialog(MyActivity.currentActivity,
                                                      title,
                                                      s1,
                                                      s2,
                                                      s3,
                                                      s4,
                                                      time,
                                                      l);
        Logger.LogMessage(Logger.INFO1, "Adding question to " +
                          MyActivity.currentActivity);
        MyQuestionDialog.quest.show();
    }
    /**
     * Callback handed to MyQuestionDialog: selectedAnswer receives an answer code and
     * selectedCancel signals the cancel outcome.
     */
    public interface QuestionDialogListener {
        public void selectedAnswer(int answer);
        public void selectedCancel();
    }

    /**
     * Answer codes are -1 for cancel, 0 for no button and 1 to 4 for the buttons, all distinct so
     * a listener can switch on them.
     */
    public static final int CANCELLED = -1;
    public static final int NO_BUTTON = 0;
    public static final int BUTTON1 = 1;
    public static final int BUTTON2 = 2;
    public static final int BUTTON3 = 3;
    public static final int BUTTON4 = 4;

    private static class TitleAndFourStrings { 
        // Holds the bits and pieces of the question dialog. Only used by
        // the showQuestionDialog routines above.
        public String title;
        public String string1;
        public String string2;
        public String string3;
        public String string4;
        /**
         * Passed straight to MyQuestionDialog; 0 in every overload that takes no time argument.
         */
        public int time;

        TitleAndFourStrings(String t, String s1, String s2, String s3,
                            String s4, int tm) {
            title = t;
            string1 = s1;
            string2 = s2;
            string3 = s3;
            string4 = s4;
            time = tm;
        }
    }

    // A runnable that holds an object1 and an object2
    private static abstract class ObjectRunnable implements Runnable {
        Object obj1;
        Object obj2;

        ObjectRunnable(Object o1, Object o2) {
            obj1 = o1;
            obj2 = o2;
        }

        /**
         * Invoked by Thread or by the handler; forwards the stored objects, so each anonymous
         * subclass receives its arguments as parameters instead of needing captured locals.
         */
        public void run() {
            runObject(obj1, obj2);
        }

        // Implemented by the creator.
        public abstract void runObject(Object o1, Object o2);
    }

    // A runnable that holds an object1 and an object2 and an object 3
    private static abstract class Object3Runnable implements Runnable {
        Object obj1;
        Object obj2;
        Object obj3;

        Object3Runnable(Object o1, Object o2, Object o3) {
            obj1 = o1;
            obj2 = o2;
            obj3 = o3;
        }

        /**
         * Same forwarding as ObjectRunnable with a third slot, used where a second listener or an
         * extra option must travel with the data.
         */
        public void run() {
            runObject(obj1, obj2, obj3);
        }

        // Implemented by the creator
        public abstract void runObject(Object o1, Object o2, Object o3);
    }

    ////////////////////////////////////////////////////////////////
    // List dialog. Give it a list and it puts up the names on the
    // screen and then tells you when it's selected something.

    private static class TitleListAndPos { 
        public String title;
        public Vector list;
        int y;
        int flag;

        /**
         * The third argument is stored in flag, which showList2 later uses as the window gravity;
         * 0 means default placement.
         */
        TitleListAndPos(String t, Vector v, int y) {
            title = t;
            list = v;
            flag = y;
        }
    }

    /**
     * Receives the index of the chosen entry, as reported by ListSelectDialog.
     */
    public interface ListDialogListener {
        public void selected(int index);
    }

    /**
     * Resolves the title and uses flag 0, so the list keeps its default gravity.
     */
    public static void showListDialog(int tid, Vector list,
                                      ListDialogListener listener) {
        String title = AndroidSupport.getResourceString(tid);
        showListDialog(title, list, listener);
    }

    /**
     * Hands over the caller's Vector itself, not a copy, so changes the caller makes before the
     * handler builds the dialog appear in the dialog.
     */
    public static void showListDialog(String title,
                                      Vector list,
                                      ListDialogListener listener) {
        ObjectRunnable backgroundRunnable = new ObjectRunnable(new TitleListAndPos(title,
                                                                      list,
                                                                      0),
                                                  listener) {
                public void runObject(Object o1, Object o2) {
                    MyDialogs.backgroundListDialogThread(o1, o2);
                }
            };
        Thread thread = new Thread(null, backgroundRunnable, "background");
        thread.start();
    }

    /**
     * flag is a Gravity value for the dialog window, for example Gravity.TOP | Gravity.LEFT places
     * the list in the top-left corner; 0 leaves gravity unchanged.
     */
    public static void showListDialog(String title,
                                      Vector list,
                                      int flag,
                                      ListDialogListener listener) {
        ObjectRunnable backgroundRunnable = new ObjectRunnable(new TitleListAndPos(title,
                                                                      list,
                                                                      flag),
                                                  listener) {
                public void runObject(Object o1, Object o2) {
                    MyDialogs.backgroundListDialogThread(o1, o2);
                }
            };
        Thread thread = new Thread(null, backgroundRunnable, "background");
        thread.start();
    }

    /**
     * Posts showList2 to the handler; o1 must be a TitleListAndPos and o2 a ListDialogListener.
     */
    public static void backgroundListDialogThread(Object o1, Object o2) {
        ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
                public void runObject(Object o1, Object o2) {
                    TitleListAndPos tl = (TitleListAndPos)o1;
                    MyDialogs.showList2(tl.title,
                                        tl.list,
                                        tl.flag,
                                        (ListDialogListener)o2);
                }
            };
        handler.post(uiRunnable);
    }

    /**
     * Builds and shows a ListSelectDialog on the handler's thread, or returns with no selection
     * ever reported if no activity is current.
     */
    public static void showList2(String title,
                                 Vector v,
                                 int flag,
                                 ListDialogListener l) {
        if (MyActivity.currentActivity == null) {
            return;
        }
        ListSelectDialog d = new ListSelectDialog(MyActivity.currentActivity,
                                                  title, v, l);
        // With a nonzero flag, gravity and WRAP_CONTENT size are written to the window before
        // show().
        if (flag != 0) {
            Window w = d.getWindow();
            WindowManager.LayoutParams WMLP = w.getAttributes();
            WMLP.gravity = flag;
            WMLP.width = WindowManager.LayoutParams.WRAP_CONTENT;
            WMLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
            w.setAttributes(WMLP);
        }
        attachDialog(d);
        d.show();
        // After show() the current window attributes are copied and written back with WRAP_CONTENT
        // width and height, plus the gravity again when flag is nonzero. This wraps the size of
        // every list dialog, flagged or not, whatever show() left in place.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(d.getWindow().getAttributes());
        if (flag != 0) {
            lp.gravity = flag;
        }
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        d.getWindow().setAttributes(lp);
    }

    //////////////////////////////////////////////////////////////////////
    // Layout dialog.
    // Put up a dialog built from a layout resource.

    public static void showLayoutDialog(int layout,
                                        LayoutDialog.Listener listener) {
        // Defaults full to false, so the dialog keeps its own width.
        showLayoutDialog(layout, listener, false);
    }

    /**
     * The int and boolean are boxed because Object3Runnable carries only objects. The listener is
     * o1, the layout o2 and full o3, the order backgroundShowLayoutDialogThread casts them in.
     */
    public static void showLayoutDialog(int layout,
                                        LayoutDialog.Listener listener,
                                        boolean full) {
        Object3Runnable backgroundRunnable = new Object3Runnable(listener,
                                                    new Integer(layout),
                                                    new Boolean(full)) {
                public void runObject(Object o1, Object o2, Object o3) {
                    MyDialogs.backgroundShowLayoutDialogThread(o1, o2, o3);
                }
            };
        Thread thread = new Thread(null, backgroundRunnable, "background");
        thread.start();
    }

    /**
     * Posts the layout dialog build to the handler; if no activity is current when it runs, the
     * dialog is skipped and the listener never hears anything.
     */
    public static void backgroundShowLayoutDialogThread(Object o1,
                                                        Object o2,
                                                        Object o3) {
        Object3Runnable uiRunnable = new Object3Runnable(o1, o2, o3) {
                public void runObject(Object o1, Object o2, Object o3) {
                    if (MyActivity.currentActivity == null) {
                        return;
                    }
                    LayoutDialog.Listener rl = (LayoutDialog.Listener)o1;
                    Integer layout = (Integer)o2;
                    Boolean full = (Boolean)o3;
                    // Create the dialog
                    LayoutDialog l = new LayoutDialog
                        (MyActivity.currentActivity, layout.intValue(), rl);
                    attachDialog(l);
                    // Show the dialog
                    l.show();
                    // With full set, width becomes FILL_PARENT, the older name of MATCH_PARENT, so
                    // the dialog spans its window while height still wraps its content. These
                    // attributes are applied after show(); without full the size is left as show()
                    // set it.
                    if (full.booleanValue()) {
                        WindowManager.LayoutParams lp =
                            new WindowManager.LayoutParams();
                        lp.copyFrom(l.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.FILL_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        l.getWindow().setAttributes(lp);
                    }
                }
            };
        handler.post(uiRunnable);
    }

    ///////////////////////////////////////////////////////////////////////
    // Semaphore created in startDialogs.
    public static Semaphore ftpSem;

    /**
     * Pairs a string with a boolean; note the constructor takes the state first and the item
     * second.
     */
    public static class ItemAndState {
        public String item;
        public boolean state;

        public ItemAndState(boolean st, String i) {
            item = i;
            state = st;
        }
    }

    /**
     * Holds a Vector and up to four strings plus a time value, shaped like TitleAndFourStrings
     * with the title replaced by the Vector.
     */
    private static class ListAndFourStrings { 
        public Vector info;
        public String string1;
        public String string2;
        public String string3;
        public String string4;
        public int time;

        ListAndFourStrings(Vector inf, String s1, String s2, String s3,
                            String s4, int tm) {
            info = inf;
            string1 = s1;
            string2 = s2;
            string3 = s3;
            string4 = s4;
            time = tm;
        }
    }

    /**
     * Given to TextEditDialog together with buttonText as the listener for its extra button; may
     * be null when there is no such button.
     */
    public interface TextEditButtonListener {
        void buttonPressed();
    }
    /**
     * Result callback given to TextEditDialog: setText receives a String array, cancelText the
     * cancel outcome.
     */
    public interface TextEditListener {
        void setText(String[] config);
        void cancelText();
    }

    ///////////////////////////////////////////////////////////////////
    // The java TextEdit replacement interfaces.
    private static class TitleAnd3Lists { 
        public String title;
        public String[] list1;
        public String[] list2;
        public byte[] flags;
        public boolean cancelable;
        public String buttonText;
        public int okRes;
        public boolean okFirst;

        /**
         * list1 holds the field labels, list2 the initial texts and flags a byte per field, as the
         * callers fill them. okRes is a resource id passed through unresolved, R.string.OK by
         * default. Any of list2, flags, buttonText may be null.
         */
        TitleAnd3Lists(String t, String[] l1, String[] l2, byte[] f, 
                       boolean cancel, String bt, int res, boolean first) {
            title = t;
            list1 = l1;
            list2 = l2;
            flags = f;
            cancelable = cancel;
            buttonText = bt;
            okRes = res;
            okFirst = first;
        }
    }

    /**
     * Single-field form: the legend is resolved into a one-element array, with no initial text, no
     * flags and a cancelable dialog.
     */
    public static void showTextEditDialog1(int ttle, int legend1,
                                           TextEditListener l) {
        String[] v = new String[1];
        v[0] = AndroidSupport.getResourceString(legend1);
        showTextEditDialog(ttle, v, null, null, l, true);
    }

    /**
     * Same single field, but with a caller-chosen OK resource and okFirst, so it goes through the
     * ten-argument overload instead of the defaults.
     */
    public static void showTextEditDialog1(int ttle, int legend1,
                                           TextEditListener l, int res, boolean okFirst) {
        String[] v = new String[1];
        v[0] = AndroidSupport.getResourceString(legend1);
        showTextEditDialog(AndroidSupport.getResourceString(ttle), v, null,
                           null, l, true, null, null, res, okFirst);
    }

    /**
     * Also places def as the only element of list2, the field's initial text.
     */
    public static void showTextEditDialog1(int ttle, int legend1,
                                           String def, TextEditListener l,
                                           int res, boolean okFirst) {
        String[] v = new String[1];
        v[0] = AndroidSupport.getResourceString(legend1);
        String[] v2 = new String[1];
        v2[0] = def;
        showTextEditDialog(AndroidSupport.getResourceString(ttle), v, v2,
                           null, l, true, null, null, res, okFirst);
    }

    /**
     * Initial text def with the default OK resource and a cancelable dialog.
     */
    public static void showTextEditDialog1(int ttle, int legend1,
                                           String def,
                                           TextEditListener l) {
        String[] v = new String[1];
        v[0] = AndroidSupport.getResourceString(legend1);
        String[] v2 = new String[1];
        v2[0] = def;
        showTextEditDialog(ttle, v, v2, null, l, true);
    }

    /**
     * cancel is passed through unchanged and ends up in TitleAnd3Lists.cancelable.
     */
    public static void showTextEditDialog1(int ttle, int legend1,
                                           String def,
                                           TextEditListener l,
                                           boolean cancel) {
        String[] v = new String[1];
        v[0] = AndroidSupport.getResourceString(legend1);
        String[] v2 = new String[1];
        v2[0] = def;
        showTextEditDialog(ttle, v, v2, null, l, cancel);
    }

    /**
     * Adds an extra button: its label is resolved from buttonres, and bl travels as the third
     * runnable object to TextEditDialog.
     */
    public static void showTextEditDialog1(int ttle, int legend1,
                                           String def,
                                           TextEditListener l,
                                           boolean cancel,
                                           TextEditButtonListener bl,
                                           int buttonres
                                           ) {
        String[] v = new String[1];
        v[0] = AndroidSupport.getResourceString(legend1);
        String[] v2 = new String[1];
        v2[0] = def;
        String buttonText = AndroidSupport.getResourceString(buttonres);
        showTextEditDialog(AndroidSupport.getResourceString(ttle),
                           v, v2, null, l, cancel, bl, buttonText);
    }

    /**
     * type becomes the only element of the flags array, applying to the single field.
     */
    public static void showTextEditDialog1(int ttle, int legend1,
                                           byte type,
                                           TextEditListener l) {
        String[] v = new String[1];
        byte[] flags = new byte[1];
        flags[0] =type;
        v[0] = AndroidSupport.getResourceString(legend1);
        showTextEditDialog(ttle, v, null, flags, l, true);
    }

    /**
     * All-string form: nothing is looked up, so title, legend and initial text appear exactly as
     * given.
     */
    public static void showTextEditDialog1(String title, String legend1,
                                           String initial, byte type, 
                                           TextEditListener l) {
        String[] v = new String[1];
        String[] v2 = new String[1];
        byte[] flags = new byte[1];
        flags[0] = type;
        v[0] = legend1;
        v2[0] = initial;
        showTextEditDialog(title, v, v2, flags, l, true, null, null);
    }

    /**
     * Resolves each label id in order into a new array the same length as list1, so an empty list1
     * yields an empty label array; list2 is passed as given.
     */
    public static void showTextEditDialog(int ttle, int[] list1, String[] list2,
                                          TextEditListener l) {
        String v[] = new String[list1.length];
        for (int i=0; i<list1.length; i++) {
            v[i] = AndroidSupport.getResourceString(list1[i]);
        }
        showTextEditDialog(ttle, v, list2, null, l, true);
    }

    /**
     * Same label resolution as above, with a flags array passed through untouched.
     */
    public static void showTextEditDialog(int ttle, int[] list1,
                                          String[] list2,
                                          byte[] flags,
                                          TextEditListener l) {
        String v[] = new String[list1.length];
        for (int i=0; i<list1.length; i++) {
            v[i] = AndroidSupport.getResourceString(list1[i]);
        }
        showTextEditDialog(ttle, v, list2, flags, l, true);
    }

    /**
     * String title with a resource legend and initial text; cancelable, no extra button.
     */
    public static void showTextEditDialog1(String ttle, int legend1,
                                           String init,
                                           TextEditListener l) {
        String v[] = new String[1];
        v[0] = AndroidSupport.getResourceString(legend1);
        String v2[] = new String[1];
        v2[0] = init;
        showTextEditDialog(ttle, v, v2, null, l, true, null, null);
    }

    /**
     * Resolves the title and delegates with no extra button or button text.
     */
    public static void showTextEditDialog(int ttle,
                                          String[] list1,
                                          String[] list2,
                                          byte[] flags,
                                          TextEditListener l,
                                          boolean cancel) {
        showTextEditDialog(AndroidSupport.getResourceString(ttle),
                           list1, list2, flags, l, cancel, null, null);
    }

    /**
     * Fills okRes with R.string.OK and okFirst with true, the defaults for every caller that does
     * not choose them. The holder is o1, the TextEditListener o2 and the button listener o3, which
     * may be null.
     */
    public static void showTextEditDialog(String title,
                                          String[] list1,
                                          String[] list2,
                                          byte[] flags,
                                          TextEditListener l,
                                          boolean cancel,
                                          TextEditButtonListener bl,
                                          String buttonText) {
        Object3Runnable backgroundRunnable = new Object3Runnable(new TitleAnd3Lists(title,
                                                                       list1,
                                                                       list2,
                                                                       flags,
                                                                       cancel,
                                                                       buttonText,
                                                                       R.string.OK,
                                                                       true),
                                                    l, bl) {
                public void runObject(Object o1, Object o2, Object o3) {
                    backgroundShowTextEditDialogThread(o1, o2, o3);
                }
            };
        Thread thread = new Thread(null, backgroundRunnable, "background");
        thread.start();
    }

    /**
     * Full form with caller-chosen OK resource and order; like the eight-argument form it returns
     * as soon as the background thread starts.
     */
    public static void showTextEditDialog(String title,
                                          String[] list1,
                                          String[] list2,
                                          byte[] flags,
                                          TextEditListener l,
                                          boolean cancel,
                                          TextEditButtonListener bl,
                                          String buttonText,
                                          int okres,
                                          boolean okFirst) {
        Object3Runnable backgroundRunnable = new Object3Runnable(new TitleAnd3Lists(title,
                                                                       list1,
                                                                       list2,
                                                                       flags,
                                                                       cancel,
                                                                       buttonText,
                                                                       okres,
                                                                       okFirst),
                                                    l, bl) {
                public void runObject(Object o1, Object o2, Object o3) {
                    backgroundShowTextEditDialogThread(o1, o2, o3);
                }
            };
        Thread thread = new Thread(null, backgroundRunnable, "background");
        thread.start();
    }

    /**
     * Runs on the background thread and posts the dialog build; the casts happen on the handler's
     * thread, so wrong argument types fail there rather than in the caller.
     */
    public static void backgroundShowTextEditDialogThread(Object o1, Object o2,
                                                          Object o3) {
        Object3Runnable uiRunnable =new Object3Runnable(o1, o2, o3) {
                public void runObject(Object o1, Object o2, Object o3) {
                    if (MyActivity.currentActivity == null) {
                        return;
                    }
                    TitleAnd3Lists tl = (TitleAnd3Lists)o1;
                    TextEditListener l = (TextEditListener)o2;
                    TextEditButtonListener bl = (TextEditButtonListener)o3;
                    // Load the dialog with the text
                    TextEditDialog t =
                        new TextEditDialog(MyActivity.currentActivity,
                                           tl.title,tl.list1,
                                           tl.list2,tl.flags,
                                           l, tl.cancelable, bl,
                                           tl.buttonText,
                                           tl.okRes,
                                           tl.okFirst);
                    // Attached before show(), the same order the list and layout dialogs use.
                    attachDialog(t);
                    // Show the dialog and let the user edit the text
                    t.show();
                    // Width and height are forced to WRAP_CONTENT after show(), the same step
                    // showList2 takes for list dialogs.
                    WindowManager.LayoutParams lp =
                        new WindowManager.LayoutParams();
                    lp.copyFrom(t.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    t.getWindow().setAttributes(lp);
                }
            };
        handler.post(uiRunnable);
    }

}
