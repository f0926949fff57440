/*
 * Lists saved drafts, lets the user mark drafts for deletion and then commit or cancel that, and
 * opens a draft for editing. Drafts load from DraftHandler on a background task into mList, the
 * full set, and into mSubList, a second list the adapter shows. In edit mode, remove messages from
 * the adapter take a draft out of mSubList and queue its name in mRemoveList. Tapping complete
 * deletes the queued names in a second background task, while cancel rebuilds mSubList from mList.
 * Edit messages hand the draft's product to ProductManager and start the editor for a result, and
 * its return reloads the list.
 */
package com.lorsatro.diy.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatro.diy.components.adapter.DraftAdapter;
import com.lorsatro.diy.components.widget.MyProgressDialog;
import com.lorsatro.diy.model.AbsProduct;
import com.lorsatro.diy.model.Draft;
import com.lorsatro.diy.phone.CustomizedCase;
import com.lorsatro.diy.product.ProductManager;
import com.lorsatro.diy.store.DraftHandler;
import com.lorsatro.mall.imge.R;

import java.util.ArrayList;

/**
 * 草稿列表
 * 
 */
public class DraftListFragment extends BaseFragment {
    /**
     * Request code for the editor started in editDraft. It shares the value 100 with
     * MESSAGE_CODE_REMOVE without clashing, because one is matched in onActivityResult and the
     * other only against Message.what.
     */
    private final static int                    REQUEST_CODE_PREVIEW = 100;
    /**
     * Message.what values the adapter sends through mHandler; LocalCallback reads obj as a draft
     * name for remove and as a Draft for edit.
     */
    public final static int                     MESSAGE_CODE_REMOVE  = 100;
    public final static int                     MESSAGE_CODE_EDIT    = 200;

    private ImageView                           frag_draft_home;
    private TextView                            m_tvLeftBtn       = null;
    private TextView                            m_tvRightBtn      = null;
    private TextView                            m_tvTitle         = null;
    private ListView                            m_lvList          = null;
    private DraftAdapter                        mAdapter          = null;
    /** 所有草稿列表 */
    private ArrayList<Draft>                    mList             = null;
    /** 显示在界面的草稿列表 */
    private ArrayList<Draft>                    mSubList          = null;
    /**
     * Names taken off the visible list but not yet deleted from storage; filled by
     * LocalCallback.removeDraft, handed to RemoveDraftTask on complete, and emptied on cancel or
     * once removal finishes.
     */
    private ArrayList<String>                   mRemoveList       = null;
    /**
     * Passed to the adapter so its row actions reach LocalCallback; created in onCreate, before
     * onCreateView builds the adapter.
     */
    private Handler                             mHandler          = null;
    /** 当前列表是否为显示删除的界面 */
    private boolean                             mShowRemove       = false;

