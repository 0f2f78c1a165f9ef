/*
 * Logs a user in by posting the trimmed email and password to a remote login script on a
 * background task, then acts on the account type the server returns. onCreate wires the login
 * image, the keyboard Done action on the password field and a register link, and fills both fields
 * from the "data" preferences. logfun checks the fields and connectivity before it starts
 * Downloadhow. doInBackground fills the activity fields firstv, uid and type from a
 * comma-separated reply, and onPostExecute reads them to show an error or to store the user id and
 * credentials and open FirstHomeWeb1. The single progress dialog pd is shown before each request
 * and dismissed when the request ends or the activity pauses.
 */
package com.brirerex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

public class Login1 extends Activity
{
      ImageView login;
      EditText email;
      EditText password;
      String str_uname;
      String str_pword;
      String trimmedEmail;
      String trimmedPassword;
      /**
       * Raw server reply, written by doInBackground and read again in onPostExecute to tell a
       * rejected login from other failures.
       */
      String response;
      
      boolean authFlag;     
      boolean validateFlag;
      /**
       * Created once in onCreate and reused by every login attempt, so onPause and onPostExecute
       * both check isShowing before dismissing it.
       */
      ProgressDialog pd;
     int uID;
     /**
      * The "CurrentUser" store; it receives uID and the type11 flag only for premium accounts.
      */
     private SharedPreferences sPreferences;
     /**
      * The "data" store that holds the last successful email and password; it is read at start to
      * fill the form.
      */
     SharedPreferences mSharedPreferences;
     String emaill;
     String passwordd;
     StringBuilder sb;
     TextView tv;
     
     @Override
     public void onBackPressed( )
     {
    	 super.onBackPressed();
    	
    	finish();
     }
     
     /**
      * Walks every entry from getAllNetworkInfo and returns true when at least one entry named
      * WIFI or MOBILE (case-insensitive) is connected; any other connected type, such as Ethernet
      * alone, gives false.
      */
     private boolean haveNetworkConnection() 
     {
	   boolean haveConnectedWifi = false;
       boolean haveConnectedMobile = false;
       ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
       
       NetworkInfo[] netInfo = cm.getAllNetworkInfo();
       
       for (NetworkInfo ni : netInfo)
	   {
           // Each inner if is the whole body of the outer if, so a flag is set only when the type
           // matches and that same entry is connected.
           if (ni.getTypeName().equalsIgnoreCase("WIFI"))
        	   
               if (ni.isConnected())
            	   haveConnectedWifi = true;
				
           if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
               
        	   if (ni.isConnected())
            	   haveConnectedMobile = true;
       }
       
       return haveConnectedWifi || haveConnectedMobile;
    }
     
     
  
