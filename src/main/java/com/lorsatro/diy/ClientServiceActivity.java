/*
 * Hosts a ClientServiceFragment in the page_client_service_frame container and calls
 * setShowHome(true) on it. A fragment restored after recreation is reused, and a new one is added
 * only when none exists. Back opens DiyMainActivity when the Session's getLsActivity returns 1,
 * then finishes.
 */
package com.lorsatro.diy;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.lorsatro.diy.fragment.ClientServiceFragment;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.activity.DiyMainActivity;

public class ClientServiceActivity extends StatisticsActivity
{

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.page_client_service);
    Fragment fg = getFragmentManager().findFragmentById(R.id.page_client_service_frame);
    if (fg != null) {
      ((ClientServiceFragment)fg).setShowHome(true);
      return;
    }
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    fg = Fragment.instantiate(this, ClientServiceFragment.class.getName());
    ((ClientServiceFragment)fg).setShowHome(true);
    ft.add(R.id.page_client_service_frame, fg).commit();
  }
  @Override
  public void onBackPressed() {
		// Unlike the cart screen, back skips super.onBackPressed and does not pop the Session
		// activity stack; it relies only on finish.
		if(Session.getInstance().getLsActivity()==1){
			Intent mIntent = new Intent(this, DiyMainActivity.class);
    		startActivity(mIntent);
    	}
		finish();
	}
}
