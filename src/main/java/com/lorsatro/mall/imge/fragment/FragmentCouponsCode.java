/*
 * Shows an editable list of coupon codes for an order, checks each typed code with the server and
 * hands the result back to the launching activity. The list lives in coupons_code, which may be
 * replaced by the list inside the MyCouponsUsedData passed in the intent. The adapter rebuilds a
 * row per entry and writes typed text straight back into that entry. postCode routes a code by its
 * length to one of two requests, and doStuffWithResult turns the answer into list changes.
 * rightClick puts the data object into the activity result and closes the activity.
 */
package com.lorsatro.mall.imge.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.CouponsCode;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsCodeData;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsCodeRequest;
import com.lorsatro.mall.imge.api.javabeans.MyCouponsUsedData;
import com.lorsatro.mall.imge.api.javabeans.UpInvitationCodeData;
import com.lorsatro.mall.imge.api.javabeans.UpInvitationCodeRequest;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.Utils;
import com.lorsatro.mall.imge.widget.ScrollListView;

import java.util.LinkedList;
import java.util.List;

/**
 * 优惠码界面
 */
public class FragmentCouponsCode extends BaseFragment {
    private static String TAG = "FragmentCouponsCode";
    private CouponsCodeAdapter mAdapter = new CouponsCodeAdapter();

    private RelativeLayout layPlusCode;
    private ScrollListView lvCode;
    private TextView tvTip;
    /**
     * When set, a successful coupon-code response in doStuffWithResult ends by calling rightClick,
     * so the screen returns its result right after the check.
     */
    public boolean isRightClick = false;


    /**
     * Starts as an empty object and is replaced by the intent extra if one is present; its maximum
     * count and used-code list decide whether another blank row may be added, and it is the object
     * sent back by rightClick.
     */
    public MyCouponsUsedData myCouponsUsedData = new MyCouponsUsedData();
    // 优惠券总列表（包括从服务器上请求到的优惠券，以及自己输入的优惠券）
    public List<CouponsCode> coupons_code = new LinkedList<CouponsCode>();