    /**
     * Kept so a newer load or removal can cancel one still running, and so onDestroyView can stop
     * the load.
     */
    private LoadDraftTask                       mLoadDraftTask    = null;
    private RemoveDraftTask                     mRemoveDraftTask  = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler built without a Looper binds to the creating thread's looper, here the main
        // thread, so its callbacks may touch views.
        mHandler = new Handler(new LocalCallback());
        mList = new ArrayList<Draft>();
        mSubList = new ArrayList<Draft>();
        mRemoveList = new ArrayList<String>();
        mShowRemove = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_draft, null);
        frag_draft_home = (ImageView)root.findViewById(R.id.frag_draft_home);
        m_tvLeftBtn = (TextView) root.findViewById(R.id.frag_draft_left_btn);
        m_tvRightBtn = (TextView) root.findViewById(R.id.frag_draft_right_btn);
        m_tvTitle = (TextView) root.findViewById(R.id.frag_draft_title);
        m_lvList = (ListView)root.findViewById(R.id.frag_draft_list_view);
        m_tvLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel: leave edit mode and discard pending removals by copying every draft in
                // mList back into mSubList, so drafts hidden during editing reappear.
                m_tvLeftBtn.setVisibility(View.GONE);
                frag_draft_home.setVisibility(View.VISIBLE);
                m_tvRightBtn.setText(R.string.common_edit);
                m_tvTitle.setText(R.string.draft_list_title);
                mShowRemove = false;
                mRemoveList.clear();
                mSubList.clear();
                for (Draft d : mList) {
                    mSubList.add(d);
                }
                mAdapter.setShowRemove(mShowRemove);
                mAdapter.set(mSubList);
                mAdapter.notifyDataSetChanged();
            }
        });
        frag_draft_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        m_tvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no drafts there is nothing to edit, so the button does nothing.
                if(mList.isEmpty()) {
                    return;
                }
                // Complete: leave edit mode and delete the queued names; mSubList already lacks
                // them, so the visible list needs no change here.
                if (mShowRemove) {
                    m_tvLeftBtn.setVisibility(View.GONE);
                    frag_draft_home.setVisibility(View.VISIBLE);
                    m_tvRightBtn.setText(R.string.common_edit);
                    m_tvTitle.setText(R.string.draft_list_title);
                    mShowRemove = false;
                    mAdapter.setShowRemove(mShowRemove);
                    startRemovDraft(mRemoveList);
                } else {
                    m_tvLeftBtn.setVisibility(View.VISIBLE);
                    frag_draft_home.setVisibility(View.GONE);
                    m_tvRightBtn.setText(R.string.common_complete);
                    m_tvTitle.setText(R.string.draft_list_edit);
                    mShowRemove = true;
                    mAdapter.setShowRemove(mShowRemove);
                }
                // Runs in both branches so rows redraw with or without their remove controls.
                mAdapter.notifyDataSetChanged();
            }
        });
        mAdapter = new DraftAdapter(getActivity(), mHandler);
        mAdapter.setShowRemove(false);
        m_lvList.setAdapter(mAdapter);
        m_lvList.setEmptyView(root.findViewById(android.R.id.empty));
        startLoadDraft();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(true) may interrupt the background read; AsyncTask then calls onCancelled instead
        // of onPostExecute, so loadDraftComplete does not run against a destroyed view.
        if (mLoadDraftTask != null) {
            mLoadDraftTask.cancel(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: any return from the editor reloads the drafts.
        switch (requestCode) {
        case REQUEST_CODE_PREVIEW: // 编辑产品完成
            startLoadDraft();
            break;
        }
    }

    private void startLoadDraft() {
        // Only one load runs at a time; an unfinished one is cancelled so its result is dropped
        // rather than delivered after the new one.
        if (mLoadDraftTask != null && mLoadDraftTask.getStatus() != AsyncTask.Status.FINISHED) {
            mLoadDraftTask.cancel(true);
        }
        mLoadDraftTask = new LoadDraftTask(this);
        mLoadDraftTask.execute();
    }

    private void loadDraftComplete(ArrayList<Draft> data) {
        // A null result, which LoadDraftTask returns when reading fails, leaves both lists as they
        // were.
        if (data != null) {
            mList.clear();
            mList.addAll(data);
            mSubList.clear();
            mSubList.addAll(data);
            // mSubList is filled separately from mList, so removals from the visible list leave
            // mList intact until removal completes.
            mAdapter.set(mSubList);
            mAdapter.notifyDataSetChanged();
        }
        ((TextView)getView().findViewById(android.R.id.empty)).setText(R.string.empty_draft);
    }

    private void startRemovDraft(ArrayList<String> draftName) {
        // An empty queue, as when complete is tapped without removing anything, starts no task.
        if (draftName.size() > 0) {
            if (mRemoveDraftTask != null && mRemoveDraftTask.getStatus() != AsyncTask.Status.FINISHED) {
                mRemoveDraftTask.cancel(true);
            }
            mRemoveDraftTask = new RemoveDraftTask(this);
            // The mRemoveList object itself is passed; removeDraftComplete clears it only after
            // doInBackground has finished with it.
            mRemoveDraftTask.execute(draftName);
        }
    }

    private void removeDraftComplete(boolean success) {
        // The visible list already lacks the removed drafts, so on success it becomes the full
        // list. On failure the lists are reloaded from storage.
        if (success) {
            mList.clear();
            for (Draft d : mSubList) {
                mList.add(d);
            }
        } else {
            startLoadDraft();
        }
        // Runs on success and failure alike, so the next edit session starts with an empty queue.
        mRemoveList.clear();
    }

    /**
     * Reads every draft off the main thread while a progress dialog shows, then hands the list, or
     * null on error, to loadDraftComplete on the main thread.
     */
    private static class LoadDraftTask extends AsyncTask<Void, Void, ArrayList<Draft>> {
        private DraftListFragment mContext         = null;
        private MyProgressDialog  mMyProgressDialog = null;

        public LoadDraftTask(DraftListFragment context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            mMyProgressDialog = new MyProgressDialog(mContext.getActivity(), mContext.getString(R.string.common_loading),
                this, true);
            mMyProgressDialog.show();
        }

        @Override
        protected ArrayList<Draft> doInBackground(Void... params) {
            ArrayList<Draft> data = null;
            try {
                data = DraftHandler.getDraftList();
            } catch (Exception e) {
                Log.e("LoadDraftTask", e.toString(), e);
            }
            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<Draft> result) {
            // The dialog is cancelled both here and in onCancelled, so it goes away whether the
            // task ends normally or is cancelled.
            if (mMyProgressDialog != null) {
                mMyProgressDialog.cancel();
            }
            mContext.loadDraftComplete(result);
        }

        @Override
        protected void onCancelled() {
            if (mMyProgressDialog != null) {
                mMyProgressDialog.cancel();
            }
            super.onCancelled();
        }
    }

    private static class RemoveDraftTask extends AsyncTask<ArrayList<String>, Void, Boolean> {
        private DraftListFragment mContext         = null;
        private MyProgressDialog  mMyProgressDialog = null;

        public RemoveDraftTask(DraftListFragment context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            mMyProgressDialog = new MyProgressDialog(mContext.getActivity(), mContext
                .getString(R.string.common_remove_ing), this, true);
            mMyProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(ArrayList<String>... params) {
            try {
                // The first exception stops the loop, and names before it are already gone: with
                // ["a", "b", "c"] and a failure on "b", "a" is deleted, false is returned, and the
                // reload in removeDraftComplete shows "b" and "c".
                for (String name : params[0]) {
                    DraftHandler.removeDraft(name);
                }
            } catch (Exception e) {
                Log.e("RemoveDraftTask", e.toString(), e);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (mMyProgressDialog != null) {
                mMyProgressDialog.cancel();
            }
            mContext.removeDraftComplete(result);
        }

        @Override
        protected void onCancelled() {
            if (mMyProgressDialog != null) {
                mMyProgressDialog.cancel();
            }
            super.onCancelled();
        }
    }

    /**
     * Non-static so it can use the fragment's lists, adapter and startActivityForResult.
     */
    private class LocalCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Unknown what values are ignored; returning false lets the Handler also run its own
            // handleMessage.
            switch (msg.what) {
            case MESSAGE_CODE_EDIT:
                Object temp = msg.obj;
                if (temp != null) {
                    Draft d = (Draft)temp;
                    editDraft(d);
                }
                break;
            case MESSAGE_CODE_REMOVE:
                temp = msg.obj;
                if (temp != null) {
                    String s = (String)temp;
                    removeDraft(s);
                }
                break;
            }
            return false;
        }

        /**
         * Removes only the first draft with that name and queues it; if none matches, nothing is
         * queued but the adapter still refreshes. Breaking right after remove(i) stops the loop
         * before it reads past the shortened list.
         */
        private void removeDraft(String name) {
            int size =  mSubList.size();
            for (int i = 0; i < size; i++ ) {
                if (mSubList.get(i).mDraftName.equals(name)) {
                    mSubList.remove(i);
                    mRemoveList.add(name);
                    break;
                }
            }
            mAdapter.set(mSubList);
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Only products whose category is "PhoneShell" open an editor; any other category, or a
         * draft without a product, does nothing.
         */
        private void editDraft(Draft d) {
            if (d.mProduct != null) {
                Intent intent = null;
                AbsProduct product = d.mProduct;
                if (product.getCategory().equals("PhoneShell")) {
                    intent = new Intent(getActivity(), CustomizedCase.class);
                    // The product is added to ProductManager before the editor starts, so it is
                    // registered there by the time the editor opens.
                    ProductManager.from(getActivity()).addProduct(product);
                }
                if (intent != null) {
                    startActivityForResult(intent, REQUEST_CODE_PREVIEW);
                }
            }
        }
    }

    @Override
    public String getFragmentName() {
        return "DraftListFragment";
    }
}
