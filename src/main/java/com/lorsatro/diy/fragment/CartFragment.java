/*
 * Shows the locally stored cart and lets the user select, delete, share and order its items.
 * onCreate starts and binds UploadService, and onCreateView wires the views and runs LoadCartTask.
 * The loaded carts fill mList, the full cart, and mSubList, the working list the adapter shows.
 * Loading then queues a price query, whose reply arrives in doStuffWithResult and sets
 * isQueryPrice. Submitting either opens ConfirmOrderActivity at once or broadcasts an upload
 * request for fixed order id 999 and follows it through mStatusReceiver. In edit mode removals
 * touch only mSubList until RemoveCartTask deletes them from storage.
 */
package com.lorsatro.diy.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lorsatro.diy.ConfirmOrderActivity;
import com.lorsatro.diy.api.RequestParams;
import com.lorsatro.diy.api.model.PriceObj;
import com.lorsatro.diy.components.adapter.CartAdapter;
import com.lorsatro.diy.components.widget.MyProgressDialog;
import com.lorsatro.diy.design.DesignerCartModel;
import com.lorsatro.diy.model.Cart;
import com.lorsatro.diy.model.CustomCase;
import com.lorsatro.diy.model.Order;
import com.lorsatro.diy.store.CartHandler;
import com.lorsatro.diy.store.FileHandler;
import com.lorsatro.diy.utils.UIHelper;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.activity.LogonActivity;
import com.lorsatro.mall.imge.activity.PBIntroActivity;
import com.lorsatro.mall.imge.api.WgcApiManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.OrderProductList;
import com.lorsatro.mall.imge.api.javabeans.OrderProductUpload;
import com.lorsatro.mall.imge.api.javabeans.OrderQueryData;
import com.lorsatro.mall.imge.api.javabeans.QueryPriceData;
import com.lorsatro.mall.imge.api.javabeans.ShareCartData;
import com.lorsatro.mall.imge.service.IUploadService;
import com.lorsatro.mall.imge.service.UploadService;
import com.lorsatro.mall.imge.util.MyAnimations;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.widget.ShareCartView;
import com.lorsatro.mall.imge.widget.UploadDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>方法说明：购物车</p>
 **/
public class CartFragment extends BaseFragment implements WgcApiManager.TaskResultPicker {

    private static final String TAG = CartFragment.class.getSimpleName();

    /**
     * Codes for messages handled by LocalCallback on mHandler, which is also handed to
     * CartAdapter; REMOVE and CHOOSE expect a cart name String in obj, SHARE expects a Cart.
     */
    public static final int MESSAGE_CODE_REMOVE = 100;
    public static final int MESSAGE_CODE_CHOOSE = 200;
    public static final int MESSAGE_CODE_QUERY_PRICE = 300;
    public static final int MESSAGE_CODE_SHARE = 400;
    /**
     * Used only with startActivityForResult for the login screen; it shares the value 100 with
     * MESSAGE_CODE_REMOVE, but the two travel through onActivityResult and the Handler and never
     * meet.
     */
    private static final int REQUEST_CODE_LOGIN = 100;

    private ImageView m_ivHome;
    private TextView m_tvLeft;
    private TextView m_tvRight;
    private ListView m_lvList;
    private TextView m_tvSubmit;

    private View m_vFooter;
    private ImageView m_ivAllChoose;
    private LinearLayout lay_keep_order;
    private LinearLayout lay_all_choose;

    private CartAdapter mAdapter;
    private Handler mHandler;
    private LoadCartTask mLoadCartTask;
    private RemoveCartTask mRemoveCartTask;

    /**
     * Carts as last loaded or as committed after a removal; rebuilt from mSubList by
     * removeCartComplete and copied back into mSubList when edit mode is cancelled.
     */
    private ArrayList<Cart> mList;
    /**
     * Carts the adapter shows; selection, removal and price updates act on this list.
     */
    private ArrayList<Cart> mSubList;
    /**
     * Names removed from mSubList during edit mode, deleted from storage only when editing is
     * completed.
     */
    private ArrayList<String> mRemoveList;
    /**
     * True while edit mode is on; it switches the adapter's remove controls and hides the footer
     * and submit button.
     */
    private boolean mShowRemove;

    private Intent serviceIntent;
    /**
     * Guards unregisterReceiver in onDestroy, which throws for a receiver that was never
     * registered.
     */
    private boolean mIsRegisterReceiver = false;
    private boolean mIsBind = false;
    /**
     * Cleared before each upload and set only once every selected cart has uploaded;
     * hideUploadDialog shows the network error unless it is true.
     */
    private boolean mIsUpload = false;

