/*
 * Hosts a photo picker. It reads the orientation, choice mode, limits and button title from the
 * launching intent, then shows a photo-library tab in the content area and, in multi-choice mode,
 * a strip of chosen photos. A MultiChoiceManager built in activityConfig is the shared selection
 * state: fragments reach it through the Provider interface, and its observer keeps the strip and
 * its colour in step. The picked file URI, or a list of URIs under RESULT_URIS, is returned with
 * RESULT_OK. A full-screen pager fragment can be laid over the content and is removed by back or
 * dismissPreview.
 */
package com.lorsatro.diy.gallery;

import android.animation.LayoutTransition;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lorsatro.diy.auth.InstaAuth;
import com.lorsatro.diy.international.WgcPref;
import com.lorsatro.diy.ui.UICreator;
import com.lorsatro.diy.ui.hlistview.HListView;
import com.lorsatro.diy.utils.FileUtil;
import com.lorsatro.mall.imge.Constants;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.WgcApp;
import com.lorsatro.mall.imge.util.ToastMaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryActivity extends FragmentActivity implements View.OnClickListener,
        MultiChoiceManager.Provider, PlatformActionListener {
    /**
     * Request code for the Instagram login screen; a RESULT_OK reply under it triggers
     * UPDATE_VIEW.
     */
    private static final int AUTH_REQUEST = 1;
    private static final int UPDATE_VIEW = 2;
    /**
     * Intent extra keys read by activityConfig. CHOICE_MODE takes SINGLE_CHOICE or MULTI_CHOICE
     * and defaults to multi; CHOICE_MAX and CHOICE_MIN default to Integer.MAX_VALUE and 0.
     */
    public static final String CHOICE_MODE = "choice_mode";
    public static final String CHOICE_MAX = "choice_max";
    public static final String CHOICE_MIN = "choice_min";
    /**
     * Key of the string list of picked URIs returned when the next button ends a multi-choice
     * pick.
     */
    public static final String RESULT_URIS = "result_uris";

    public static final String NAVI_RIGHT_TITLE = "right_navi_title";

    /**
     * Orientation extra holding an ActivityInfo.SCREEN_ORIENTATION value; landscape, the default,
     * also hides the title bar and goes full screen.
     */
    public static final String SCREEN_ORIENTATION = "screen_orientation";

    private HListView mPreListView;
    private SelectedAdapter mPreAdapter;
    private MultiChoiceManager mMultiChoiceManager;
    private PagerFragment mFragment;
    /**
     * True while the full-screen pager is shown, so back closes the preview instead of leaving.
     */
    private boolean isFullView;

    private View mFullView;
    /**
     * The selection strip is inflated from a view stub only in multi-choice mode, so it and the
     * strip list, title and adapter stay null in single-choice mode.
     */
    private View mPreView;

    private String mRightTitle;
    private TextView mPreTitle;
    private GalleryTabBar mTabBar;

    /**
     * Opens the Instagram login screen in landscape and waits for its result under AUTH_REQUEST.
     */
    @Deprecated
    public void authInstagram() {
        Intent i = new Intent(this, InstaAuth.class);
        i.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        startActivityForResult(i, AUTH_REQUEST);
    }

    /**
     * Single-choice exit. A non-image file only shows a toast and keeps the picker open; an image
     * may first warn about a small width, then comes back as the result intent's data URI.
     */
    public void signleFinish(String uri) {
        if(!FileUtil.isImage(uri)) {
            ToastMaster.showMiddleToast(this, R.string.pic_file_advise);
        }else {
            toastWarn(uri);
            Intent i = new Intent();
            Uri u = Uri.parse(uri);
            i.setData(u);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    private void toastWarn(String uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri.replaceFirst("file://", ""), options);
        if(options.outWidth<Constants.OUTWIDTH){//宽度过小时给出提示
            ToastMaster.showMiddleToast(this, R.string.pic_advise);
        }
    }

    /**
     * Opens the full-screen preview of list src at position pos. The list and index go into the
     * shared manager's hold fields; the pager fragment is created once and added only when not
     * already attached.
     */
    public void showPreview(List<MediaItem> src, int pos) {
        mFullView.setVisibility(View.VISIBLE);
        mMultiChoiceManager.setHoldList(src, pos);
        if (mFragment == null) {
            // Uses the framework fragment manager, not the support one that holds the tab
            // fragments, so the preview is added and removed apart from them.
            mFragment = (PagerFragment) android.app.Fragment.instantiate(this,
                    PagerFragment.class.getName());
        }
        if (!mFragment.isAdded()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.gallery_fullscreen, mFragment).commit();
        }
        isFullView = true;
    }

    /**
     * Hides and detaches the preview, then has the media fragment in the content area redraw its
     * views.
     */
    public void dismissPreview() {
        mFullView.setVisibility(View.GONE);
        if (mFragment != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(mFragment).commit();
        }
        isFullView = false;
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.gallery_content);
        if(frag instanceof MediaFragment) {
            ((MediaFragment)frag).onViewInvalidate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WgcApp.getInstance().print(getClass().getSimpleName());
        // Must run before setContentView, because requestWindowFeature is only accepted before
        // content is set, and because it builds the manager read just below.
        activityConfig(getIntent());
        setContentView(R.layout.activity_gallery);

        View backBtn = findViewById(R.id.gallery_navi_back);
        mFullView = findViewById(R.id.gallery_fullscreen);
        backBtn.setOnClickListener(this);

        final TextView rightBtn = (TextView) findViewById(R.id.gallery_navi_next);
        // The next button exists only for multi-choice picks; in single choice, a tap on a photo
        // returns it at once.
        if(mMultiChoiceManager.isMultiChoice()) {
            rightBtn.setOnClickListener(this);
            rightBtn.setText(mRightTitle);
        }else {
            rightBtn.setVisibility(View.GONE);
        }

        mTabBar = (GalleryTabBar) findViewById(R.id.gallery_navi_title);

        if(mMultiChoiceManager.isMultiChoice()) {
            // The stub inflates the selected-items strip; the LayoutTransition animates thumbnails
            // as they are added or removed.
            ViewStub stub = (ViewStub) findViewById(R.id.gallery_stub);
            mPreView = stub.inflate();
            mPreListView = (HListView) findViewById(R.id.gallery_preview_list);
            mPreListView.setSelector(new ColorDrawable(0));
            mPreTitle = (TextView)findViewById(R.id.gallery_preview_title);
            mPreListView.setLayoutTransition(new LayoutTransition());
            mPreAdapter = new SelectedAdapter(this);

            mPreListView.setAdapter(mPreAdapter);

        }

        // Adds the only tab, the photo library, already selected, so Tab.onTabSelected puts a
        // GalleryFragment into the content area.
        mTabBar.addTab(UICreator.createSelectableDrawable(this,
                R.drawable.photo_library_normal,
                R.drawable.photo_library_selected),
                R.drawable.gallery_tab_left,
                new Tab(this, GalleryFragment.class), true);
    }

    @Override
    public void onBackPressed() {
        // Back order: close the preview first, then let the media fragment step back from photos
        // to albums, and finish only when it declines.
        if(isFullView) {
            dismissPreview();
        }else {
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.gallery_content);
            if(frag instanceof MediaFragment) {
                if(!((MediaFragment)frag).onBackPressed()) {
                    finish();
                }
            }else {
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful Instagram login refreshes the view; other request codes and
        // unsuccessful results are ignored.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case AUTH_REQUEST:
                    mHandler.sendEmptyMessage(UPDATE_VIEW);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery_navi_back:
                onBackPressed();
                break;
            case R.id.gallery_navi_next:
                // getResultList gives null when nothing is selected, so with no selection nothing
                // is returned, even with a minimum of 0. Below the minimum, such as 2 picks with
                // min 3, the picker stays open.
                ArrayList<String> list = mMultiChoiceManager.getResultList();
                int min = mMultiChoiceManager.getChoiceMin();
                if(list == null || list.size() < min) {
                    if(list != null) {
                        int count = list.size();
                    }
                }else {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra(RESULT_URIS, list);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public MultiChoiceManager getMultiChoiceManager() {
        return mMultiChoiceManager;
    }

    /**
     * Reads the launch options, with defaults of landscape, multi-choice, no maximum and minimum
     * 0. With SINGLE_CHOICE the observer stays unset, so the strip code never runs.
     */
    private void activityConfig(Intent intent) {
        int orientation = intent.getIntExtra(SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setRequestedOrientation(orientation);
        if(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (intent.hasExtra(NAVI_RIGHT_TITLE)) {
            mRightTitle = intent.getStringExtra(NAVI_RIGHT_TITLE);
        }else {
            mRightTitle = getString(R.string.next);
        }

        mMultiChoiceManager = new MultiChoiceManager(this);
        int choiceMode =  intent.getIntExtra(CHOICE_MODE, MultiChoiceManager.MULTI_CHOICE);
        mMultiChoiceManager.setChoiceMode(choiceMode);
        if(choiceMode == MultiChoiceManager.MULTI_CHOICE) {
            mMultiChoiceManager.setChoiceObserver(new MyChoiceObserver());
        }
        int max = intent.getIntExtra(CHOICE_MAX, Integer.MAX_VALUE);
        int min = intent.getIntExtra(CHOICE_MIN, 0);
        mMultiChoiceManager.setChoiceLimit(max, min);

    }

    /**
     * Keeps the strip adapter in step with the manager and recolours the strip after each add or
     * remove; it is registered only in multi-choice mode, where the strip exists.
     */
    private class MyChoiceObserver implements MultiChoiceManager.ChoiceObserver {
        @Override
        public void onItemRemove(MediaItem item) {
            mPreAdapter.removeItem(item);
            updatePreview();
        }
        @Override
        public void onItemAdd(MediaItem item) {
            mPreAdapter.addItem(item);
            updatePreview();
        }
    }

    /**
     * Content of one tab: the fragment is instantiated from the class on first selection and then
     * reused, replacing whatever is in gallery_content.
     */
    public static class Tab {
        private Fragment mFragment;
        private final Class<?> mClazz;
        private final  GalleryActivity mActivity;

        public Tab(GalleryActivity activity, Class<?> clazz) {
            mActivity = activity;
            mClazz = clazz;
        }

        public void onTabSelected() {
            android.support.v4.app.FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
            if(mFragment == null) {
                mFragment = Fragment.instantiate(mActivity,
                        mClazz.getName());
            }
            ft.replace(R.id.gallery_content, mFragment).commit();
        }

        public void onTabUnSelected() {
        }
    }

    /**
     * Shows whether the minimum is met: with min 2, one pick gives a black strip and two give
     * green.
     */
    private void updatePreview() {
        int count = mMultiChoiceManager.getCount();
        if(count < mMultiChoiceManager.getChoiceMin()) {
            mPreView.setBackgroundResource(R.color.background_black);
        }else {
            mPreView.setBackgroundResource(R.color.background_green);
        }
    }


    /**
     * Bound to the thread that constructs the activity, so the login callbacks post UPDATE_VIEW
     * here and the media fragment is told to refresh on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_VIEW:
                    Fragment frag = getSupportFragmentManager()
                            .findFragmentById(R.id.gallery_content);
                    if(frag instanceof MediaFragment) {
                        ((MediaFragment)frag).onViewUpdated();
                    }
                    break;
            }
        }
    };

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // After a valid ShareSDK login, the platform's token is stored through WgcPref.setFBAuth
        // and the view is refreshed; onError and onCancel do nothing.
        if(platform.isValid()){
            String accessToken = platform.getDb().getToken();
            WgcPref.setFBAuth(accessToken);
            mHandler.sendEmptyMessage(UPDATE_VIEW);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * Callbacks the activity makes on the fragment in gallery_content: refresh after login, redraw
     * after the preview closes, and back handling that returns true when the press was consumed.
     */
    public interface MediaFragment {
        void onViewUpdated();
        void onViewInvalidate();
        boolean onBackPressed();
    }
}
