/*
 * A form screen with name, email and phone fields, three offer buttons that exclude each other,
 * and back, cancel and submit controls. onCreate attaches this activity as the listener for these
 * controls and checks the first offer. Submitting needs a name plus an email or a phone number. It
 * then shows a confirmation whose answer finishes the activity; otherwise it shows a prompt with
 * no listener, so the form stays open. Finishing the phone field hides the soft keyboard.
 */
package com.Sytelor.Floating;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public class DetailsActivity extends MyActivity implements 
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, MyDialogs.QuestionDialogListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.BACKGROUND);

		setContentView(R.layout.details);

	    setListener(R.id.cancel);
	    setListener(R.id.submit);
	    setListener(R.id.back);
	    
	    setCompoundListener(R.id.offer1);
	    setCompoundListener(R.id.offer2);
	    setCompoundListener(R.id.offer3);
	    
	    setEditListener(R.id.phone);
	    
	    // Runs after the listeners are attached, so onCheckedChanged clears the other two offers.
	    setState(R.id.offer1,true);
	
	}
	
	/**
	 * Keeps at most one offer checked by hand. The setChecked(false) calls trigger this again with
	 * state false, which is ignored, so the clearing does not recurse.
	 */
	@Override
	public void onCheckedChanged(CompoundButton b, boolean state) {
		if (state){
			int id=b.getId();
			if (id==R.id.offer1){
				setState(R.id.offer2,false);
				setState(R.id.offer3,false);
			} else if (id==R.id.offer2){
				setState(R.id.offer1,false);
				setState(R.id.offer3,false);
			} else if (id==R.id.offer3){
				setState(R.id.offer2,false);
				setState(R.id.offer1,false);
			}
		}
		
	}
	
	private void setState(int id,boolean state){
		RadioButton b=(RadioButton)findViewById(id);
		if (b!=null){
			b.setChecked(state);
		}
	}


	private void setCompoundListener(int id){
		RadioButton b=(RadioButton)findViewById(id);
		if (b!=null){
			b.setOnCheckedChangeListener(this);
		}		
	}

	private void setListener(int ids[]){
	    for (int i=0;i<ids.length;i++){
	    	setListener(ids[i]);
	    }
	}
	
	private void setListener(int id){
	    View v=findViewById(id);
	    if (v!=null){
	    	v.setOnClickListener(this);
	    }
	}
	


	@Override
	public void onClick(View v){
		int id=v.getId();
		
		Logger.LogMessage(Logger.INFO1,"Checking "+id);
		
		if (id==R.id.back){
			finish();
		} else if (id==R.id.cancel){
			finish();
		} else if (id==R.id.submit){
			doSubmit();
		}
	}
	
	/**
	 * Email wins when both contact fields are filled. Example: a name, an empty email and a phone
	 * number give the phone number as the text inserted into the confirmation message.
	 */
	private void doSubmit(){
		String name=getEditString(R.id.Name);
		String email=getEditString(R.id.emailAddress);
		String phone=getEditString(R.id.phone);
		
		Logger.LogMessage(Logger.INFO1,"Got "+name+" "+email+" "+phone);
		
		// Values are already trimmed, so a field holding only spaces counts as empty.
		if (name.length()!=0 && (email.length()!=0 || phone.length()!=0)){
			String str;
			if (email.length()!=0){
				str=email;
			} else {
				str=phone;
			}
			str=AndroidSupport.insertString(R.string.DISCOUNT_SENT,str);
			// Passing this means selectedAnswer finishes the screen once the confirmation is
			// answered.
			MyDialogs.showQuestionDialog(str,R.string.OK,this);
		} else {
			MyDialogs.showQuestionDialog(R.string.PLEASE_ENTER_STUFF,R.string.OK,null);
		}
	}
	
	/**
	 * Returns "" for a missing view, so the length checks in doSubmit never see null.
	 */
	private String getEditString(int id){
		EditText e=(EditText)findViewById(id);
		String str="";
		if (e!=null){
			str=e.getText().toString().trim();
		}
		return str;
		
	}
	
	private void setEditListener(int id){
		EditText e=(EditText)findViewById(id);
		if (e!=null){
			e.setOnEditorActionListener(this);
		}
	}

	@Override
	public boolean onEditorAction(TextView t, int action, KeyEvent event) {
		Logger.LogMessage(Logger.INFO1,"action is "+action+" on "+t.getId());
		
		// hide the keyboard when the phone field is finished
		if ((action==KeyEvent.KEYCODE_UNKNOWN && event.getAction()==KeyEvent.ACTION_DOWN) || action==EditorInfo.IME_ACTION_DONE){
			// Reached on key-down with action code 0 or on the IME done action, but only the phone
			// field hides the keyboard.
			int id=t.getId();
			if (id==R.id.phone){
				InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(t.getWindowToken(),0);
			}
		}
		// True consumes the editor action for every field, so the default handling never runs.
		return true;
	}

	@Override
	public void selectedAnswer(int answer) {
		finish();
		
	}

	/**
	 * Cancelling the confirmation leaves the form open.
	 */
	@Override
	public void selectedCancel() {
		
	}
}
