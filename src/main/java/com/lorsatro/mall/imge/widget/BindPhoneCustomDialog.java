/*
 * Builder stores strings resolved from resource ids at set time. create() inflates
 * dialog_bind_phone into a new BindPhoneCustomDialog on each call and wires both buttons through
 * bindButton. The dialog uses the same dialogstyle theme as the app's other sheets.
 */
package com.lorsatro.mall.imge.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;

/**
 * Two-button prompt asking the user to bind a phone number. Built with Builder, in the manner of
 * AlertDialog.Builder. A button without a listener only closes the dialog; a button with one
 * leaves closing to the listener, which gets the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
public class BindPhoneCustomDialog extends Dialog {

	public BindPhoneCustomDialog(Context context) {
		super(context, R.style.dialogstyle);
	}

	public static class Builder {
		private Context context;
		/**
		 * A title or message that is never set reaches setText as null, which the TextView shows
		 * as empty text.
		 */
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Each setter resolves its id through context.getString at once, so an unknown id fails
		 * here rather than in create().
		 */
		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = context.getString(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = context.getString(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * A button whose text was never set stays hidden.
		 */
		public BindPhoneCustomDialog create() {
			// create() does not show the dialog; the caller must call show() on the result.
			final BindPhoneCustomDialog dialog = new BindPhoneCustomDialog(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_bind_phone, null);
			((TextView) layout.findViewById(R.id.bind_phone_title)).setText(title);
			((TextView) layout.findViewById(R.id.bind_phone_message)).setText(message);
			bindButton(dialog, (Button) layout.findViewById(R.id.bind_phone_positive),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.bind_phone_negative),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * which is fixed per button so a shared listener can tell the two buttons apart. The
		 * dialog is passed so the listener can dismiss it.
		 */
		private void bindButton(final BindPhoneCustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			// The handler captures this create() call's dialog, so each dialog built from one
			// Builder closes only itself.
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
