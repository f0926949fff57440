/*
 * Home screen of the DIY section. On creation it shows first-run guide images, binds views and
 * clicks, and fills the signed-in panel and the draft, cart and unpaid badges. It also asks for
 * the tip banner text and either shows a cached update prompt or asks the server for the latest
 * client. Replies arrive in doStuffWithResult, which tells them apart by request type. Tiles that
 * need an account send signed-out users to LogonActivity with a request code, and onActivityResult
 * opens the chosen screen once login returns RESULT_OK. The panel and badges are redrawn in
 * onResume, and Back must be pressed twice within three seconds to exit.
 */
package com.lorsatro.mall.imge.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsatro.diy.CartActivity;
import com.lorsatro.diy.DraftsActivity;
import com.lorsatro.diy.OrderDetailActivity;
import com.lorsatro.diy.PayingActivity;
import com.lorsatro.diy.store.CartHandler;
import com.lorsatro.diy.store.DraftHandler;
import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.WgcApiManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.DiyData;
import com.lorsatro.mall.imge.api.javabeans.DiyRequest;
import com.lorsatro.mall.imge.api.javabeans.LatestClientData;
import com.lorsatro.mall.imge.api.javabeans.LatestClientRequest;
import com.lorsatro.mall.imge.service.UploadService;
import com.lorsatro.mall.imge.util.GuideToolsUtils;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.UpdateManager;
import com.lorsatro.mall.imge.util.Utils;
import com.lorsatro.mall.imge.widget.BindPhoneCustomDialog;
import com.lorsatro.mall.imge.widget.CommonDialog;
import com.lorsatro.mall.imge.widget.RoundImageView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DiyMainActivity extends BaseActivity {
    /**
     * Shared loader instance, used here only to load the signed-in user's avatar URL into
     * iv_me_headicon.
     */
    protected ImageLoader       imageLoader             = ImageLoader.getInstance();
    private LatestClientData    mLatestClientData       = null;
    private RelativeLayout      lay_diy_start, lay_diy_unpay, lay_diy_drafts, lay_diy_paid, lay_diy_cart, lay_diy_contact, to_my_code_fl,
            layout_tip, rl_message;
    private LinearLayout        lay_me_logon_in, lay_me_unlogon;
    private Button              btn_me_logon;
    private TextView            tv_tips, tv_me_name, home_title_des, home_title_des2;
    private ImageView           to_code_iv;
    private TextView            tv_diy_cart_count, tv_diy_drafts_count, tv_diy_unpay_count;
    private TextView            tip_des3_tv;
    private RoundImageView      iv_me_headicon;
    /**
     * Request codes for LogonActivity. onActivityResult maps each one back to the screen the user
     * first tapped, so login can continue straight to it.
     */
    private static final int    LOGON_ACTIVITY_UNPAY    = 10;
    private static final int    LOGON_ACTIVITY_PAID     = 11;
    private static final int    LOGON_ACTIVITY_CART     = 12;
    private static final int    LOGON_ACTIVITY_TO_LOGIN = 13;
    private CommonDialog        mCommonDialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diy_native);
        // Guide images are set only when the session value reads 0. Utils.isZh picks the _cn
        // drawable pair or else the _hk pair.
        if (Session.getInstance().isMainActiviyInt() == 0) {
            if (Utils.isZh(this)) {
                GuideToolsUtils.setGuidImage(this, R.id.r1, R.drawable.guide_imge_01_cn, R.drawable.guide_imge_02_cn);
            } else {
                GuideToolsUtils.setGuidImage(this, R.id.r1, R.drawable.guide_imge_01_hk, R.drawable.guide_imge_02_hk);
            }
        }
        // The init calls must run in this order, because the other three use the view fields that
        // initView assigns; run earlier, they would dereference null.
        initView();
        initListeners();
        initMore();
        initCount();
        // The tip banner's text comes with the DIY request's reply (doStuffWithResult).
        UrlConnection.getInstance(this).DiyRequest(this, false);
        // If no check has been done yet and update data is cached, the prompt is built from the
        // cache, and only when isNewVer is true. In every other case (a check was already done, or
        // nothing is cached) a latestdiyclient request is sent instead.
        if (Session.getmInstance().isCheckUpdate() == false && Session.getmInstance().getLatestClientData() != null) {
            if (Session.getmInstance().isCheckUpdate() == false && Session.getInstance().isNewVer()) {
                if (Session.getmInstance().getLatestClientData() != null) {
                    new UpdateManager(this, this).dialogShow(Session.getmInstance().getLatestClientData());
                }
            }
        } else {
            // 检查更新
            String versionCode = Session.getmInstance().getvCode();
            // The reply to this request is not a DiyRequest, so it lands in the else branch of
            // doStuffWithResult, which saves it and may show the update dialog.
            LatestClientRequest request = new LatestClientRequest();
            request.setMethodName("m=phone&a=latestdiyclient&source=wgc_android&");
            request.setVersion_code(versionCode);
            WgcApiManager.executeTask(this, request, this, false, "MAIN_TG");
        }
        // Runs after the view setup, so a signed-in user with an unverified phone sees the bind
        // prompt on top of the finished home screen.
        checkPhoneState();
        startUploadService();
    }

    private void initView() {
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        layout_tip = (RelativeLayout) findViewById(R.id.layout_tip);
        lay_diy_start = (RelativeLayout) findViewById(R.id.lay_diy_start);
        lay_diy_unpay = (RelativeLayout) findViewById(R.id.lay_diy_unpay);
        lay_diy_drafts = (RelativeLayout) findViewById(R.id.lay_diy_drafts);
        lay_diy_paid = (RelativeLayout) findViewById(R.id.lay_diy_paid);
        lay_diy_cart = (RelativeLayout) findViewById(R.id.lay_diy_cart);
        lay_diy_contact = (RelativeLayout) findViewById(R.id.lay_diy_contact);
        rl_message = (RelativeLayout) findViewById(R.id.rl_message);
        to_my_code_fl = (RelativeLayout) findViewById(R.id.layout_tip2);
        tv_diy_cart_count = (TextView) findViewById(R.id.tv_diy_item_count_cart);
        tv_diy_drafts_count = (TextView) findViewById(R.id.tv_diy_item_count_drafts);
        tv_diy_unpay_count = (TextView) findViewById(R.id.tv_diy_item_count_unpay);
        lay_me_unlogon = (LinearLayout) findViewById(R.id.lay_unlogon);
        lay_me_logon_in = (LinearLayout) findViewById(R.id.lay_me_logon_in);
        btn_me_logon = (Button) findViewById(R.id.btn_me_logon);
        tv_me_name = (TextView) findViewById(R.id.tv_me_name);
        iv_me_headicon = (RoundImageView) findViewById(R.id.iv_me_image_icon);
        to_code_iv = (ImageView) findViewById(R.id.to_code_iv);
        home_title_des = (TextView) findViewById(R.id.home_title_des);
        home_title_des2 = (TextView) findViewById(R.id.home_title_des2);
        home_title_des.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        if (Utils.isZh(this)) {
            to_code_iv.setBackgroundResource(R.drawable.home_free);
        } else {
            to_code_iv.setBackgroundResource(R.drawable.home_free_hk);
        }
    }

    /**
     * Looks for UploadService among running services by class name. If it is found, a broadcast is
     * sent; if not, the service is started through UploadService.actionStart.
     */
    private void startUploadService() {
        String className = UploadService.class.getName();
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so the scan cannot miss a match
        // because of a size limit.
        List<ActivityManager.RunningServiceInfo> mRunningServiceInfos = am.getRunningServices(Integer.MAX_VALUE);
        boolean serviceStart = false;
        int count = mRunningServiceInfos.size();
        for (int i = 0; i < count; i++) {
            if (mRunningServiceInfos.get(i).service.getClassName().equals(className)) {
                serviceStart = true;
                break;
            }
        }
        // This Intent has no action, component or extras, and it is the one broadcast when the
        // service is already running.
        Intent intent = new Intent();
        if (serviceStart) {
            sendBroadcast(intent);
        } else {
            // 上传
            UploadService.actionStart(this);
        }
    }

    private void initListeners() {
        lay_diy_start.setOnClickListener(onClickListener);
        lay_diy_unpay.setOnClickListener(onClickListener);
        lay_diy_drafts.setOnClickListener(onClickListener);
        lay_diy_paid.setOnClickListener(onClickListener);
        lay_diy_cart.setOnClickListener(onClickListener);
        lay_diy_contact.setOnClickListener(onClickListener);
        btn_me_logon.setOnClickListener(onClickListener);
        lay_me_logon_in.setOnClickListener(onClickListener);
        rl_message.setOnClickListener(onClickListener);
        to_my_code_fl.setOnClickListener(onClickListener);
        to_code_iv.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves every clickable view and dispatches on the view id; ids with no case
     * fall through to default and do nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.rl_message:
                // This branch uses isEmpty, so an empty user id counts as signed out here, while
                // the other branches below test only for null.
                if (TextUtils.isEmpty(Session.getInstance().getUserId())) {
                    ToastMaster.showMiddleToast(getApplication(), R.string.token_error);
                } else {
                    openActivity(MyMessageActivity.class);
                    // The new-message flag is cleared only after MyMessageActivity has been
                    // opened.
                    Session.getInstance().setMyMessageNew(false);
                }
                break;
            case R.id.lay_me_logon_in:
                openActivity(AccountActivity.class);
                break;
            case R.id.btn_me_logon:
                Intent i = new Intent(DiyMainActivity.this, LogonActivity.class);
                startActivityForResult(i, LOGON_ACTIVITY_TO_LOGIN);
                break;
            // The banner and the code image act the same way. Signed-in users get
            // MyCouponsActivity; others log in with LOGON_ACTIVITY_TO_LOGIN, and after that login
            // only checkPhoneState runs and coupons are not opened.
            case R.id.layout_tip2:
                if (Session.getInstance().getUserId() != null) {
                    openActivity(MyCouponsActivity.class);
                } else {
                    Intent intent2 = new Intent(DiyMainActivity.this, LogonActivity.class);
                    startActivityForResult(intent2, LOGON_ACTIVITY_TO_LOGIN);
                }
                break;
            case R.id.to_code_iv:
                if (Session.getInstance().getUserId() != null) {
                    openActivity(MyCouponsActivity.class);
                } else {
                    Intent intent2 = new Intent(DiyMainActivity.this, LogonActivity.class);
                    startActivityForResult(intent2, LOGON_ACTIVITY_TO_LOGIN);
                }
                break;
            // Start, drafts and contact open without a login check.
            case R.id.lay_diy_start:
                openActivity(PBIntroActivity.class);
                break;
            case R.id.lay_diy_unpay:
                // 判断是否登陆
                if (Session.getInstance().getUserId() != null) {
                    // After a login done under LOGON_ACTIVITY_UNPAY, onActivityResult opens this
                    // same screen.
                    openActivity(PayingActivity.class);
                } else {
                    Intent intent = new Intent(DiyMainActivity.this, LogonActivity.class);
                    startActivityForResult(intent, LOGON_ACTIVITY_UNPAY);
                }
                break;
            case R.id.lay_diy_drafts:
                openActivity(DraftsActivity.class);
                break;
            case R.id.lay_diy_paid:
                // 判断是否登陆
                if (Session.getInstance().getUserId() != null) {
                    openActivity(OrderDetailActivity.class);
                } else {
                    Intent intent = new Intent(DiyMainActivity.this, LogonActivity.class);
                    startActivityForResult(intent, LOGON_ACTIVITY_PAID);
                }
                break;
            case R.id.lay_diy_cart:
                // 判断是否登陆
                if (Session.getInstance().getUserId() != null) {
                    openActivity(CartActivity.class);
                } else {
                    Intent intent = new Intent(DiyMainActivity.this, LogonActivity.class);
                    startActivityForResult(intent, LOGON_ACTIVITY_CART);
                }
                break;
            case R.id.lay_diy_contact:
                openActivity(AboutWgcActivity.class);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Shows exactly one of the two panels, chosen by whether the session user id is null; nickname
     * and avatar are filled only in the signed-in case.
     */
    public void initMore() {
        if (Session.getInstance().getUserId() != null) {
            lay_me_logon_in.setVisibility(View.VISIBLE);
            lay_me_unlogon.setVisibility(View.GONE);
            tv_me_name.setText(Session.getInstance().getUserNick());
            imageLoader.displayImage(Session.getInstance().getUserIcon(), iv_me_headicon);
        } else {
            lay_me_logon_in.setVisibility(View.GONE);
            lay_me_unlogon.setVisibility(View.VISIBLE);
        }
    }

    private void checkPhoneState() {
        // Only signed-in users are checked, and the dialog appears whenever the verified flag is
        // anything other than 1.
        if (Session.getInstance().getUserId() != null) {
            Session s = Session.getInstance();
            // 1 means the phone number has been verified
            if (s.getUserPhoneV() != 1) {
                showAlertDialog();
            }
        }

    }

    /**
     * The positive button (dialog_no_bind) only closes the dialog; the negative button
     * (dialog_bind) opens VerifyPhoneActivity and then closes it.
     */
    private void showAlertDialog() {
        BindPhoneCustomDialog.Builder builder = new BindPhoneCustomDialog.Builder(this);
        builder.setMessage(R.string.dialog_content);
        builder.setTitle(R.string.dialog_title);
        builder.setPositiveButton(R.string.dialog_no_bind, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.dialog_bind, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                openActivity(VerifyPhoneActivity.class);
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The panel and badges are rebuilt on every return to this screen, so login, draft and
        // cart changes made on other screens show up.
        initMore();
        initCount();
    }

    /**
     * Each badge is shown only for a count above zero and hidden otherwise. For example, 2 drafts
     * shows "2", and an empty cart hides the cart badge.
     */
    private void initCount() {

        if (DraftHandler.getDraftCount() > 0) {
            tv_diy_drafts_count.setVisibility(View.VISIBLE);
            tv_diy_drafts_count.setText(DraftHandler.getDraftCount() + "");
        } else {
            tv_diy_drafts_count.setVisibility(View.GONE);
        }
        if (CartHandler.getCartListCount() > 0) {
            tv_diy_cart_count.setVisibility(View.VISIBLE);
            tv_diy_cart_count.setText(CartHandler.getCartListCount() + "");
        } else {
            tv_diy_cart_count.setVisibility(View.GONE);
        }
        if (Session.getInstance().getUserId() != null) {
            // getUserNotPaid must hold a decimal integer whenever a user id is set, because
            // Integer.parseInt throws NumberFormatException on anything else. "3" shows the badge
            // with "3"; "0" hides it.
            if (Integer.parseInt(Session.getInstance().getUserNotPaid()) > 0) {
                tv_diy_unpay_count.setVisibility(View.VISIBLE);
                tv_diy_unpay_count.setText(Session.getInstance().getUserNotPaid());
            } else {
                tv_diy_unpay_count.setVisibility(View.GONE);
            }
        } else {
            tv_diy_unpay_count.setVisibility(View.GONE);
        }
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse result) {
        super.doStuffWithResult(request, result);
        // Only DiyRequest is told apart by type; every other reply is cast as update data.
        if (request instanceof DiyRequest) {
            DataResponse<DiyData> response = (DataResponse<DiyData>) result;
            if (response.getData() != null) {
                if (!TextUtils.isEmpty(response.getData().getTip())) {
                    // The two ideographic spaces in front indent the first line of the tip. The
                    // banner is shown only for a non-empty tip and is never hidden again here.
                    tv_tips.setText("　　" + response.getData().getTip());
                    layout_tip.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // With update data present, it is saved with true and the update dialog is shown. A
            // null reply or missing data saves null with false.
            if (result != null && ((DataResponse<LatestClientData>) result).getData() != null) {
                Session.getInstance().saveLastUpdateInfo((((DataResponse<LatestClientData>) result).getData()), true);
                new UpdateManager(this, this).dialogShow((((DataResponse<LatestClientData>) result).getData()));
            } else {
                Session.getInstance().saveLastUpdateInfo(null, false);
            }
        }
    }

    @Override
    public void doStuffWithNoResult(ApiRequest request, Throwable e) {
        super.doStuffWithNoResult(request, e);
    }

    @Override
    public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
        super.doStuffWithResponseError(request, resultDesc);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK continues the flow; a cancelled login leaves the user on this screen with
        // nothing opened.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case LOGON_ACTIVITY_UNPAY:
                openActivity(PayingActivity.class);
                // Of the four login paths, only UNPAY and TO_LOGIN run the phone check afterwards.
                checkPhoneState();
                break;
            case LOGON_ACTIVITY_PAID:
                openActivity(OrderDetailActivity.class);
                break;
            case LOGON_ACTIVITY_CART:
                openActivity(CartActivity.class);
                break;
            case LOGON_ACTIVITY_TO_LOGIN:
                checkPhoneState();
                break;
            default:
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to exitActivity; every other key returns false.
        boolean isExit = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            isExit = true;
        }
        return isExit;
    }

    /**
     * Set true on each Back press and reset to false by a timer 3000 ms later, marking the window
     * in which a second press exits.
     */
    private boolean isWaitingExit = false;

    /**
     * The first press shows the double_click_exit toast. A second press inside the window stops
     * UploadService, sends Utils.sendBocast with true, cancels the toast and finishes. Example:
     * presses at 0 s and 2 s exit; presses at 0 s and 4 s just show the toast twice.
     */
    private void exitActivity() {
        if (isWaitingExit) {
            Intent mIntent = new Intent(this, UploadService.class);
            stopService(mIntent);
            Utils.sendBocast(this, true);
            ToastMaster.cancelToast();
            this.finish();
            System.gc();
        } else {
            ToastMaster.showMiddleToast(this, R.string.double_click_exit);
        }
        // Each press, including the one that exits, sets the flag and schedules a new Timer of its
        // own.
        isWaitingExit = true;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's background thread; cancel ends that thread once the flag is
                // cleared.
                isWaitingExit = false;
                timer.cancel();

            }
        }, 3000);
    }

}