     @Override
     @SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState)
     {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.login);
          login=(ImageView)findViewById(R.id.login);
         
          login.setClickable(true);
          // Clicks go to onClick, which acts only when the clicked view is the login image.
          login.setOnClickListener(this::onClick);
          pd = new ProgressDialog(Login1.this);
          ImageView site=(ImageView)findViewById(R.id.site);
          site.setClickable(true);
          email=(EditText)findViewById(R.id.uname);
          password=(EditText)findViewById(R.id.pword);
          sPreferences = getSharedPreferences("CurrentUser", MODE_PRIVATE);
          
          mSharedPreferences = getSharedPreferences("data",Activity.MODE_PRIVATE);
		  // getString returns null when nothing has been saved yet, and a TextView shows null as
		  // an empty field, so the form starts blank on first run.
		  emaill=(mSharedPreferences.getString("email", null));
		  passwordd=(mSharedPreferences.getString("password", null));
		  email.setText(emaill);
		  password.setText(passwordd);

          
          password.setOnEditorActionListener(new TextView.OnEditorActionListener()
    		 {
    	     @Override
    		 public boolean onEditorAction(TextView v, int actionId,KeyEvent event)
    		 {
    		   // Done on the password keyboard takes the same path as tapping the login image;
    		   // returning false leaves the event unconsumed, so the default Done handling still
    		   // runs.
    		   if (actionId == EditorInfo.IME_ACTION_DONE) 
    		   {
    	         logfun();
    		   }
    		   return false;
    		 }
    		 });
          

         site.setOnClickListener(new OnClickListener()
         {   
             @Override
             public void onClick(View view)
             {
            	 // The site image opens the registration screen and keeps this one on the back
            	 // stack.
            	 Intent myIntent = new Intent(Login1.this,RegisterUserdetails.class);
            	 startActivity(myIntent);
             }
         });
     
     }

     
     public void onClick(View v)
     {
    	if (v == login)
    	{
    		 logfun();
    	}
   
     }      
     public void logfun()
     {
    	    // Trimming makes whitespace-only input count as empty: for example, an email of three
    	    // spaces becomes "" and fails the length check.
    	    trimmedEmail = email.getText().toString().trim();
		    trimmedPassword = password.getText().toString().trim();
		   
		    if((trimmedEmail != null) && (trimmedEmail.length()!= 0) && trimmedPassword != null && (trimmedPassword.length()!= 0))
			 {
			    
			    
			    // A request is started only when both trimmed values are non-empty and a network
			    // is up; otherwise a toast explains what is missing.
			    if(haveNetworkConnection())
			     {
			     // A new task is made for each attempt because an AsyncTask instance can run only
			     // once; the "" argument is never read.
			     Downloadhow op=new Downloadhow ();
			     op.execute("");
			     }
			    else
			     {
			    	 Toast t = Toast.makeText(this,"Please connect to a network." ,Toast. LENGTH_SHORT); 
				     t.show();  
			     }
			 }
		   else
		 {
			   // With a non-empty email, only the password can be missing, so "Enter Password"
			   // shows; an empty email shows "Enter E_mail" whatever the password holds.
			   if(!(trimmedEmail.equals("")) && (trimmedEmail.length()!= 0))
			   {
				   if(trimmedPassword.equals("") || (trimmedPassword.length()== 0))
				   {
					   Toast.makeText(this, "Enter Password", 100).show();
				   }
			   }
			   else
			   {
				   Toast.makeText(this, "Enter  E_mail", 100).show();
			   }
		   }
    }
     @Override
 	protected void onPause() {
 		 super.onPause();
 		 if(pd.isShowing())
 			 pd.dismiss();
 		 }
     
     /**
      * Login result fields that doInBackground writes and onPostExecute reads after the task ends.
      */
     String res;
     String type;
     int uid;
     String firstv;
  class Downloadhow extends AsyncTask<String, Void, String> 
	{
        /**
         * Set to false when the request or the parsing of its reply throws; onPostExecute then
         * shows "Server Busy".
         */
        boolean server = true;
		  
	    @Override
		protected String doInBackground(String... urls) 
	    {
	    	System.out.println("emaill"+trimmedEmail);
	    	// Resetting uid to 0 on each attempt stops an earlier success from carrying into a
	    	// later rejected or failed attempt, since onPostExecute treats 0 as not logged in.
	    	uid = 0;
			
	    	
			RestClient client = new RestClient("http://appserver.example/iphone/iphone_test/login_pro.php");
			
			client.AddParam("email",trimmedEmail);
			client.AddParam("password",trimmedPassword);
			
		
			try {
				client.Execute(RestClient.RequestMethod.POST);
				response = client.getResponse();
				System.out.println("responseee  " + response);				
				 // A reply containing "NO" is a rejection and leaves uid at 0; any other reply is
				 // read as name, id and type, e.g. "abc,42,premium" gives firstv "abc", uid 42 and
				 // type "premium".
				 if(response!= null && response.contains("NO"))
		           {
		        	   System.out.println("in valid");
		           }
		           else
		           {
		        	  // A reply with fewer than three parts or a non-numeric second part throws
		        	  // here, and the catch below turns it into a server error.
		        	  String[] res = response.split("\\,");		        	  
		        	
		        	   firstv = res[0].toString().trim();
		        	   uid= Integer.parseInt(res[1].toString().trim());
		        	   type=res[2].toString().trim();
		        	   System.out.println("11"+firstv);
		        	   System.out.println("1122"+uid);
		        	   System.out.println("11333"+type);
		           }
			}
			catch (Exception e)
			{
			   e.printStackTrace();
			   // exception from server					
			   server=false;	
			}
		    return "Executed";
		    
	    }
  
	         @Override
		     protected void onPreExecute() 
	         {
		     // setCancelable(false) after show keeps Back from closing the dialog while the
		     // request is running.
		     pd.setTitle("MFFG");
		     pd.setMessage("Authenticating.."); 
		     pd.show();
		     pd.setCancelable(false);
			 } 
		   
		     /**
		      * The response parameter is only the "Executed" constant; the branches below read
		      * Login1.this.response, which holds the server reply.
		      */
		     @Override
			 protected void onPostExecute(String response)
		     {   
		    	 if(pd.isShowing())
					    pd.dismiss();
		 	   
	           // Branches are tried in order: server failure, premium, free, rejection. The uid
	           // check comes first in each type branch, so on a "NO" reply type is never read, and
	           // contains lets a type such as "premium_x" also match.
	           if(!server)
	        	   Toast.makeText(Login1.this,"Server Busy", Toast.LENGTH_SHORT).show();
	           else if(uid !=0 && type.contains("premium") && !"NO".equals(Login1.this.response))
	           {
	        	   email.setText("");
	     		   password.setText("");
	        	   
	        	   System.out.println("if cll");
	        	   // Premium accounts write the user id and type11 = 1 to "CurrentUser"; commit
	        	   // writes synchronously before the next screen opens.
	        	   SharedPreferences.Editor prefsEditor = sPreferences.edit();
					int userId = uid; 
					prefsEditor.putInt("uID", userId);
					prefsEditor.putInt("type11", 1);
					prefsEditor.commit();
					
					//remember user and password
					
					
					mSharedPreferences = getSharedPreferences("data",Activity.MODE_PRIVATE);
								      SharedPreferences.Editor prefsEditor1 = mSharedPreferences.edit();
								      // Saving the trimmed credentials in "data" lets the next
								      // launch fill the form in onCreate.
								      prefsEditor1.putString("email", trimmedEmail);
								      prefsEditor1.putString("password", trimmedPassword);
								      prefsEditor1.commit();
								      
								      Intent myIntent = new Intent(Login1.this,FirstHomeWeb1.class);
		        		    startActivity(myIntent);
		        		    Toast t = Toast.makeText(Login1.this,"Logged in successfully" , Toast.LENGTH_SHORT); 
		        		    t.show();
	        	       
	        		                                 
	           }
				else if(uid !=0 && type.contains("free") && !"NO".equals(Login1.this.response))
		           {
		        	   email.setText("");
		     		   password.setText("");
	        	   
		        	   System.out.println("else if cll");
		        	   // Free accounts keep their id in the separate "freeUser" store and not in
		        	   // "CurrentUser", so QbLike reads a uID of 0 for them.
		        	   SharedPreferences sPref = getSharedPreferences("freeUser", MODE_PRIVATE);
						SharedPreferences.Editor prefsEditor = sPref.edit();
						int userId = uid; 
						prefsEditor.putInt("uID", userId);
						prefsEditor.commit();
						
						
						mSharedPreferences = getSharedPreferences("data",Activity.MODE_PRIVATE);
									      SharedPreferences.Editor prefsEditor1 = mSharedPreferences.edit();
									      prefsEditor1.putString("email", trimmedEmail);
									      prefsEditor1.putString("password", trimmedPassword);
									      prefsEditor1.commit();
				
						
						Intent myIntentt = new Intent(Login1.this,FirstHomeWeb1.class);
	        		       	    startActivity(myIntentt);
	        		Toast t = Toast.makeText(Login1.this,"Logged in successfully" , Toast.LENGTH_SHORT); 
	        		t.show();
		        	       
		           }
	           else if(Login1.this.response!= null && Login1.this.response.contains("NO"))
	           {
	        	   Toast.makeText(Login1.this," Invalid User ", 200).show();
	           }
	           else
	           {
	        	   // Reached when no branch above matched, for example the reply "abc,0,premium",
	        	   // where uid is 0 and the reply has no "NO".
	        	   Toast.makeText(Login1.this,"  Invalid User  ", 200).show();
	           }
			}
	
	
}
      
    private boolean checkEmail(String email) 
	{ return EMAIL_ADDRESS_PATTERN.matcher(email).matches();}
    
   
    public final Pattern EMAIL_ADDRESS_PATTERN 
	 = Pattern.compile
     ("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
      "\\@" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
		"(" +"\\."+"[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}"+")+");
    
    /**
     * On Done, checks the email field with checkEmail and shows an alert for a bad format; the Ok
     * button only closes the dialog, and returning false leaves the default Done handling in
     * place.
     */
    TextView.OnEditorActionListener emailcheck = new TextView.OnEditorActionListener()
 		 {
 	     @Override
 		 public boolean onEditorAction(TextView v, int actionId,KeyEvent event)
 		 {
 		   if (actionId == EditorInfo.IME_ACTION_DONE) 
 		   {
 			  String q = email.getText().toString();
 			if (!checkEmail(q))
 		    {
 			    AlertDialog.Builder dialog1 = new AlertDialog.Builder(Login1.this);
     	        dialog1.setTitle("Email");
     	        dialog1.setMessage("Email Format is Wrong");
     	        dialog1.setPositiveButton("Ok", new DialogInterface.OnClickListener()
     		     {  
     		    	@Override
     		    	public void onClick(DialogInterface dialog, int whichButton) 
     		    	{
     		   		}
     		   	});
     	     
     	     dialog1.show();
		     }

 		     }
 		     return false;
 		     }
      };
    
}
