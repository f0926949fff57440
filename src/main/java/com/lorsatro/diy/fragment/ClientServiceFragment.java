/*
 * Builds a customer-service screen that offers contact through WeChat or QQ. onCreateView wires
 * both entries and an optional home button, and initQQ prepares a WPA helper from a Tencent
 * instance held in a static field shared by all instances. Each click checks that the matching
 * client app is installed. It then either copies a fixed text to the clipboard and opens WeChat,
 * or starts a QQ conversation with the number from resources; if the app is missing, a toast says
 * the client is unavailable.
 */
package com.lorsatro.diy.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.wpa.WPA;
import com.tencent.tauth.Tencent;
import com.lorsatro.diy.utils.UIHelper;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.util.ToastMaster;
import com.lorsatro.mall.imge.util.Utils;

public class ClientServiceFragment extends BaseFragment implements View.OnClickListener
{
    private View mHome;
    private View mWeichat;
    private LinearLayout lay_client_qq;
    private boolean mShowHome = false;
    private ImageView ivStep1;
    private ImageView ivStep2;
    private ImageView ivStep3;
    public static Tencent mTencent;
    WPA mWPA = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle)
    {
        View view = inflater.inflate(R.layout.fragment_client_service, null);
        lay_client_qq = (LinearLayout) view.findViewById(R.id.frag_client_service_qq);
        mWeichat = view.findViewById(R.id.frag_client_service_weichat);
        mHome = view.findViewById(R.id.fragment_client_service_home);
        ivStep1 = (ImageView) view.findViewById(R.id.iv_step1);
        ivStep2 = (ImageView) view.findViewById(R.id.iv_step2);
        ivStep3 = (ImageView) view.findViewById(R.id.iv_step3);

        // Non-Chinese locales swap the step images for alternate drawables.
        if (!Utils.isZh(getActivity()))
        {
            ivStep1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.wx_service_step1hk));
            ivStep2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.wx_service_step2hk));
            ivStep3.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.wx_service_step2hk));
        }

        view.post(UIHelper.optimizeButton(mHome, 0));
        mWeichat.setOnClickListener(this);
        lay_client_qq.setOnClickListener(this);
        // mShowHome is read only here, so setShowHome has to be called before the view is created.
        if (mShowHome)
        {mHome.setVisibility(View.VISIBLE);}
        else
        {mHome.setVisibility(View.GONE);}
        mHome.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The home button hands control back to the activity's back handling.
                getActivity().onBackPressed();
            }
        });
        view.post(UIHelper.optimizeButton(mHome, 0));
        initQQ();
        return view;
    }

    private void initQQ()
    {

        // The static instance is created once and reused by later fragments; WPA is built only
        // when a QQ token is already present.
        if (mTencent == null) { mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity()); }
        if (mTencent.getQQToken() != null)
        {
            mWPA = new WPA(getActivity(), mTencent.getQQToken());
        }
    }

    public void setShowHome(boolean showHome)
    {
        mShowHome = showHome;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {

            case R.id.frag_client_service_weichat:
                // The app id comes from the shared Session, and the false argument turns off
                // signature checking in the WeChat SDK.
                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), Session.getInstance().getWeixinAppId(), false);
                if (api.isWXAppInstalled())
                {
                    ClipboardManager cmb = (ClipboardManager) getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // ClipData and setPrimaryClip need API 11 or later, so older versions fall
                    // back to the plain setText call.
                    if (Build.VERSION.SDK_INT > 10)
                    {
                        ClipData mClipData = ClipData.newPlainText("11", "示例商城");
                        cmb.setPrimaryClip(mClipData);
                    }
                    else
                    {cmb.setText("示例商城");}
                    // The clipboard is set before WeChat is launched, so the text is ready to
                    // paste once it opens.
                    ToastMaster.showMiddleToastLong(getActivity(), R.string.diy_wx_tip);
                    api.openWXApp();
                }
                else
                {ToastMaster.showMiddleToast(getActivity(), R.string.wechat_client_inavailable);}
                break;
            case R.id.frag_client_service_qq:
                // Either the full QQ client or the lite client counts as installed.
                if (Utils.isInstallApp(getActivity(), "com.tencent.mobileqq") || Utils.isInstallApp(getActivity(), "com.tencent.qqlite"))
                {
                    mWPA.startWPAConversation(getActivity(), getActivity().getString(R.string.client_service_qq_num), "");
                }
                else
                {
                    ToastMaster.showMiddleToast(getActivity(), R.string.qq_client_inavailable);
                }
                break;
        }
    }

    @Override
    public String getFragmentName()
    {
        // Fixed name returned for the abstract getFragmentName.
        return "ClientServiceFragment";
    }
}
