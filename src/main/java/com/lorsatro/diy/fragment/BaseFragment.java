/*
 * Provides a base fragment with toast and progress helpers, a per-id dialog cache filled through
 * the createDialog hook, and analytics page tracking tied to resume and pause. Subclasses override
 * createDialog to supply dialogs and must implement getFragmentName.
 */
package com.lorsatro.diy.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.util.SparseArray;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {
    protected SparseArray<Dialog> mDialogs;

    private ProgressDialog mProgressD;

    public final void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public final void showToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * One progress dialog is created lazily and reused; later calls only change its message and
     * show it again.
     */
    public final void showProgress(String msg) {
        if (mProgressD == null) {
            mProgressD = new ProgressDialog(getActivity(),
                    ProgressDialog.THEME_HOLO_LIGHT);
            mProgressD.setIndeterminate(true);
            mProgressD.setCancelable(true);
        }
        mProgressD.setMessage(msg);
        mProgressD.show();
    }

    public final void dismissProgress() {
        if (mProgressD != null && mProgressD.isShowing()) {
            mProgressD.dismiss();
        }
    }

    /**
     * Returns false when createDialog gives null, which is the default, so subclasses must
     * override it for each id they use. A created dialog is cached and reused until the view is
     * destroyed.
     */
    public final boolean showDialog(int id) {
        if (mDialogs == null) {
            mDialogs = new SparseArray<Dialog>();
        }

        Dialog d = mDialogs.get(id);
        if (d == null) {
            d = createDialog(id);
            if (d == null) {
                return false;
            }
            mDialogs.put(id, d);
        }

        d.show();
        return true;
    }

    public final void dismissDialog(int id) {
        if (mDialogs != null) {
            Dialog d = mDialogs.get(id);
            if (d != null) d.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses each cached dialog that is showing and drops the cache, so the next showDialog
        // creates fresh dialogs for the new view.
        if (mDialogs != null) {
            Dialog d;
            int size = mDialogs.size();
            for (int i = 0; i < size; i++) {
                d = mDialogs.valueAt(i);
                if (d.isShowing()) d.dismiss();
            }
            mDialogs = null;
        }
    }

    protected Dialog createDialog(int id) {
        return null;
    }

    public abstract String getFragmentName();

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("===========pause========");
        // Page names come from the runtime class's simple name, not from getFragmentName.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("===========resume========");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }
}
