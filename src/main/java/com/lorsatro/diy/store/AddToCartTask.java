/*
 * Adds a product to the cart off the main thread. A progress dialog opens in onPreExecute, and
 * CartHandler.saveCartData runs in doInBackground. onPostExecute closes the dialog and passes the
 * boolean result to the listener. For products in the PhotoCard category, a 240-wide cover is
 * built from the first photo before saving, replacing any cover that was passed in. Any exception
 * counts as a failure, and cancelling the task closes the dialog.
 */
package com.lorsatro.diy.store;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.lorsatro.diy.components.widget.CircleProgressBar;
import com.lorsatro.diy.controller.RawPhotoReader;
import com.lorsatro.diy.model.AbsProduct;
import com.lorsatro.diy.pcard.PhotoCard;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.widget.AddCarDialog;

public class AddToCartTask extends AsyncTask<Void, Void, Boolean>{

    private Context mContext;
    private AbsProduct mProduct;
    private CircleProgressBar mProgressBar;
    private AddToCartListener mListener;
    private View mView;
    private AlertDialog mDlg;
    private int mDlgTitle;
    private CartHandler.SaveCartCallback mSaveCallback;
    private AddCarDialog mAddCarDialog;
    private Bitmap mCover;

    // 加入购物车
    public AddToCartTask(Context context, AbsProduct product, AddToCartListener listener) {
        // Without a cover, mCover stays null unless the product is in the PhotoCard category.
        mContext = context;
        mProduct = product;
        mListener = listener;
    }

    public AddToCartTask(Context context, AbsProduct product, Bitmap cover, AddToCartListener listener) {
        mContext = context;
        mProduct = product;
        mListener = listener;
        // For PhotoCard products this cover is overwritten in doInBackground.
        this.mCover = cover;
    }

    private void showDialog() {
        mAddCarDialog = new AddCarDialog(mContext);
        mAddCarDialog.setCanceledOnTouchOutside(false);

        // Only products of type "3" get the alternative title; all others keep the dialog's
        // default title.
        if (mProduct.getType().equals("3")) {
            mAddCarDialog.setTitle(R.string.cart_powercell_add_ing);
        }
        mAddCarDialog.show();
    }

    @Override
    protected void onPreExecute() {
        showDialog();
        // Progress reports from saveCartData are accepted and ignored.
        mSaveCallback = new CartHandler.SaveCartCallback() {
			@Override
			public void saveSuccess(int total, int index) {
			}
        	
        };
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean isSuccess = false;

        try {

            if (mProduct.getCategory().equals("PhotoCard")) {
                // 生成打印册封面
                int targetW = 240;
                // Casts to PhotoCard and reads the first photo. An empty list throws, which is
                // caught below and reported as failure.
                mCover = RawPhotoReader.readPhoto(((PhotoCard) mProduct).mList.get(0).getFilePath(), targetW);
            }

            isSuccess = CartHandler.saveCartData(mProduct, mCover, mSaveCallback);
        } catch (Exception e) {
            Log.e("AddToCartTask", e.toString(), e);
            // Any exception in the cover or the save becomes false, so the listener always
            // receives a result.
            isSuccess = false;
        }

        return isSuccess;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // The dialog is closed before the listener runs, so the listener can show its own UI.
        if (mAddCarDialog != null && mAddCarDialog.isShowing()) {
            mAddCarDialog.cancel();
        }

        if (mListener != null) {
            mListener.onComplete(aBoolean);
        }
    }

    @Override
    protected void onCancelled() {
        // Without this, a cancelled task would leave the dialog open, because onPostExecute does
        // not run after cancellation.
        if (mAddCarDialog != null && mAddCarDialog.isShowing()) {
            mAddCarDialog.cancel();
        }

        super.onCancelled();
    }

    public static interface AddToCartListener {
        void onComplete(boolean isSuccess);
    }

}
