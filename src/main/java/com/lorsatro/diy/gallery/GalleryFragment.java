/*
 * Loads every external-storage image through a CursorLoader and groups the images into albums by
 * bucket name. It shows them first as an album list, then as a photo grid for the tapped album.
 * Taps in the grid either toggle a selection in the activity's shared MultiChoiceManager or, in
 * single-choice mode, return the photo at once. A preview control inside a cell opens the
 * activity's full-screen pager. mDisplayMode records which of the two views is shown and drives
 * back handling.
 */
package com.lorsatro.diy.gallery;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.lorsatro.mall.imge.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>, GalleryActivity.MediaFragment {
    private static final int LOADER_PHOTOSET = 1;
    /**
     * Newest photos come first, so each album's first item, used as its thumbnail, is its most
     * recent image.
     */
    private static final String SORT_ORDER = MediaStore.Images.ImageColumns.DATE_TAKEN + " desc";
    /**
     * Column order matters: onLoadFinished reads the id, path and bucket name at indexes 0, 1 and
     * 2.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
    };

    private static final int DISPLAY_ALBUM = 2;
    private static final int DISPLAY_PHOTO = 3;
    /**
     * Starts on the album list, becomes DISPLAY_PHOTO when an album is tapped, and goes back on a
     * back press.
     */
    private int mDisplayMode = DISPLAY_ALBUM;

    private List<MediaSet> mList;
    private AlbumSetAdapter mAlbumAdapter;
    private PhotoSetAdapter mPhotoAdapter;

    private MultiChoiceManager mMultiChoiceManager;
    private GalleryActivity mContext;

    private GridView mGridView;
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a GalleryActivity, which also serves as the
        // MultiChoiceManager.Provider.
        mContext = (GalleryActivity)getActivity();
        MultiChoiceManager.Provider provider = (MultiChoiceManager.Provider)getActivity();
        mMultiChoiceManager = provider.getMultiChoiceManager();
        mList = new ArrayList();
        mAlbumAdapter = new AlbumSetAdapter(mContext);
        mPhotoAdapter = new PhotoSetAdapter(mContext);
        mPhotoAdapter.setOnPreviewLisetener(mPreviewListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.frag_gallery, null);
        mGridView = (GridView)view.findViewById(R.id.frag_gallery_grid);
        mListView = (ListView)view.findViewById(R.id.frag_gallery_list);
        mListView.setOnItemClickListener(mAlbumListener);
        mGridView.setOnItemClickListener(mPhotoListener);
        // The loader is started once the views exist, because onLoadFinished sets the album
        // adapter on the list.
        getLoaderManager().initLoader(LOADER_PHOTOSET, null, this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGridView.setSelector(new ColorDrawable(0));
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView.setAdapter(mPhotoAdapter);
    }

    @Override
    public boolean onBackPressed() {
        boolean processed = false;
        if(mDisplayMode == DISPLAY_PHOTO) {
            mDisplayMode = DISPLAY_ALBUM;
            mGridView.setVisibility(View.INVISIBLE);
            mListView.setVisibility(View.VISIBLE);
            processed = true;
        }
        return processed;
    }
    @Override
    public void onViewUpdated() {
    }
    @Override
    public void onViewInvalidate() {
        mGridView.invalidateViews();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return new CursorLoader(getActivity(), uri, IMAGE_PROJECTION, null, null, SORT_ORDER);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
        // Albums are rebuilt from scratch on each load. Each row is matched to an existing album
        // by display name with a linear scan: rows Camera, Screenshots, Camera give two albums,
        // and Camera holds two items.
        if(data != null && !data.isClosed()) {
            mList.clear();
            // Rewinds to before the first row, since a delivered cursor may already have been
            // moved.
            data.moveToPosition(-1);
            while(data.moveToNext()) {
                long id = data.getLong(0);
                String path = data.getString(1);
                String display = data.getString(2);
                MediaItem item = MediaItem.createFileItem(path, id);
                boolean has = false;
                for(MediaSet m : mList) {
                    if(m.getDisplayName().equals(display)) {
                        m.addItem(item);
                        has = true;
                        break;
                    }
                }
                if(!has) {
                    MediaSet m = new MediaSet(display);
                    m.addItem(item);
                    // Only a new album takes a thumbnail, so it comes from the album's first,
                    // newest row.
                    m.setThumbUri(item.getThumbUri());
                    mList.add(m);
                }
            }
        }
        // The adapter is set even when the cursor is null or closed, which shows the previous or
        // empty list.
        mAlbumAdapter.set(mList);
        mListView.setAdapter(mAlbumAdapter);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private AdapterView.OnItemClickListener mAlbumListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(mDisplayMode == DISPLAY_ALBUM) {
                mDisplayMode = DISPLAY_PHOTO;
                mListView.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
                // The position indexes mList because the album adapter was filled from that same
                // list.
                mPhotoAdapter.set(mList.get(position));
            }
        }
    };

    private AdapterView.OnItemClickListener mPhotoListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Toggles by the cell's check state. checkItem can refuse a non-image or a full
            // selection, so the mark is set only when it succeeds.
            if(mMultiChoiceManager.isMultiChoice()) {
                PhotoThumbView thumb = (PhotoThumbView)view;
                if(thumb.isChecked()) {
                    mMultiChoiceManager.unCheckItem(mPhotoAdapter.getMediaItem(position));
                    thumb.setChecked(false);
                }else {
                    if(mMultiChoiceManager.checkItem(mPhotoAdapter.getMediaItem(position))) {
                        thumb.setChecked(true);
                    }
                }
            }else {
                // Single choice ends the activity with this photo's file URI.
                mContext.signleFinish(mPhotoAdapter.getMediaItem(position).getUri());
            }
        }
    };

    private View.OnClickListener mPreviewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The click arrives on a control inside a grid cell, so the parent cell gives the grid
            // position, which is passed to showPreview with the whole album list.
            ViewGroup item = (ViewGroup) view.getParent();
            int pos = mGridView.getPositionForView(item);
            mContext.showPreview(mPhotoAdapter.getSet(), pos);
        }
    };
}
