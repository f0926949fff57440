/*
 * Builds a checkable list of phone contacts so the user can pick several and send them an invite
 * by SMS. A background task reads the device contacts and then two SIM content URIs. It keeps each
 * normalized number once, and only if IsUserNumber accepts it, then sorts the entries by name with
 * Chinese collation. numberStr holds the chosen numbers as a comma-prefixed list, and each row
 * click keeps it in step with its entry's flag. The right navigation button hands that list and
 * Session's invite text to an SMS app.
 */
package com.lorsatro.mall.imge.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.adapter.ContactsAdapter;
import com.lorsatro.mall.imge.api.javabeans.ContactsData;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class ContactsListActivity extends BaseActivity {

	private ListView listView;
	private ContactsAdapter contactsAdapter;
	private CheckBox checkBox;
	/**
	 * Shared by GetSimContact, which reuses it for each URI it queries.
	 */
	protected Cursor mCursor = null;
	private TextView tvEmpty;
	private ArrayList<ContactsData> itemList;	
	/**
	 * Each chosen number is prefixed by a comma, e.g. ",13812345678,13912345678"; empty means none
	 * chosen.
	 */
	protected String numberStr="";
	protected String[] wNumStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_view);			
		initTitle();
		initView();
		initListener();
	}	
	
	private void initView() {		
		itemList = new ArrayList<ContactsData>();
		checkBox = (CheckBox) findViewById(R.id.check);
		listView = (ListView) findViewById(R.id.contacts_list);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		tvEmpty.setVisibility(View.GONE);
		// Taken from numberStr as it stands now; for the initial "" the split yields one empty
		// element.
		wNumStr=numberStr.split(",");
		// The argument is not read by doInBackground.
		new GetContactTask().execute("");
	}

	private void initTitle(){
		navigationLeft(getString(R.string.find_friends_from_content));
		getNavigation().showRightIcon();
		((ImageView)getNavigation().findViewById(R.id.nav_right_imgbtn)).setImageResource(R.drawable.btn_set_ok);
		getNavigation().findViewById(R.id.nav_right_imgbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnSet();
			}
		});
	}
	
	private void initListener(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Assumes each row is a LinearLayout whose first child holds the check box.
				LinearLayout ll=(LinearLayout)view;
				CheckBox cb=(CheckBox)(ll.getChildAt(0).findViewById(R.id.check));
				if(cb.isChecked()){
					cb.setChecked(false);
					// Removes the whole ",number" entry, e.g. ",13812345678,13912345678" becomes
					// ",13912345678"; a longer number that starts with it stays.
					String restStr=(numberStr+",").replace(","+itemList.get(position).getContactsNumber()+",", ",");
					// The comma appended before the replace is still last, so dropping one
					// character restores the format; removing the only number turns ",13812345678"
					// into "".
					numberStr=restStr.substring(0, restStr.length()-1);
					itemList.get(position).setIsChecked(false);
				}else{
					cb.setChecked(true);
					// The item's flag is set too, so the adapter shows the right state when the
					// row is redrawn.
					numberStr=numberStr+","+itemList.get(position).getContactsNumber();
					itemList.get(position).setIsChecked(true);
				}
			}
		});
	}
	
	private void btnSet() {		
        // Commas become semicolons as recipient separators, so the leading comma gives
        // "smsto:;138…"; with nothing chosen the URI is just "smsto:".
        Uri uri =Uri.parse("smsto:" + numberStr.replace(",", ";"));  
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body",Session.getInstance().getInvite());
        startActivity(intent);
	}
	
	private class GetContactTask extends AsyncTask<String, String, String>{

		@Override
		public String doInBackground(String... params) {
			// Device contacts are read first, so a number also on the SIM keeps its device name.
			GetLocalContact();
			GetSimContact("content://icc/adn");
			GetSimContact("content://sim/adn");
			
			return "";
		}
		
		@Override
		protected void onPreExecute() {
			showProgress();
		}
		
		@Override
		public void onPostExecute(String Re) {          
			// With no entries, the empty text is shown and no adapter is set.
			if(itemList.size()==0){
				tvEmpty.setVisibility(View.VISIBLE);
			}else{
				// Sorted once, after all sources are read, so the adapter gets the final order.
				Comparator comp = new Mycomparator();
				Collections.sort(itemList, comp);
				contactsAdapter = new ContactsAdapter(ContactsListActivity.this,itemList);
				listView.setAdapter(contactsAdapter);
			}
			// Runs in both branches, so the progress shown in onPreExecute is always dismissed.
			stopProgress();
		} 
	}
	

	private void GetLocalContact(){
		 ContentResolver cr = getContentResolver(); 
         Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null); 
         while(cursor.moveToNext()){
        	 ContactsData contactsData=new ContactsData();
        	 int nameFieldColumnIndex=cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME); 
        	 contactsData.setContactsName(cursor.getString(nameFieldColumnIndex));  	         
	         // The contact id selects that contact's rows in the phone table.
	         int id=cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID)); 	        
	         Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{Integer.toString(id)}, null);  
	         
	         while (phone.moveToNext()) { 
	             String strPhoneNumber=phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));  
	             String contactsName=contactsData.getContactsName();
	             // A new entry is made for each phone number and the name is copied over, so a
	             // contact with two numbers becomes two rows.
	             contactsData=new ContactsData();
	             contactsData.setContactsName(contactsName);
	             contactsData.setContactsNumber(GetNumber(strPhoneNumber));
	             contactsData.setIsChecked(false);
	             // A number already listed from an earlier contact or source is skipped, so the
	             // first one read wins.
	             if(!IsContain(itemList, contactsData.getContactsNumber())){
	            	 if(IsUserNumber(contactsData.getContactsNumber())){
	            		 if(IsAlreadyCheck(wNumStr, contactsData.getContactsNumber())){
	            			 contactsData.setIsChecked(true);
		            		 // A pre-selected number is also appended to numberStr, so it is
		            		 // included in the SMS without a click.
		            		 numberStr=numberStr+","+contactsData.getContactsNumber();
	            		 }	            		 
	            		 itemList.add(contactsData);
	            	 }
	             }	             
	         } 
	         // Each per-contact phone cursor is closed before the next contact is read.
	         phone.close(); 
         }  
         cursor.close();
	}
	
	/**
	 * Reads rows with "name" and "number" columns from the given URI; any exception is swallowed,
	 * so a source that cannot be read adds nothing.
	 */
	private void GetSimContact(String add) {
		Intent intent = new Intent();
		try {
			intent.setData(Uri.parse(add));
			Uri uri = intent.getData();
			mCursor = getContentResolver().query(uri, null, null, null, null);
			if (mCursor != null) {
				while (mCursor.moveToNext()) {
					ContactsData contactsData=new ContactsData();
					int nameFieldColumnIndex=mCursor.getColumnIndex("name"); 
					contactsData.setContactsName(mCursor.getString(nameFieldColumnIndex));
					
					int numberFieldColumnIndex=mCursor.getColumnIndex("number");
					contactsData.setContactsNumber(mCursor.getString(numberFieldColumnIndex));  
					// Normalized with GetNumber before the checks, the same as device numbers.
					contactsData.setContactsNumber(GetNumber(contactsData.getContactsNumber()));
		            contactsData.setIsChecked(false);
	            	if(IsUserNumber(contactsData.getContactsNumber())){
	            		if(!IsContain(itemList, contactsData.getContactsNumber())){
	            			if(IsAlreadyCheck(wNumStr, contactsData.getContactsNumber())){
			            		contactsData.setIsChecked(true);
			            		numberStr=numberStr+","+contactsData.getContactsNumber();
			            		 
		            		 }	 
		            		itemList.add(contactsData);
	            		}
	            	}
				}
				mCursor.close();
			}
		} catch (Exception e) {
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}
	
	/**
	 * Linear scan by exact string match, run once for each candidate number.
	 */
	private boolean IsContain(ArrayList<ContactsData> list,String un){
		boolean re=false;
		
		for(int i=0;i<list.size();i++){
			if(un.equals(list.get(i).getContactsNumber())){
				re=true;
				break;
			}
		}
		
		return re;
	}
	
	private boolean IsAlreadyCheck(String[] Str,String un){
		boolean re=false;
		
		for(int i=0;i<Str.length;i++){
			if(un.equals(Str[i])){
				re=true;
				break;
			}
		}
		
		return re;
	}
	/**
	 * Returns the numbers in Str that pass IsUserNumber and are not in list, each prefixed by a
	 * comma. Matching entries of Str are set to "" in place, so the caller's array changes. For
	 * example, ["13800000000","13900000000"] with 139… in the list gives ",13800000000".
	 */
	private String GetNotInContactNumber(String[] Str,ArrayList<ContactsData> list){
		String re="";

		for(int i=0;i<Str.length;i++){
			if(IsUserNumber(Str[i])){
				for(int l=0;l<list.size();l++){
					if(Str[i].equals(list.get(l).getContactsNumber())){
						Str[i]="";
						break;
					}
				}
				if(!Str[i].equals("")){
					re=re+","+Str[i];
					
				}					
			}
		}
		
		return re;
	}
	
	/**
	 * A raw Comparator that casts both arguments to ContactsData.
	 */
	public class Mycomparator implements Comparator {   
		public int compare(Object o1, Object o2) {  
			
	    	ContactsData c1 = (ContactsData) o1;  
	    	ContactsData c2 = (ContactsData) o2;  
	    	// Created again on every comparison.
	    	Comparator cmp = Collator.getInstance(Locale.CHINA);
	    	
	        // Two null names compare equal; a null name sorts before any name; otherwise names are
	        // ordered by Locale.CHINA collation.
	        if(c1.getContactsName() == null)
	            return c2.getContactsName() == null ? 0 : -1;
	        if(c2.getContactsName() == null)
	            return 1;
            return cmp.compare(c1.getContactsName(), c2.getContactsName());  
	  
	    }  
	  
	}  
	
	/**
	 * Checks length 11 or more and a leading "1" only, with no digit check: "13812345678" passes,
	 * while "02112345678" and "1380" fail.
	 */
	public static boolean IsUserNumber(String num){
		boolean re=false;
		
		if(num.length()>=11){
			if(num.startsWith("1")){
				re=true;
			}
		}
		
		return re;
	}
	
	/**
	 * Removes dashes, then strips a leading "+86" or "86"; null becomes "". For example,
	 * "+86-138-1234-5678" becomes "+8613812345678" and then "13812345678". Spaces are kept.
	 */
	public static String GetNumber(String num2){
		String num;
		if(num2!=null){
			num=num2.replaceAll("-", "");
			if(num.startsWith("+86")){
				num=num.substring(3);
			}else if(num.startsWith("86")){
				num=num.substring(2);
			}else if(num.startsWith("86")){
				num=num.substring(2);
			}
		}else{
			num="";
		}
		
		
		return num;
	}
	
}