    /**
     * Order number from the intent, sent with 15-character code checks; stays null when the extra
     * is absent.
     */
    private String order_no = null;

    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coupons_code, container, false);
    }

    /**
     * Returns false and submits the code when the last row is editable and holds text, so leaving
     * waits for that check; otherwise returns true. The list must hold at least one entry, since
     * the last element is read without a size check.
     */
    public boolean canReturn() {

        CouponsCode code = coupons_code.get(coupons_code.size() - 1);
        Log.d(TAG, "sonzer_当前列表最后一个优惠码:" + code.toString());
        if (code.isClickEditText() && !TextUtils.isEmpty(code.getCode())) {
            postCode(code.getCode());
            return false;
        }
        return true;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both extras are read before initView, so the adapter already sees the passed-in list
        // when it is attached.
        order_no = getActivity().getIntent().getStringExtra("my_coupons_order_no");
        if (getActivity().getIntent().getSerializableExtra("my_coupons_userd") != null) {
            myCouponsUsedData = (MyCouponsUsedData) getActivity().getIntent().getSerializableExtra("my_coupons_userd");
            coupons_code = myCouponsUsedData.getCoupons_code();
            Log.d(TAG, "sonzer_当前传入的优惠码：" + coupons_code);
        }
        initView();
    }


    // 初始化
    private void initView() {
        layPlusCode = (RelativeLayout) getView().findViewById(R.id.lay_coupons);
        lvCode = (ScrollListView) getView().findViewById(R.id.lv_coupons_code_list);
        lvCode.setAdapter(mAdapter);
        lvCode.setDivider(null);


        // Footer line under the list that shows the server's error text from
        // doStuffWithResponseError; it is cleared on delete, on the clear icon and on a successful
        // check.
        tvTip = new TextView(getActivity());
        tvTip.setText("");
        tvTip.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        // Padding is 20dp on the left and 10dp at the bottom, converted to pixels for the current
        // screen.
        tvTip.setPadding(Utils.convertDipOrPx(getActivity(), 20), 0, 0,
                Utils.convertDipOrPx(getActivity(), 10));
        tvTip.setTextColor(getActivity().getResources().getColor(R.color.color_text_selected));
        lvCode.addFooterView(tvTip);


        layPlusCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "sonzer_最多可以有" + myCouponsUsedData.getMaxCouponsCount() +
                        "优惠码，目前已有" + myCouponsUsedData.getUsedCouponsCode().size() + "张");
                Log.d(TAG, "sonzer_当前优惠码列表上有：" +
                        coupons_code);
                // A new row is allowed only while the maximum exceeds the number of used codes;
                // for example a maximum of 3 with 2 used passes, while 3 used shows the limit
                // toast.
                if (myCouponsUsedData.getMaxCouponsCount() > myCouponsUsedData.getUsedCouponsCode().size()) {
                    // 把最后一个位置的填充值传回去，自动判空，判断是调换还是增加、
                    CouponsCode code = coupons_code.get(mAdapter.getCount() - 1);
                    String curCode = code.getCode();
                    if (code.isClickEditText())
                        postCode(curCode);
                    else {
                        coupons_code.add(newCode());
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastMaster.showMiddleToast(getActivity(),
                            getString(R.string.my_coupons_code_toast_y, myCouponsUsedData.getMaxCouponsCount()));

                }

            }
        });
    }

    // 创建新优惠码对象
    private CouponsCode newCode() {
        CouponsCode codeEmpty = new CouponsCode();
        codeEmpty.setClickEditText(true);
        codeEmpty.setCode("");
        codeEmpty.setMoney(0);
        return codeEmpty;
    }


    // 前空后盘再判重、调换
    public void postCode(String curCode) {
        if (!TextUtils.isEmpty(curCode)) {
            boolean isContains = false;
            for (CouponsCode code : coupons_code) {
                // Only entries with non-zero money count as duplicates, so unchecked typed rows,
                // including the one being submitted, whose money the text watcher resets to 0,
                // never block a submit.
                if (code.getMoney() != 0 && code.getCode().equals(curCode))   // 判重  保证优惠码列表的有优惠券的都是有效的
                    isContains = true;

            }
            if (!isContains) {
                //  请求指定邀请码
                if (curCode.length() == 7) {
                    UrlConnection.getInstance(getActivity()).upMyInvitationCodeRequest(
                            this, null, curCode, Session.getInstance().getUserId(),
                            "upInvitationCode");
                }
                // 请求列表优惠码
                else if (curCode.length() == 15) {
                    UrlConnection.getInstance(getActivity()).MyCouponsCodeRequest(
                            this, myCouponsUsedData.getHostUrl(), curCode, order_no, "MAIN_TG");
                }
                // 随便输入的优惠码
                else {
                    ToastMaster.showMiddleToast(getActivity(),
                            R.string.my_coupons_code_erro_toast);
                }

            } else {
                // 重复输入不掉接口
                ToastMaster.showMiddleToast(getActivity(),
                        R.string.my_coupons_code_toast);
            }

        } else {
            ToastMaster.showMiddleToast(getActivity(),
                    R.string.my_coupons_code_empty_toast);
        }
    }


    /**
     * Empties the data's ticket list, returns the data as RESULT_OK, and finishes the activity 500
     * ms later through a Handler on the calling thread's looper.
     */
    public void rightClick() {
        Log.d(TAG, "sonzer_rightClick");
        myCouponsUsedData.getCoupons_ticket().clear();
        Intent intent = new Intent();
        intent.putExtra("my_coupons_userd", myCouponsUsedData);
        getActivity().setResult(getActivity().RESULT_OK, intent);
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                getActivity().finish();
            }
        }, 500);
    }


    // 最后的填充数据
    public void initLoadingData() {
        if ((coupons_code.isEmpty())) {
            coupons_code.add(newCode());
            mAdapter.notifyDataSetChanged();
        }
    }

    // 找列表中对应优惠券的位置
    public int findMapPostion(List<CouponsCode> codeList, String passCode) {
        int i = 0;
        for (; i < codeList.size(); i++) {
            if (codeList.get(i).getCode().equals(passCode)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads directly from coupons_code, so any change to that list shows after
     * notifyDataSetChanged.
     */
    class CouponsCodeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            coupons_code.size();
            return coupons_code.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons_code.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A null code is shown as empty text.
            String str = "";
            if (coupons_code.get(position).getCode() != null) {
                str = coupons_code.get(position).getCode();
            }
            // A new row view is inflated on every call, so each row gets fresh listeners bound to
            // its current position.
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_my_coupons_code, null);

            final EditText editText = (EditText) view.findViewById(R.id.et_code);
            final ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_code_delete);
            final TextView tvDelete = (TextView) view.findViewById(R.id.tv_delete);
            editText.setText(str);
            Log.d("czh", "editText.setText(str);===" + str);
            Log.d("czh", "editTextgetText().tr);===" + editText.getText().toString());
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires the watcher, which sets the entry's code to "" and
                    // shows the delete label for a single row; the check below then hides that
                    // label again.
                    editText.setText("");
                    tvTip.setText("");
                    if (mAdapter.getCount() == 1) {
                        tvDelete.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // 只有可编辑状态的优惠码才能输入
            editText.setEnabled(coupons_code.get(position).isClickEditText());
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a single row, delete resets that row to a blank editable entry instead
                    // of removing it, so the list never becomes empty here.
                    if (mAdapter.getCount() == 1) {
                        ivDelete.setVisibility(View.GONE);
                        tvDelete.setVisibility(View.GONE);
                        coupons_code.get(0).setClickEditText(true);
                        coupons_code.get(0).setCode("");
                        coupons_code.get(0).setMoney(0);
                    } else
                        coupons_code.remove(position);
                    tvTip.setText("");

                    mAdapter.notifyDataSetChanged();

                }
            });

            // The watcher is added after setText(str), so filling the row does not write back into
            // the entry.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        ivDelete.setVisibility(View.VISIBLE);
                    } else {
                        ivDelete.setVisibility(View.GONE);
                    }
                    if (mAdapter.getCount() == 1) {
                        tvDelete.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any edit marks the entry editable with zero money, making it unchecked
                    // again; when the position is past the end of the list, a new entry is
                    // appended instead.
                    if (coupons_code.size() > position) {
                        CouponsCode code = coupons_code.get(position);
                        code.setCode(s.toString());
                        code.setMoney(0);
                        code.setClickEditText(true);

                    } else {
                        CouponsCode code = new CouponsCode();
                        code.setCode(s.toString());
                        code.setMoney(0);
                        code.setClickEditText(true);
                        coupons_code.add(code);
                    }
                }
            });
            // The delete label is hidden only when the list has a single row and that row is
            // empty.
            if (coupons_code.size() == 1) {
                if (TextUtils.isEmpty(coupons_code.get(position).getCode())) {
                    tvDelete.setVisibility(View.INVISIBLE);
                } else {
                    tvDelete.setVisibility(View.VISIBLE);
                }
            } else {
                tvDelete.setVisibility(View.VISIBLE);
            }

            return view;
        }

    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse result) {
        super.doStuffWithResult(request, result);
        CouponsCode code;

        // Builds a locked entry carrying the server's code and amount and puts it in place of the
        // first entry with the same code; if no entry matches, nothing is replaced, but a blank
        // row may still be added.
        if (request instanceof MyCouponsCodeRequest) {
            DataResponse<MyCouponsCodeData> mResponse = (DataResponse<MyCouponsCodeData>) result;

            if (mResponse.getData() != null && mResponse != null) {
                code = new CouponsCode();
                code.setClickEditText(false);
                code.setCode(mResponse.getData().getCoupon_code());
                code.setMoney(mResponse.getData().getCoupon_money());
                // 列表中是有这个优惠券
                if (findMapPostion(coupons_code, code.getCode()) != -1) {
                    coupons_code.set(findMapPostion(coupons_code, code.getCode()), code);
                }
                tvTip.setText("");
                // Same limit test as the add button: a blank input row follows the checked code
                // only while more codes are allowed.
                if (myCouponsUsedData.getMaxCouponsCount() > myCouponsUsedData.getUsedCouponsCode().size()) {
                    coupons_code.add(newCode());
                }
                mAdapter.notifyDataSetChanged();
                if (isRightClick)
                    rightClick();
                Log.d("czh", "hahahhahahahha");

            }


        } else if (request instanceof UpInvitationCodeRequest) {
            // A valid invitation code replaces the whole list with one entry holding the returned
            // code and zero money; its editable flag is not set here.
            DataResponse<UpInvitationCodeData> myInvitation = (DataResponse<UpInvitationCodeData>) result;
            if (myInvitation.getData() != null && myInvitation != null) {
                myInvitation.getData().getCoupon_money();
                String userCode = myInvitation.getData().getCoupon_code();
                Log.d("czh", "userCode==" + userCode);
                coupons_code.clear();
                CouponsCode code1 = new CouponsCode();
                code1.setCode(userCode);
                code1.setMoney(0);
                coupons_code.add(code1);
                mAdapter.notifyDataSetChanged();
                ToastMaster.showMiddleToast(getActivity(), R.string.my_coupons_seccess_getcode);

            } else {
                ToastMaster.showMiddleToast(getActivity(), R.string.my_coupons_used);
            }
        } else {
            Log.d("czh", "走走5");
        }
    }

    @Override
    public void doStuffWithNoResult(ApiRequest request, Throwable e) {
        super.doStuffWithNoResult(request, e);
    }

    @Override
    public void doStuffWithResponseError(ApiRequest request, String resultDesc) {
        super.doStuffWithResponseError(request, resultDesc);
        tvTip.setText(resultDesc);
    }
}
