/*
 * Hosts a CartFragment in the page_cart_list_frame container and calls setShowHome(true) on it,
 * whether it was just created or restored by the fragment manager. The activity registers itself
 * with the Session on creation. Back pops the Session's activity stack and opens DiyMainActivity
 * when getLsActivity returns 1.
 */
package com.lorsatro.diy;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.lorsatro.diy.fragment.CartFragment;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.activity.DiyMainActivity;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CartActivity extends StatisticsActivity
{

	
	private Fragment fg;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_cart_list);
		// After recreation the fragment manager has already restored the fragment, so it is reused
		// instead of being added a second time.
		fg = getFragmentManager().findFragmentById(R.id.page_cart_list_frame);
		if (fg == null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			fg = Fragment.instantiate(this, CartFragment.class.getName());
			((CartFragment)fg).setShowHome(true);
			ft.add(R.id.page_cart_list_frame, fg).commit();
		} else {
			((CartFragment)fg).setShowHome(true);
		}
		Session.getmInstance().addActivity(this);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Session.getmInstance().finshActivity();
		// A value of 1 starts DiyMainActivity before this screen finishes.
		if(Session.getInstance().getLsActivity()==1){
    		Intent mIntent = new Intent(this, DiyMainActivity.class);
    		startActivity(mIntent);
    	}
		finish();
	}
}
