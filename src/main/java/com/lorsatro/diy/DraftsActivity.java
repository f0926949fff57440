/*
 * Hosts a DraftListFragment in the page_cart_list_frame container and registers itself with the
 * Session singleton. Pressing back calls Session's finshActivity. When getLsActivity returns 1 it
 * also opens DiyMainActivity, then finishes this screen.
 */
package com.lorsatro.diy;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.lorsatro.diy.fragment.DraftListFragment;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.activity.DiyMainActivity;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DraftsActivity extends StatisticsActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_cart_list);
        // After the activity is recreated, the fragment manager has already restored the fragment
        // into the frame. This check stops a second copy from being stacked on top of it.
        if (getFragmentManager().findFragmentById(R.id.page_cart_list_frame) == null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment fragment = Fragment.instantiate(DraftsActivity.this, DraftListFragment.class.getName());
            ft.add(R.id.page_cart_list_frame, fragment).commit();
        }
        Session.getmInstance().addActivity(this);
    }

    @Override
    public void onBackPressed() {
        Session.getmInstance().finshActivity();
        // DiyMainActivity is started only in this case. It is started before finish so the new
        // screen is queued while this one closes.
        if (Session.getInstance().getLsActivity() == 1) {
            Intent mIntent = new Intent(this, DiyMainActivity.class);
            startActivity(mIntent);
        }
        finish();
    }

}