    private UploadDialog mUploadDialog;

    private OrderQueryData mOrderQueryData;
    private List<OrderProductList> product_list = null;
    private Order mOrder = null;

    /**
     * Read when the view is built and when edit mode ends, so setShowHome must be called before
     * onCreateView.
     */
    private boolean mShowHome = false;
    /**
     * Select-all state; starts true, so every freshly loaded cart begins selected.
     */
    private boolean mIsChoose = true;
    /**
     * Becomes true only in doStuffWithResult and is not reset here; submit orders directly once it
     * is true and otherwise requests prices first.
     */
    private boolean isQueryPrice = false;   //标记是否重新请求价格

    /**
     * Share panel views; layShareTo slides in and out, and shareView and btnExit both close it.
     */
    private ShareCartView sharelayout;
    private RelativeLayout layShareTo;
    private View shareView;
    private Button btnExit;

    /**
     * 默认回调layShareTo
     */
    private PlatformActionListener onBackShareListener = new PlatformActionListener() {

        // Every outcome slides the share panel out over 300 ms before its toast, so the panel
        // closes whether sharing fails, completes or is cancelled.
        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {
            MyAnimations.startAnimationsOut(layShareTo, 300);
            ToastMaster.showMiddleToastLong(getActivity(), R.string.share_error);

        }

        @Override
        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            MyAnimations.startAnimationsOut(layShareTo, 300);
            ToastMaster.showMiddleToastLong(getActivity(), R.string.share_completed);

        }

