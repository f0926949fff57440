/*
 * Phone shell product whose constructor fixes the output size and registers the "PhoneShell"
 * category, which AbsProduct.fromJson maps back to this class. Fields marked @Expose describe the
 * design: render items, template id and URIs, model and style ids, rects, sticker infos and output
 * size. The cover and outline bitmaps carry no @Expose mark and are set together through
 * setBitmap. The display name doubles as the product title, so setModelId and setProductTitle
 * write the same field.
 */
package com.lorsatro.diy.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.gson.annotations.Expose;
import com.lorsatro.diy.phone.PreviewRenderer;
import com.lorsatro.diy.sticker.Sticker;

import java.io.Serializable;
import java.util.List;

public class CustomCase extends AbsProduct implements Serializable {
    /**
     * Both bitmaps are assigned only together in setBitmap and read back through getCoverBitmap
     * and getOutlineBitmap.
     */
    private Bitmap mCoverBitmap;

    private Bitmap mOutlineBitmap;

    @Expose
    private PreviewRenderer.RenderItem[] mItems;

    @Expose
    private String url;

    @Expose
    private String type;

    @Expose
    private String mateName;

    @Expose
    private String content;
    @Expose
    private String mGroupName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMateName() {
        return mateName;
    }

    public void setMateName(String mateName) {
        this.mateName = mateName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getmMid() {
        return mMid;
    }

    public void setmMid(String mMid) {
        this.mMid = mMid;
    }

    /**
     * Returns the float height field, which is separate from the int mOutputHeight set by the
     * constructor.
     */
    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    @Expose
    private String mTempId;

    @Expose
    private String mModelId;

    @Expose
    private String mDisplayName;

    @Expose
    private String mServerName;

    @Expose
    private String mMid;
    @Expose
    private float height;

    /**
     * The output size is fixed at construction and has no setter. For example, new CustomCase(720,
     * 1280) gives an output width of 720 and an output height of 1280.
     */
    @Expose
    private int mOutputHeight;

    @Expose
    private int mOutputWidth;
    /**
     * Stored and returned as given, with no range check against mTempUris here.
     */
    @Expose
    private int mTempIndex;

    @Expose
    private String mStyleId;

    @Expose
    private String[] mTempUris;

    @Expose
    private List<Rect> mRects;

    @Expose
    private List<Sticker.StickerInfo> mStickerInfos;

    public void setRenderItems(PreviewRenderer.RenderItem[] items) {
        mItems = items;
    }

    public PreviewRenderer.RenderItem[] getRenderItems() {
        return mItems;
    }

    public void setTempId(String tempId) {
        mTempId = tempId;
    }

    public String getTempId() {
        return mTempId;
    }

    public void setBitmap(Bitmap bitmap, Bitmap outline) {
        mCoverBitmap = bitmap;
        mOutlineBitmap = outline;
    }

    public void setRects(List<Rect> rects) {
        mRects = rects;
    }

    public Bitmap getOutlineBitmap() {
        return mOutlineBitmap;
    }

    /**
     * mRects starts null, so setRects must be called first. A position outside the list throws
     * IndexOutOfBoundsException.
     */
    public Rect getRects(int position) {
        return mRects.get(position);
    }

    public Bitmap getCoverBitmap() {
        return mCoverBitmap;
    }

    /**
     * Sets three values at once. displayName also becomes the product title, and a later
     * setProductTitle call overwrites it.
     */
    public void setModelId(final String modelId, final String displayName, final String serverName) {
        mModelId = modelId;
        mDisplayName = displayName;
        mServerName = serverName;
    }

    public String getModelId() {
        return mModelId;
    }

    public String getServerName() {
        return mServerName;
    }

    public void setTempIndex(int index) {
        mTempIndex = index;
    }

    public int getTempIndex() {
        return mTempIndex;
    }

    public void setTempUris(String[] tempUris) {
        mTempUris = tempUris;
    }

    public String[] getTempUris() {
        return mTempUris;
    }

    public void setStyleId(String styleId) {
        mStyleId = styleId;
    }

    public String getStyleId() {
        return mStyleId;
    }

    public int getOutputHeight() {
        return mOutputHeight;
    }

    public int getOutputWidth() {
        return mOutputWidth;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * Width comes first in the parameter list, so swapped arguments would silently swap the output
     * dimensions.
     */
    public CustomCase(int width, int height) {
        super("PhoneShell");
        mOutputHeight = height;
        mOutputWidth = width;
    }

    public void setProductTitle(String title) {
        mDisplayName = title;
    }

    @Override
    public String getProductTitle() {
        return mDisplayName;
    }

    public void setStickerInfos(List<Sticker.StickerInfo> stickerInfos) {
        mStickerInfos = stickerInfos;
    }

    public List<Sticker.StickerInfo> getStickerInfos() {
        return mStickerInfos;
    }

    /**
     * Always 0 for this type.
     */
    public int getPageCount() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getmGroupName() {
        return mGroupName;
    }

    public void setmGroupName(String mGroupName) {
        this.mGroupName = mGroupName;
    }
}
