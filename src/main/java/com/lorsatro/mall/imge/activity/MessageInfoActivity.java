/*
 * Shows the details of one gift message. The id and title come from the Intent, giftMessageRequest
 * is sent, and the result fills in the gift picture, the name, the HTML contact text and the list
 * of winners. The image options carry a post-processor: it recovers a recycled bitmap from the
 * loader's memory or disc cache, keyed by the current pic URL, and scales it to the screen width.
 */
package com.lorsatro.mall.imge.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.lorsatro.mall.imge.BaseActivity;
import com.lorsatro.mall.imge.R;
import com.lorsatro.mall.imge.Session;
import com.lorsatro.mall.imge.UrlConnection;
import com.lorsatro.mall.imge.adapter.GiftUserAdapter;
import com.lorsatro.mall.imge.api.javabeans.ApiRequest;
import com.lorsatro.mall.imge.api.javabeans.ApiResponse;
import com.lorsatro.mall.imge.api.javabeans.DataResponse;
import com.lorsatro.mall.imge.api.javabeans.GiftMessageResponse;
import com.lorsatro.mall.imge.util.ImageUtils;
import com.lorsatro.mall.imge.widget.ScrollListView;

import java.io.File;

public class MessageInfoActivity extends BaseActivity {

    public static final String TAG = "MessageInfoActivity";

    private ImageView gift_pic;
    /**
     * pic is written in doStuffWithResult and read by the bitmap processor as its cache key, so it
     * must hold the URL that was last displayed.
     */
    private String id = "", pic = "";
    private TextView gift_name, contact;
    private ScrollListView mScrollListView;
    protected ImageLoader imageLoader;
    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_info);
        navigationLeft(getIntent().getStringExtra("title"));
        imageLoader = ImageLoader.getInstance();
        id = getIntent().getStringExtra("id");
        gift_pic = (ImageView) findViewById(R.id.gift_pic);
        gift_name = (TextView) findViewById(R.id.gift_name);
        mScrollListView = (ScrollListView) findViewById(R.id.sv_gift_user);
        contact = (TextView) findViewById(R.id.contact);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.x_lading_pic_top).showImageForEmptyUri(R.drawable.x_lading_pic_top)
                .showImageOnFail(R.drawable.x_lading_pic_top).cacheInMemory(true).cacheOnDisc(true);
        // preProcessor is set by its field initializer before onCreate runs, so this branch is
        // taken. The pre-processor slot is cleared, and the processor runs as a post-processor
        // instead.
        if (preProcessor != null) {
            builder.preProcessor(null);
            builder.postProcessor(preProcessor);
        }
        options = builder.build();
        imageLoader.displayImage("", gift_pic, options);
        // The request is tagged with TAG, and its outcome comes back through the doStuff callbacks
        // below.
        UrlConnection.getInstance(this).giftMessageRequest(id, this, TAG);
    }

    // 图片被回收时从内存或磁盘缓存取回，再按屏幕宽度缩放
    private BitmapProcessor preProcessor = new BitmapProcessor() {

        @Override
        public Bitmap process(Bitmap bitmap) {
            // Recovery tries two steps in order. It first takes a non-recycled bitmap from the
            // memory cache under pic. If the bitmap is still recycled, it decodes the disc cache
            // file under the same key.
            if (bitmap.isRecycled()) {
                Bitmap bit = imageLoader.getMemoryCache().get("" + pic);
                if (bit != null && !bit.isRecycled()) {
                    bitmap = bit;
                }
            }
            if (bitmap.isRecycled()) {
                File f = imageLoader.getDiscCache().get("" + pic);
                if (f != null && f.exists()) {
                    bitmap = ImageUtils.decodeFile(f.toString());
                }
            }
            // Whichever bitmap results is scaled to the display width, with 0 and the gift id
            // passed along to zoomBitmap.
            return ImageUtils.zoomBitmap(bitmap, Session.getmInstance().GetDm().widthPixels,
                    0, id);
        }
    };

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse result) {
        super.doStuffWithResult(request, result);
        // A null response or null data leaves the screen unchanged.
        DataResponse<GiftMessageResponse> mResponse = (DataResponse<GiftMessageResponse>) result;
        if (mResponse != null) {
            if (mResponse.getData() != null) {
                // A null default_pic becomes an empty string, which skips the image load below.
                // Any other value is displayed with the shared options.
                pic = mResponse.getData().getDefault_pic() == null ? ""
                        : "" + mResponse.getData().getDefault_pic();
                if (!TextUtils.isEmpty(pic)) {
                    imageLoader.displayImage(pic, gift_pic, options);
                }
                gift_name.setText("" + mResponse.getData().getGiftName());
                // The contact text is wrapped in an HTML body before Html.fromHtml, so any markup
                // in it is rendered as styled text in the TextView.
                String html = "<html><head></head><body>" + mResponse.getData().getContact()
                        + "</body></html>";
                contact.setText(Html.fromHtml(html));
                // The winning users go to GiftUserAdapter inside the scroll-friendly list view.
                mScrollListView.setAdapter(new GiftUserAdapter(mResponse.getData()
                        .getWinninguser(), this));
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
}
