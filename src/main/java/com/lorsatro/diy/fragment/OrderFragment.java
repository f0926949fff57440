/*
 * Shows the user's orders and keeps each row's upload state current. A ResponseHandler turns an
 * "order_list" JSON response into OrderObj entries, then asks the bound upload service whether
 * each order still waits to upload. A broadcast receiver updates one order's upload status as
 * status broadcasts arrive. onCreateView registers the receiver and binds the service, and
 * onDestroyView undoes both, so they last as long as the view. List changes reach the screen
 * through the null-guarded notifyDataSetChanged.
 */
package com.lorsatro.diy.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsatro.diy.api.JsonHandler;
import com.lorsatro.diy.api.ResponseHandler;
import com.lorsatro.diy.api.model.OrderObj;
import com.lorsatro.diy.components.adapter.OrderAdapter;
import com.lorsatro.diy.utils.Util;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.service.IUploadService;
import com.lorsatro.mall.imge.service.UploadService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderFragment extends BaseFragment {
    private ListView                m_lvList    = null;
    private OrderAdapter            mAdapter    = null;
    /**
     * Created in onCreate and refilled in place by mOrderListHandler, so the adapter and the
     * receiver work on the same list object.
     */
    private ArrayList<OrderObj>           mList       = null;                                   // 订单列表
    private ImageView m_ivCS;

    private boolean                 mIsBind     = false;                                    // service是否已经启动

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; refreshStatus
     * reads it for every order.
     */
    private IUploadService          mService    = null;

    /**
     * On success the list is replaced, not merged: it is cleared, rebuilt from each object under
     * "order_list", given its upload flags, then handed to the adapter.
     */
    private ResponseHandler         mOrderListHandler  = new ResponseHandler() {
                                                                                                @Override
                                                                                                public void onSucceed(
                                                                                                        JSONObject content) {
                                                                                                    dismissProgress();
                                                                                                    mList.clear();
                                                                                                    List<JSONObject> temps = JsonHandler
                                                                                                            .parseList(content,
                                                                                                                    "order_list");
                                                                                                    for (JSONObject temp : temps) {
                                                                                                        mList.add(new OrderObj(temp));
                                                                                                    }
                                                                                                    // Upload flags are filled in before the adapter gets
                                                                                                    // the list, so rows are first drawn with them.
                                                                                                    refreshStatus();
                                                                                                    mAdapter.set(mList);
                                                                                                    ((TextView) getView()
                                                                                                            .findViewById(android.R.id.empty))
                                                                                                            .setText(R.string.empty_paid);
                                                                                                }

                                                                                                // On failure the previous orders stay; only the
                                                                                                // progress is dismissed and the empty text is set.
                                                                                                @Override
                                                                                                public void onFailed(
                                                                                                        int errorCode) {
                                                                                                    super.onFailed(errorCode);
                                                                                                    dismissProgress();
                                                                                                    ((TextView) getView()
                                                                                                            .findViewById(android.R.id.empty))
                                                                                                            .setText(R.string.empty_paid);
                                                                                                }

                                                                                            };
    /**
     * Acts only on the upload status action: the order id, read with default 0, picks the order,
     * and the serializable "status" extra becomes its status, which is null when the extra is
     * absent.
     */
    private BroadcastReceiver       mStatusReceiver    = new BroadcastReceiver() {

                                                                @Override
                                                                public void onReceive(Context context, Intent intent) {
                                                                    if (intent != null) {
                                                                        String action = intent.getAction();
                                                                        if ("com.lorsatro.diy.international.wgc.upload_status".equals(action)) {
                                                                            int orderid = intent.getIntExtra(
                                                                                    "orderId", 0);
                                                                            boolean isSuccess = intent.getBooleanExtra(
                                                                                    "success", true);
                                                                            UploadService.UploadStatus status = (UploadService.UploadStatus) intent
                                                                                    .getSerializableExtra("status");
                                                                            setOrderStatus(orderid, status);
                                                                            // Called even when no order matched the id, which
                                                                            // just redraws unchanged rows.
                                                                            notifyDataSetChanged();
                                                                        }
                                                                    }
                                                                }
                                                            };

    private ServiceConnection       mConnection = new ServiceConnection() {

                                                    @Override
                                                    public void onServiceConnected(ComponentName cn, IBinder iBinder) {
                                                        try {
                                                            // asInterface wraps the binder as an IUploadService;
                                                            // if that throws, the error is logged and mService
                                                            // keeps its previous value.
                                                            mService = IUploadService.Stub.asInterface(iBinder);
                                                        } catch (Exception e) {
                                                            Log.e("ServiceConnection", e.toString(), e);
                                                        }
                                                    }

                                                    @Override
                                                    public void onServiceDisconnected(ComponentName cn) {
                                                        // Once cleared, refreshStatus leaves every order's
                                                        // flag unchanged until the service connects again.
                                                        mService = null;
                                                    }

                                                };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new ArrayList<OrderObj>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_order, null);
        m_lvList = (ListView)root.findViewById(R.id.fragment_order_list);
        // The customer service button is the bar's right icon, as on the paid orders screen.
        m_ivCS = (ImageView)root.findViewById(R.id.nav_right_imgbtn);
        m_ivCS.setImageResource(R.drawable.icon_custom_service);
        m_ivCS.setVisibility(View.VISIBLE);
        // The button passes the activity to Util.callCustomerService.
        m_ivCS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.callCustomerService(getActivity());
            }
        });
        mAdapter = new OrderAdapter(getActivity());
        // The adapter calls back through this interface, and the fragment redraws the whole list.
        mAdapter.setCallback(new Callback() {
            @Override
            public void onCallback() {
                notifyDataSetChanged();
            }
        });
        m_lvList.setAdapter(mAdapter);
        m_lvList.setEmptyView(root.findViewById(android.R.id.empty));

        // 注册广播
        IntentFilter filter = new IntentFilter("com.lorsatro.diy.international.wgc.upload_status");
        filter.addAction("com.lorsatro.diy.international.wgc.order_status");
        // Registered on the activity, so the matching unregisterReceiver in onDestroyView must use
        // the activity too.
        getActivity().registerReceiver(mStatusReceiver, filter);
        // 绑定上传服务
        Intent intent = new Intent(getActivity(), UploadService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; mService is set only later,
        // when onServiceConnected arrives.
        getActivity().bindService(intent, mConnection, android.content.Context.BIND_AUTO_CREATE);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; unregistering a receiver that is not
        // registered throws IllegalArgumentException, so each must happen once per view.
        getActivity().unregisterReceiver(mStatusReceiver);
        if (mConnection != null) {
            // Unbinding does not trigger onServiceDisconnected, so mService keeps its last proxy.
            getActivity().unbindService(mConnection);
        }
    }

    @Override
    public void onDestroy() {
        // Nothing beyond the base class; the receiver and service are released in onDestroyView.
        super.onDestroy();
    }

    private void refreshStatus() {
        // Asks the service, order by order, whether each still waits to upload. A RemoteException
        // counts as not uploading; while mService is null the NullPointerException is caught and
        // that order keeps its flag.
        if (mConnection != null && mList != null) {
            for (OrderObj obj : mList) {
                try {
                    obj.isUploading = mService.orderWaitUpload(obj.mOrderId);
                } catch (RemoteException e) {
                    obj.isUploading = false;
                    e.printStackTrace();
                } catch (NullPointerException npe) {

                }
            }
        }
    }

    private void setOrderStatus(int orderid, UploadService.UploadStatus status) {
        // Updates only the first order with this id; an unknown id changes nothing.
        for (OrderObj order : mList) {
            if (order.mOrderId == orderid) {
                order.mUploadStatus = status;
                break;
            }
        }
    }

    private void notifyDataSetChanged() {
        // Skipped while no adapter exists.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getFragmentName() {
        return "OrderFragment";
    }

    /**
     * Implemented in onCreateView and given to the adapter so it can ask the fragment to redraw
     * the list.
     */
    public interface Callback {
        public void onCallback();
    }
}
