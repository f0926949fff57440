/*
 * Shows the tracking history of one shipment. The code, name and description arrive as Intent
 * extras. initView must run first, because it sets the layout and the fields that setViewStatus
 * then binds. setViewStatus wires the back, customer-service and copy actions, then sends the
 * tracking request through UrlConnection with this activity as the callback. doStuffWithResult
 * sorts the returned entries newest first and adds one ItemExpress row per entry, or shows the
 * empty view when no data came back.
 */
package com.lorsatro.diy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsatro.diy.components.widget.ItemExpress;
import com.lorsatro.diy.utils.UIHelper;
import com.lorsatro.diy.utils.Util;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.Express;
import com.lorsatro.mall.imge.api.javabeans.ExpressData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ExpressDetailActivity extends com.lorsatro.mall.imge.BaseActivity {
    private static final String TAG = "ExpressDetailActivity";

    private ImageView m_tvBack;

    private ImageView m_ivClientService;

    private TextView m_tvExpressName;

    private TextView m_tvExpressCode;

    private TextView m_tvCopy;

    private TextView m_tvExpressEmpty;

    private LinearLayout m_llList;

    private String mExpressCode;

    private String mExpressName;

    private String mExpressDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        setViewStatus();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        setContentView(R.layout.page_express_detail);

        m_tvBack = (ImageView) findViewById(R.id.page_express_detail_back);
        View root = findViewById(android.R.id.content);
        root.post(UIHelper.optimizeButton(m_tvBack, 0));

        m_ivClientService = (ImageView) findViewById(R.id.page_express_detail_cs);

        m_tvExpressName = (TextView) findViewById(R.id.page_express_detail_name);

        m_tvExpressCode = (TextView) findViewById(R.id.page_express_detail_code);

        m_tvCopy = (TextView) findViewById(R.id.page_express_detail_copy);

        m_tvExpressEmpty = (TextView) findViewById(R.id.page_express_detail_empty);

        m_llList = (LinearLayout) findViewById(R.id.page_express_detail_content);

        // Each extra is null when the caller did not supply it.
        mExpressCode = getIntent().getStringExtra("expressCode");
        mExpressName = getIntent().getStringExtra("expressName");
        mExpressDesc = getIntent().getStringExtra("expressDesc");
    }

    /**
     * 设置数据、状态
     */
    private void setViewStatus() {
        m_tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        m_ivClientService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.callCustomerService(getApplicationContext());
            }
        });

        m_tvExpressName.setText(mExpressName);
        // The code is put into the express_code format string instead of being shown on its own.
        m_tvExpressCode.setText(getString(R.string.express_code, mExpressCode));

        m_tvCopy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Copies the raw code without the format text, then confirms with a short toast.
                Util.copyToClipboard(mExpressCode);
                Toast.makeText(ExpressDetailActivity.this, R.string.express_copy_code_tip,
                        Toast.LENGTH_SHORT).show();
            }
        });

        // Sent last, so every view the response callback fills is already bound.
        loadExpress();
    }

    private void loadExpress() {
        // Passes this activity as the receiver of the result callbacks, plus a tag string.
        UrlConnection.getInstance(ExpressDetailActivity.this).ExpressRequest(mExpressCode,
                mExpressDesc, ExpressDetailActivity.this, "ExpressDetailActivity");
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse result) {
        super.doStuffWithResult(request, result);
        // This cast holds because this activity sends only the one express request.
        DataResponse<ExpressData> mExpressData = (DataResponse<ExpressData>) result;
        if (mExpressData.getData() != null) {
            m_tvExpressEmpty.setVisibility(View.GONE);

            // Entries are copied into a new list, so sorting leaves the order of the response's
            // own list untouched.
            ArrayList<Express> list = new ArrayList<Express>();
            list.addAll(mExpressData.getData().getExpress());

            Comparator<Express> cm = new ComparatorExpress();
            // Sorts newest first. Collections.sort is stable, so entries with equal times keep the
            // order they had in the response.
            Collections.sort(list, cm);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Express data = list.get(i);
                ItemExpress item = new ItemExpress(ExpressDetailActivity.this);
                // Marks the first and last rows. With 3 entries, row 0 gets first=true and row 2
                // gets last=true. A single entry gets both.
                item.bindView(data.getContext(), data.getTime(), i == 0, i == size - 1);
                m_llList.addView(item);
            }
        } else {
            // On a null payload only the empty notice changes, and no rows are added.
            m_tvExpressEmpty.setVisibility(View.VISIBLE);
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

    /**
     * Reverses the natural order of the time values, so when t1 is before t2 the list becomes t2,
     * t1.
     */
    private class ComparatorExpress implements Comparator<Express> {

        @Override
        public int compare(Express lhs, Express rhs) {
            return -lhs.getTime().compareTo(rhs.getTime());
        }

    }

}
