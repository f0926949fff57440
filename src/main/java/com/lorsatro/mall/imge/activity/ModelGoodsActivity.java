/*
 * Hosts a goods-list fragment for one category. The category id, type and title come either from
 * query parameters in the Intent's data URI or from the "cid" and "cname" extras. They are passed
 * to FragmentScates.initLoadingData before the navigation bar is set up. The right navigation icon
 * closes activities through Session, and back may open DiyMainActivity before finishing.
 */
package com.lorsatro.mall.imge.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.api.RequestManager;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.fragment.FragmentScates;
import com.lorsatro.mall.imge.util.HttpRequestParser;

public class ModelGoodsActivity extends BaseActivity {
    private String data, cid, cname;
    private String type;
    Fragment mFragmentScates;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.model_goods);
        Session.getmInstance().addActivity(this);
        data = getIntent().getDataString();
        // With a data URI, its query is parsed as UTF-8 and cid, type and title are read from it.
        // With extras there is no type, so null is passed on to the fragment.
        if (data != null) {
            HttpRequestParser.Request request = HttpRequestParser.parse(data, "utf-8");
            cid = request.getParameter("cid");
            type = request.getParameter("type");
            cname = request.getParameter("title");
        } else {
            cid = getIntent().getStringExtra("cid");
            cname = getIntent().getStringExtra("cname");
        }
        fragmentManager = getSupportFragmentManager();
        // The fragment is declared in the layout, so it can be found right after setContentView.
        // It is cast to FragmentScates to start loading.
        mFragmentScates = fragmentManager.findFragmentById(R.id.fragement_mscates);
        ((FragmentScates) mFragmentScates).initLoadingData("", cid, type);

        navigationLeft(cname);
        getNavigation().showRightIcon();
        getNavigation().getRightIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Session.getInstance().finshActivity();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels queued requests tagged "GOODS_TG" whenever the screen pauses.
        RequestManager.getRequestQueue().cancelAll("GOODS_TG");
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse result) {
        super.doStuffWithResult(request, result);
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
    public void onBackPressed() {
        // When getLsActivity() equals 1, DiyMainActivity is opened first. After that, only this
        // activity finishes, not the ones Session tracks.
        if (Session.getInstance().getLsActivity() == 1) {
            openActivity(DiyMainActivity.class);
        }
        finish();
    }

}
