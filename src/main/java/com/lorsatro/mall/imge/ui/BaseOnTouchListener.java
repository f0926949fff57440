/*
 * Abstract touch listener whose default onTouch returns false, so the event is left unconsumed for
 * the view's normal handling.
 */
package com.lorsatro.mall.imge.ui;

import android.view.MotionEvent;
import android.view.View;

public abstract class BaseOnTouchListener implements View.OnTouchListener {
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