        @Override
        public void onCancel(Platform arg0, int arg1) {
            MyAnimations.startAnimationsOut(layShareTo, 300);
            ToastMaster.showMiddleToastLong(getActivity(), R.string.share_canceled);
        }
    };
    /**
     * Filled by shareCart with the cover path, the .jpg copy handed to the share view, and the
     * product type.
     */
    private String pic_url = null;
    private String share_url = null;
    private String type;
    private Cart mShareCart;

    /**
     * The collections and Handler are created here because onCreateView and the load task use
     * them; the service is started as well as bound, so it keeps running after unbinding until
     * stopService is called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mOrderQueryData = new OrderQueryData();
        product_list = new LinkedList<OrderProductList>();
        mOrder = new Order();

        // Created on the main thread, so LocalCallback runs on the UI thread and may touch views
        // directly.
        mHandler = new Handler(new LocalCallback());
        mList = new ArrayList<Cart>();
        mSubList = new ArrayList<Cart>();
        mRemoveList = new ArrayList<String>();
        mShowRemove = false;

        serviceIntent = new Intent(getActivity(), UploadService.class);
        getActivity().startService(serviceIntent);
        // Binding triggers mConnection, which asks the service whether order 999 is still waiting
        // and resumes following it.
        getActivity().bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Cancelling the load task makes AsyncTask call onCancelled instead of onPostExecute, so
     * loadCartComplete never touches the destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mLoadCartTask != null) {
            mLoadCartTask.cancel(true);
        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Builds one OrderProductUpload per selected cart, with item id cartName_userId, the cover as
     * thumbnail and only the first photo as image. A cart counts as uploaded when its folder holds
     * a file named upload. Example: three carts, two with that file, gives 2 != 3, so all three
     * entries, uploaded or not, are sent to the service.
     */
    private void initOrderData(ArrayList<String> cartNames){
        ArrayList<Cart> mCartList = CartHandler.getCartListByNames(cartNames);
        try {
            // 拼接下单信息
            JSONArray pids_array = new JSONArray();
            final ArrayList<OrderProductUpload> uploadList = new ArrayList<OrderProductUpload>();
            for (Cart cart : mCartList){
                JSONObject mJsonObject = new JSONObject();
                OrderProductUpload mList = new OrderProductUpload();
                mList.setItem_id(cart.getCartName()+"_"+Session.getmInstance().getUserId());
                mList.setThumbnail(cart.getFileUrl()+ File.separator + cart.getCoverName());
                mList.setFileUrl(cart.getFileUrl());
                // getPhotoNames() must hold at least one name; an empty list throws here and ends
                // in the network error toast below.
                mList.setImgUrl(cart.getFileUrl()+ File.separator + cart.getPhotoNames().get(0)); // 默认只上传一张
                mList.setUpload(cart.isIsupload());//判断是否为已上传状态
                uploadList.add(mList);
            }
            ArrayList<OrderProductUpload> uploadedList = new ArrayList<OrderProductUpload>();
            // 检测是否全部上传，若没有则上传
            for (OrderProductUpload m : uploadList) {
                // This marker file, not the isupload flag, decides whether a cart is treated as
                // already uploaded.
                File file = new File(m.getFileUrl() + File.separator + "upload");
                if (file.exists()) {
                    uploadedList.add(m);
                }
            }

            if (uploadedList.size() == uploadList.size()) {//没有需要上传
                // getCartNames rebuilds from mSubList the same selected names the submit handler
                // passed in.
                intentTo(getCartNames());// 跳转
            } else {
                // 批量上传图片
                upLoadImg(uploadList);
                // The dialog opens after the broadcast, and mStatusReceiver updates and closes it.
                showUploadDialog(getString(R.string.pay_photo_upload_ing));
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            Toast.makeText(getActivity(), R.string.common_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示当前的上传进度框
     *
     * @param title
     */
    private void showUploadDialog(String title) {
        mUploadDialog = new UploadDialog(getActivity());
        mUploadDialog.setTitle(title);
        mUploadDialog.setCanceledOnTouchOutside(false);
        mUploadDialog.setCancelable(false);// 不自动消失
        mUploadDialog.show();
        mUploadDialog.setProressBar(0);
        // The "n of m" counter appears only when more than one cart is selected and starts at item
        // 1; progress starts at 0 and the dialog cannot be dismissed by the user.
        if (getCartNames().size() > 1) {// 多个时才显示
            mUploadDialog.setUploadNo(getCartNames().size(), 1,getActivity());
        }
    }

    /**
     * 初始化购物车分享控件
     */
    private void initShareView() {
        // Both the exit button and the shareView backdrop close the panel with the same 300 ms
        // animation.
        btnExit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MyAnimations.startAnimationsOut(layShareTo, 300);
            }
        });

        shareView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MyAnimations.startAnimationsOut(layShareTo, 300);
            }
        });
    }

    /**
     * Wires every control and starts loading; mAdapter is created near the end, and the click
     * handlers that use it can only run after this method returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_cart, null);
        layShareTo = (RelativeLayout) mView.findViewById(R.id.layShareTo);
        shareView = mView.findViewById(R.id.shareView);
        sharelayout = (ShareCartView) mView.findViewById(R.id.share_layout);
        btnExit = (Button) mView.findViewById(R.id.btn_exit);
        m_ivHome = (ImageView) mView.findViewById(R.id.fragment_cart_home);
        m_tvLeft = (TextView) mView.findViewById(R.id.fragment_cart_left);
        m_tvRight = (TextView) mView.findViewById(R.id.fragment_cart_right);
        m_lvList = (ListView) mView.findViewById(R.id.fragment_cart_list);
        m_tvSubmit = (TextView) mView.findViewById(R.id.fragment_cart_submit);

        // The footer with select-all and "keep ordering" is added to the ListView so it scrolls
        // after the last row; it stays hidden until loadCartComplete finds carts.
        m_vFooter = inflater.inflate(R.layout.footer_cart_list, null);
        m_ivAllChoose = (ImageView) m_vFooter.findViewById(R.id.footer_cart_choose);
        lay_keep_order = (LinearLayout) m_vFooter.findViewById(R.id.lay_keep_order);
        lay_all_choose = (LinearLayout) m_vFooter.findViewById(R.id.lay_all_choose);

        // Opens the intro screen and then asks Session to finish the current activity.
        lay_keep_order.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PBIntroActivity.class);
                startActivity(i);
                Session.getInstance().finshActivity();
            }
        });

        if (mShowHome) {
            m_ivHome.setVisibility(View.VISIBLE);
        } else {
            m_ivHome.setVisibility(View.GONE);
        }

        initShareView();

        m_ivHome.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Session.getInstance().finshActivity();
            }
        });
        mView.post(UIHelper.optimizeButton(m_ivHome, 0));

        // Cancels edit mode: mSubList is rebuilt from mList and mRemoveList cleared, so removed
        // rows come back and nothing is deleted from storage. Without the home button the host
        // activity is finished as well.
        m_tvLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mShowHome) {
                    m_ivHome.setVisibility(View.VISIBLE);
                } else {
                    getActivity().finish();
                }
                m_tvLeft.setVisibility(View.GONE);
                m_tvRight.setText(R.string.common_edit);
                mShowRemove = false;
                mRemoveList.clear();

                mSubList.clear();
                // Copies the items rather than sharing the list object, so later removals from
                // mSubList leave mList intact.
                for (Cart c : mList) {
                    mSubList.add(c);
                }
                mAdapter.setShowRemove(mShowRemove);
                mAdapter.set(mSubList);
                mAdapter.notifyDataSetChanged();
                m_vFooter.setVisibility(View.VISIBLE);
                m_tvSubmit.setVisibility(View.VISIBLE);
            }
        });
        // Toggles edit mode and does nothing on an empty cart. Leaving edit mode ("complete")
        // commits mRemoveList through RemoveCartTask; entering it hides the footer and submit
        // button so no order can be placed mid-edit.
        m_tvRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mList.isEmpty()) {
                    return;
                }
                if (mShowRemove) {
                    if (mShowHome) {
                        m_ivHome.setVisibility(View.VISIBLE);
                    }
                    m_tvLeft.setVisibility(View.GONE);
                    m_tvRight.setText(R.string.common_edit);
                    mShowRemove = false;

                    mAdapter.setShowRemove(mShowRemove);
                    // The task deletes these names from storage, and removeCartComplete then
                    // copies mSubList into mList and clears mRemoveList.
                    startRemoveCart(mRemoveList);

                    m_vFooter.setVisibility(View.VISIBLE);
                    m_tvSubmit.setVisibility(View.VISIBLE);

                } else {
                    if (mShowHome) {
                        m_ivHome.setVisibility(View.GONE);
                    }
                    m_tvLeft.setVisibility(View.VISIBLE);
                    m_tvRight.setText(R.string.common_complete);
                    mShowRemove = true;

                    mAdapter.setShowRemove(mShowRemove);

                    m_vFooter.setVisibility(View.GONE);
                    m_tvSubmit.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        // Hidden until loadCartComplete finds at least one cart.
        m_vFooter.setVisibility(View.GONE);
        // Flips mIsChoose and applies it to each cart in mSubList; when everything is selected, a
        // tap deselects all, and any other tap selects all.
        lay_all_choose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsChoose) {
                    mIsChoose = false;
                    m_ivAllChoose.setImageResource(R.drawable.icon_choice);
                } else {
                    mIsChoose = true;
                    m_ivAllChoose.setImageResource(R.drawable.icon_chosen);
                }
                for (Cart cart : mSubList) {
                    cart.setmIsSelected(mIsChoose);
                }
                mAdapter.set(mSubList);
                mAdapter.notifyDataSetChanged();
            }
        });
        // Collects the selected names in list order. None gives a toast; more than ten, e.g. 11,
        // is refused; one to ten proceed. A user without an id is sent to login first. Without a
        // finished price query the price request is queued instead, and the user must tap again.
        m_tvSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resets the label that hideUploadDialog changes after a failed upload.
                m_tvSubmit.setText(R.string.cart_order_submit);
                ArrayList<String> cartNames = new ArrayList<String>();
                for (Cart cart : mSubList) {
                    if (cart.ismIsSelected()) {
                        cartNames.add(cart.getCartName());
                    }
                }
                if (cartNames.size() > 0) {
                    if (cartNames.size() > 10) {
                        ToastMaster.showMiddleToast(getActivity(),R.string.diy_upload_limit);
                    } else {
                        if(Session.getInstance().getUserId() != null){
                            if (isQueryPrice) {
                                initOrderData(cartNames);
                            } else {
                                ToastMaster.showMiddleToast(getActivity(), R.string.common_loading);
                                mHandler.sendEmptyMessage(MESSAGE_CODE_QUERY_PRICE);
                            }
                        }else{
                            Intent i = new Intent(getActivity(), LogonActivity.class);
                            // The result returns through onActivityResult with REQUEST_CODE_LOGIN.
                            startActivityForResult(i , REQUEST_CODE_LOGIN);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.cart_no_product_tip, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The adapter receives mHandler, so row actions reach LocalCallback as messages.
        mAdapter = new CartAdapter(getActivity(), mHandler);
        mAdapter.setShowRemove(false);

        m_lvList.addFooterView(m_vFooter);
        m_lvList.setAdapter(mAdapter);
        // The empty view's text is set later in setListEmpty.
        m_lvList.setEmptyView(mView.findViewById(android.R.id.empty));

        startLoadCart();
        return mView;
    }

    /**
     * 主动上传
     *
     * @param mList
     */
    private void upLoadImg(ArrayList<OrderProductUpload> mList) {
        // Clears mIsUpload so any later hideUploadDialog reports failure unless the receiver sees
        // every upload finish. The request goes out as a broadcast limited to this package, with
        // the list, fixed order id 999 and the access token; the status receiver is registered
        // once and kept until onDestroy.
        mIsUpload = false;
        Log.i("upload_trace","=======upLoadImg==1=====");
        for (OrderProductUpload upload : mList){
            Log.i("upload_trace",upload.toString());
        }
        Intent uploadOrderIntent = new Intent();
        uploadOrderIntent.setAction("com.lorsatro.diy.international.intent.upload_order");
        uploadOrderIntent.setPackage(getActivity().getPackageName());
        // The same id 999 is checked in mStatusReceiver and passed to orderWaitUpload, tying this
        // screen to one pending upload.
        uploadOrderIntent.putExtra("orderId", 999);
        uploadOrderIntent.putExtra("upload_data", mList);
        uploadOrderIntent.putExtra("accesToken", Session.getmInstance().getAccesToken());
        getActivity().sendBroadcast(uploadOrderIntent);// 发送广播启动服务开始上传图片
        if (!mIsRegisterReceiver) {
            getActivity().registerReceiver(mStatusReceiver, new IntentFilter("com.lorsatro.diy.international.wgc.upload_status"));
            mIsRegisterReceiver = true;
        }
        Log.i("upload_trace","=======upLoadImg==2=====");
    }

    /**
     * When the service reports that order 999 is still waiting, registers the status receiver so
     * progress from an earlier upload is followed again.
     */
    private void waitUploadOrFail(boolean is){
        if(is){
            getActivity().registerReceiver(mStatusReceiver, new IntentFilter("com.lorsatro.diy.international.wgc.upload_status"));
            mIsRegisterReceiver = true;
        }
    }

    /**
     * Passes the selected cart names under the key cart_product_list.
     */
    private void intentTo(ArrayList<String> mCartNames) {
        // 准备发送的数据
        Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
        intent.putExtra("cart_product_list", mCartNames);
        startActivity(intent);
    }

    /**
     * Converts the binder through the AIDL stub and queries the pending upload; any remote failure
     * is logged, and mIsBind then stays false.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                IUploadService binder = IUploadService.Stub.asInterface(service);
                waitUploadOrFail(binder.orderWaitUpload(999));
                mIsBind = true;
            } catch (Exception e) {
                Log.e("ServiceConnection", e.toString(), e);
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            mIsBind = false;
        }
    };

    /**
     * Four cases, in order: a non-success UPLOADING status is a progress report; a success for
     * order 999 finishes only when every selected cart is counted; any other failure, another
     * order id or a null intent closes the dialog with the network error. A missing success extra
     * counts as success.
     */
    private BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int orderId = intent.getIntExtra("orderId", 0);
                boolean success = intent.getBooleanExtra("success", true);
                UploadService.UploadStatus status = (UploadService.UploadStatus) intent.getSerializableExtra("status");
                // Progress shows the item in work as successCount + 1; example: three carts with
                // one done shows "2 of 3".
                if (!success && status.mStatus == UploadService.Status.UPLOADING) {
                    mUploadDialog.setProressBar(status.mProgress);
                    mUploadDialog.setUploadNo(getCartNames().size(),status.mSuccessCount+1,getActivity());
                    return;
                }
                if (orderId == 999) { // 等待上传的服务结果
                    if (success) {
                        // Example: two selected carts with a success count of 1 do nothing; a
                        // count of 2 closes the dialog, opens confirmation and stops the service.
                        if (getCartNames().size() == status.mSuccessCount) {// 所有图片上传完毕
                            mIsUpload = true;
                            hideUploadDialog();
                            m_tvSubmit.setText(R.string.cart_order_submit);
                            // 上传图片成功
                            intentTo(getCartNames());// 跳转

                            if (serviceIntent != null) {
                                getActivity().stopService(serviceIntent);// 关闭上传图片的服务
                            }
                        }
                    } else {
                        mIsBind = false;
                        hideUploadDialog();
                    }
                } else {// 上传发生异常
                    mIsBind = false;
                    hideUploadDialog();
                }
            } else {
                mIsBind = false;
                hideUploadDialog();
            }
        }
    };


    /**
     * Reports the network error and switches the submit label unless mIsUpload was set; the dialog
     * is cancelled only if it exists and is showing.
     */
    private void hideUploadDialog() {
        if (!mIsUpload) {
            Toast.makeText(getActivity(), R.string.common_network_error, Toast.LENGTH_LONG).show();
            m_tvSubmit.setText(R.string.cart_order_submit2);
        }
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.cancel();
        }
    }

    /**
     * After a successful login the price query is only queued; it runs after this method returns,
     * so isQueryPrice here reflects an earlier reply, and ordering proceeds only if one had
     * already arrived.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_LOGIN){
            //重新查询购物车价格
            mHandler.sendEmptyMessage(MESSAGE_CODE_QUERY_PRICE);
            if (isQueryPrice) {
                initOrderData(getCartNames());
            }
        }
    }

    /**
     * Dispatches messages by code. Returning false lets the Handler's own handleMessage run too,
     * which does nothing for a plain Handler.
     */
    private class LocalCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_CODE_REMOVE : {
                    String name = (String) msg.obj;
                    removeCart(name);
                    break;
                }
                case MESSAGE_CODE_CHOOSE : {
                    String name = (String) msg.obj;
                    chooseCart(name);
                    break;
                }
                case MESSAGE_CODE_QUERY_PRICE :{
                    queryPrice();
                    break;
                }
                case MESSAGE_CODE_SHARE :{
                    if(msg.obj != null) {
                        share((Cart) msg.obj);
                    }
                    break;
                }
            }
            return false;
        }

        /**
         * Removes only the first cart with that name and stops at once; the break also matters
         * because the loop bound is cached before removal.
         */
        private void removeCart(String name) {
            for (int i = 0, size = mSubList.size(); i < size; ++i) {
                Cart cart = mSubList.get(i);
                if (cart.getCartName().equals(name)) {
                    mSubList.remove(i);
                    mRemoveList.add(name);
                    break;
                }
            }
            mAdapter.set(mSubList);
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Toggles one cart. Selecting it rechecks every cart to light the select-all icon;
         * deselecting always clears it. Example: three selected carts, one deselected, sets
         * mIsChoose false; reselecting it makes all three selected again and sets it true.
         */
        private void chooseCart(String name) {
            for (Cart cart : mSubList) {
                if (cart.getCartName().equals(name)) {
                    boolean select = !cart.ismIsSelected();
                    cart.setmIsSelected(select);
                    if (select) {
                        boolean isAll = true;
                        for (Cart c : mSubList) {
                            if (!c.ismIsSelected()) {
                                isAll = false;
                                break;
                            }
                        }
                        if (isAll) {
                            mIsChoose = true;
                            m_ivAllChoose.setImageResource(R.drawable.icon_chosen);
                        }
                    } else {
                        mIsChoose = false;
                        m_ivAllChoose.setImageResource(R.drawable.icon_choice);
                    }
                    break;
                }
            }
            mAdapter.set(mSubList);
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Sends one entry per cart in mList, not mSubList, each with count 1 and its page count.
         * DxPhoneShell carts add style and designer shell id, and PhoneShell carts add pid. This
         * fragment is the result picker, so the reply comes to doStuffWithResult. Any exception,
         * including a null category, is logged and no request is sent.
         */
        private void queryPrice() {
            try {
                JSONArray pids_array = new JSONArray();

                for (Cart cart : mList) {
                    JSONObject mJsonObject = new JSONObject();
                    mJsonObject.put("id", cart.getCartName());
                    String category  = cart.getCategory();
                    mJsonObject.put("count", 1);
                    int page = cart.getmProduct().getPageCount();
                    mJsonObject.put("pages", page);
                    if (category.equals("DxPhoneShell")) {
                        // For this category the product must be a DesignerCartModel, otherwise the
                        // cast throws and the whole query is skipped.
                        DesignerCartModel dcm = (DesignerCartModel) cart.getmProduct();
                        mJsonObject.put("style", dcm.getStyle());
                        mJsonObject.put("designer_phone_shell_id", dcm.getDesignerPhotoShellId());
                    } else if (category.equals("PhoneShell")) {
                        mJsonObject.put("pid", ((CustomCase) cart.getmProduct()).getPid());
                    }

                    pids_array.put(mJsonObject);
                }

                RequestParams requestParams = new RequestParams();
                requestParams.put("product_list", pids_array.toString());
                UrlConnection.getInstance(getActivity()).QueryPriceRequestcon(CartFragment.this, pids_array.toString(), null, "car");

            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
            }
        }

        /**
         * Any failure while sharing is printed and swallowed so the handler keeps running.
         */
        private void share(Cart cart) {
            try {
                shareCart(cart);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes effect on the home button only if called before onCreateView.
     */
    public void setShowHome(boolean showHome) {
        mShowHome = showHome;
    }

    /**
     * Returns a new list of the selected cart names in mSubList order on every call.
     */
    public ArrayList<String> getCartNames() {
        ArrayList<String> cartNames = new ArrayList<String>();
        for (Cart cart : mSubList) {
            if (cart.ismIsSelected()) {
                cartNames.add(cart.getCartName());
            }
        }
        return cartNames;
    }

    /**
     * Copies the cover into a file with ".jpg" appended to its path (cover c1 becomes c1.jpg) and
     * hands that copy to the share view. A failed copy shows the share error and leaves the panel
     * untouched; otherwise the panel slides in if hidden, or out if already visible.
     */
    private void shareCart(Cart cart){
        try {

            File dir = FileHandler.getRootDir("cart/" + cart.getCartName());
            pic_url = dir+"/"+cart.getCoverName();
            type = cart.getmProduct().getType();
            share_url = pic_url+".jpg";
            FileHandler.copyFile(pic_url,share_url);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            ToastMaster.showMiddleToastLong(getActivity(), R.string.share_error);
            return;
        }
        if(onBackShareListener != null) {
            ShareCartData shareCartData = Session.getInstance().getDiyShareInfo(getActivity());
            // Share link and text come from Session's stored share info.
            sharelayout.transformDate(shareCartData.getShare_url(), shareCartData.getShare(), share_url, type, onBackShareListener);

            if (layShareTo.getVisibility() == View.GONE) {
                MyAnimations.startAnimationsIn(layShareTo, 300);
            } else {
                MyAnimations.startAnimationsOut(layShareTo, 300);
            }
        }
    }

    /**
     * Cancels an unfinished load first, so at most one load delivers results.
     */
    private void startLoadCart() {
        if (mLoadCartTask != null && mLoadCartTask.getStatus() != AsyncTask.Status.FINISHED) {
            mLoadCartTask.cancel(true);
        }
        mLoadCartTask = new LoadCartTask(this);
        mLoadCartTask.execute();
    }

    /**
     * Static task holding an explicit fragment reference. It shows a progress dialog, reads the
     * stored carts in the background and hands them to loadCartComplete. Cancellation only
     * dismisses the dialog.
     */
    private static class LoadCartTask extends AsyncTask<Void, Void, ArrayList<Cart>> {

        private MyProgressDialog mMyProgressDialog;
        private CartFragment mContext;

        public LoadCartTask(CartFragment context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            mMyProgressDialog = new MyProgressDialog(mContext.getActivity(), mContext.getString(R.string.common_loading), this, true);
            mMyProgressDialog.show();
        }

        @Override
        protected ArrayList<Cart> doInBackground(Void... params) {
            try {
                ArrayList<Cart> list = CartHandler.getCartList();

                for (int i = 0, size = list.size(); i < size; ++i) {
                    // Each loaded cart takes the current select-all state and is marked as waiting
                    // for its price.
                    list.get(i).setmIsSelected(mContext.mIsChoose);
                    list.get(i).setmIsQueryPrice(true);
                }
                return list;
            } catch (Exception e) {
                Log.e("LoadCartTask", e.toString(), e);
            }
            // A null result is handled by loadCartComplete like an empty cart.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Cart> result) {
            if (mMyProgressDialog != null) {
                mMyProgressDialog.cancel();
            }
            mContext.loadCartComplete(result);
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
     * A null or empty result leaves both lists as they were and the footer hidden, and only sets
     * the empty text. Otherwise both lists receive the same Cart objects, so selection flags are
     * shared, and a price query is queued.
     */
    private void loadCartComplete(ArrayList<Cart> result) {
        if (result != null && result.size() > 0) {
            mList.clear();
            mList.addAll(result);

            mSubList.clear();
            mSubList.addAll(result);
            mAdapter.set(mSubList);
            mAdapter.notifyDataSetChanged();

            mHandler.sendEmptyMessage(MESSAGE_CODE_QUERY_PRICE);

            m_vFooter.setVisibility(View.VISIBLE);
        }
        setListEmpty();
    }

    private void setListEmpty() {
        // Requires the fragment's view to exist.
        TextView tvEmpty = (TextView) getView().findViewById(android.R.id.empty);
        tvEmpty.setText(R.string.empty_cart);
    }

    /**
     * An empty list starts no task; an unfinished earlier removal is cancelled before the new one
     * starts.
     */
    private void startRemoveCart(ArrayList<String> mList) {
        if (mList.size() > 0) {
            if (mRemoveCartTask != null && mRemoveCartTask.getStatus() != AsyncTask.Status.FINISHED) {
                mRemoveCartTask.cancel(true);
            }
            mRemoveCartTask = new RemoveCartTask(this);
            mRemoveCartTask.execute(mList);
        }
    }

    /**
     * Deletes each name from storage in order. The first exception stops the loop and returns
     * false, and names already deleted stay deleted.
     */
    private static class RemoveCartTask extends AsyncTask<ArrayList<String>, Void, Boolean> {

        private MyProgressDialog mMyProgressDialog;
        private CartFragment mContext;

        public RemoveCartTask(CartFragment context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            mMyProgressDialog = new MyProgressDialog(mContext.getActivity(), mContext.getString(R.string.common_remove_ing), this, true);
            mMyProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(ArrayList<String>... params) {
            try {
                ArrayList<String> list = params[0];
                for (String name : list) {
                    CartHandler.removeCart(name);
                }
                return true;
            } catch (Exception e) {
                Log.d("RemoveCartTask", e.toString(), e);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (mMyProgressDialog != null) {
                mMyProgressDialog.cancel();
            }

            mContext.removeCartComplete(result);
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
     * mRemoveList is cleared on both outcomes. Only on success does mList take mSubList's items;
     * on failure mList keeps the old carts while mSubList already lacks them.
     */
    private void removeCartComplete(boolean result) {
        mRemoveList.clear();
        if (result) {
            mList.clear();
            for (Cart c : mSubList) {
                mList.add(c);
            }
            if (mList.size() > 0) {
                m_vFooter.setVisibility(View.VISIBLE);
            } else {
                m_vFooter.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Each cart in mSubList needs an entry under its name in mUnitPriceMap; its unit price and
     * description are copied and its pending flag is cleared.
     */
    private void updateCartPrice(PriceObj price) {
        for (Cart cart : mSubList) {
            PriceObj.UnitPriceObj obj = price.mUnitPriceMap.get(cart.getCartName());
            cart.setmPrice(obj.mUnitPrice);
            cart.setmPriceDesc(obj.mUnitPriceDesc);
            cart.setmIsQueryPrice(false);
        }
        mAdapter.set(mSubList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public String getFragmentName() {
        return "CartFragment";
    }

    @Override
    public void onPrepareExecute(ApiRequest request) {

    }

    /**
     * Casts the reply to a price response, fills a PriceObj from it, updates the rows and only
     * then marks the prices as queried.
     */
    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse result) {
        DataResponse<QueryPriceData> mResponse = (DataResponse<QueryPriceData>) result;

        // 页面更新数据
        PriceObj priceO = new PriceObj();
        priceO.mExpressPrice = mResponse.getData().getExpress_price();
        priceO.mTotalPrice = mResponse.getData().getTotal_price();
        priceO.mTotalPriceDesc = mResponse.getData().getTotal_price_description();
        priceO.setUnitPriceMap(mResponse.getData().getOrder());

        updateCartPrice(priceO);
        isQueryPrice = true;
    }

    /**
     * A request with no result leaves isQueryPrice unchanged, so submit keeps asking for prices.
     */
    @Override
    public void doStuffWithNoResult(ApiRequest request, Throwable error) {

    }

    /**
     * Shows the server's error text as a toast.
     */
    @Override
    public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
        ToastMaster.showMiddleToast(getActivity(), resultDesc);
    }

    /**
     * Hides the share panel each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyAnimations.startAnimationsOut(layShareTo, 300);
    }

    /**
     * Unbinds, unregisters the status receiver only if it was registered, and stops the upload
     * service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serviceIntent != null) {
            getActivity().unbindService(mConnection);
            mIsBind = false;
        }
        if (mIsRegisterReceiver) {
            getActivity().unregisterReceiver(mStatusReceiver);
            mIsRegisterReceiver = false;
        }
        if (serviceIntent != null) {
            getActivity().stopService(serviceIntent);
        }
    }
}
