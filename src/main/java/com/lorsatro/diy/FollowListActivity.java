/*
 * Lists the friends of the ShareSDK platform named in the "name" extra and lets the user pick
 * several of them. The confirm button returns the picks as one "@"-prefixed string. FollowAdapter
 * is both the list data and the platform listener. It asks for 20 friends per page, asks for the
 * next page when the last row is drawn, and drops repeated uids. Platform callbacks only update
 * data and then post a message to a Handler, which refreshes the list or closes the screen on
 * cancel or error. A loading flag lets only one request be pending at a time.
 */
package com.lorsatro.diy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorsatro.diy.utils.UIHelper;
import com.lorsatro.mall.imge.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowListActivity extends StatisticsActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView mListView;
    private FollowAdapter mAdapter;
    private View mLeftBtn;
    private View mRightBtn;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_followlist);

        // Stored as a plain View; only the click listener is used.
        mRightBtn = (TextView) findViewById(R.id.activity_followlist_right);
        mLeftBtn = findViewById(R.id.activity_followlist_left);
        View root = findViewById(android.R.id.content);
        root.post(UIHelper.optimizeButton(mLeftBtn, 0));
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.activity_followlist_list);
        // A zero cache hint and a transparent selector drop the press highlight. The selected
        // marker in each row shows the checked state instead.
        mListView.setCacheColorHint(0);
        mListView.setDivider(null);
        mListView.setSelector(new ColorDrawable(0));

        name = getIntent().getStringExtra("name");
        mAdapter = new FollowAdapter(this);
        // setPlatform also sends the first page request, so loading starts during onCreate.
        mAdapter.setPlatform(ShareSDK.getPlatform(this, name));

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_followlist_left:
                finish();
                break;
            case R.id.activity_followlist_right:
                ArrayList<String> selected = new ArrayList<String>();
                // Sina picks are returned by screen name and Tencent picks by uid. For any other
                // platform the list stays empty and "names" is an empty string.
                if (SinaWeibo.NAME.equals(name)) {
                    int size = mAdapter.getCount();
                    for (int i = 0; i < size; i++) {
                        if (mAdapter.getItem(i).checked) {
                            selected.add(mAdapter.getItem(i).screeName);
                        }
                    }
                } else if ("TencentWeibo".equals(name)) {
                    int size = mAdapter.getCount();
                    for (int i = 0; i < size; i++) {
                        if (mAdapter.getItem(i).checked) {
                            selected.add(mAdapter.getItem(i).uid);
                        }
                    }
                }

                Intent i = new Intent();
                StringBuilder sb = new StringBuilder();
                for (String s : selected) {
                    // No separator between names. For example, picks a and b give "@a@b".
                    sb.append("@").append(s);
                }
                i.putExtra("names", sb.toString());
                setResult(RESULT_OK, i);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Following following = mAdapter.getItem(position);
        // Flips the selection and redraws, so the row's marker shows or hides.
        following.checked = !following.checked;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The Handler is built in the constructor, which runs in onCreate on the UI thread. So
     * handleMessage runs on the UI thread whatever thread delivers the platform callbacks.
     */
    private class FollowAdapter extends BaseAdapter implements PlatformActionListener, Handler.Callback {
        /**
         * Index of the last page that added new friends. It starts at -1, so the first request
         * asks for page 0.
         */
        private int curPage;
        private boolean hasNext;
        /**
         * True from sending a request until handleMessage runs. While it is set, next() does
         * nothing.
         */
        private boolean loading;
        /**
         * Keyed by uid. It keeps the first entry seen for each uid, so the same friend on later
         * pages is not added twice.
         */
        private HashMap<String, Following> map;
        private ArrayList<Following> follows;
        private Context context;
        private Platform platform;
        private Handler handler;

        public FollowAdapter(Context context) {
            this.context = context;
            curPage = -1;
            hasNext = true;
            map = new HashMap<String, Following>();
            follows = new ArrayList<Following>();
            handler = new Handler(this);
        }

        @Override
        public int getCount() {
            return follows.size();
        }

        public void setPlatform(Platform platform) {
            this.platform = platform;
            // The listener is registered before next() sends the first request, so that request's
            // callbacks come back to this adapter.
            this.platform.setPlatformActionListener(this);
            next();
        }

        /**
         * Each call requests 20 entries. No new request starts while one is pending; the uid map
         * drops any repeats.
         */
        private void next() {
            if (hasNext && !loading) {
                loading = true;
                // curPage only grows when a page adds new friends. A page of only repeats sets
                // hasNext false instead, which stops further paging.
                platform.listFriend(20, curPage + 1, null);
                // The progress dialog stays up until handleMessage dismisses it.
                showProgress(getString(R.string.common_loading));
            }
        }

        @Override
        public Following getItem(int position) {
            return follows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_follower, null);
            }
            Following following = getItem(position);
            ImageView i = (ImageView) convertView.findViewById(R.id.view_follower_avatar);
            TextView name = (TextView) convertView.findViewById(R.id.view_follower_name);
            TextView selected = (TextView) convertView.findViewById(R.id.view_follower_selected);
            convertView.findViewById(R.id.view_follower_frame);
            ImageLoader.getInstance().displayImage(following.url, i);
            name.setText(following.screeName);
            if (following.checked) {
                selected.setVisibility(View.VISIBLE);
            } else {
                selected.setVisibility(View.INVISIBLE);
            }

            // Reaching the last row loads the next page
            if (position == getCount() - 1) {
                // next() checks the loading and hasNext flags, so drawing the last row many times
                // sends at most one request.
                next();
            }

            return convertView;
        }

        @Override
        public void onCancel(Platform plat, int action) {
            // Both cancel and error send -1, which makes handleMessage close the activity.
            handler.sendEmptyMessage(-1);
        }

        @Override
        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
            // parseList also sets hasNext from the platform's own counters. Here hasNext is only
            // forced to false when nothing new was added.
            if (parseList(res)) {
                curPage++;
            } else {
                hasNext = false;
            }
            // Any value of 0 or more tells handleMessage to refresh the list.
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onError(Platform plat, int action, Throwable t) {
            t.printStackTrace();
            handler.sendEmptyMessage(-1);
        }

        @SuppressWarnings("unchecked")
        private boolean parseList(HashMap<String, Object> res) {
            boolean hasData = false;
            // hasNext compares the reported total with the friends collected so far. With a total
            // of 45, it stays true after 20 and 40 friends, and becomes false at 45.
            if ("SinaWeibo".equals(platform.getName())) {
                ArrayList<HashMap<String, Object>> users = (ArrayList<HashMap<String, Object>>) res.get("users");
                for (HashMap<String, Object> user : users) {
                    Following following = new Following();
                    following.uid = String.valueOf(user.get("id"));
                    following.screeName = String.valueOf(user.get("name"));
                    following.description = String.valueOf(user.get("description"));
                    following.url = String.valueOf(user.get("profile_image_url"));
                    if (!map.containsKey(following.uid)) {
                        map.put(following.uid, following);
                        follows.add(following);
                        hasData = true;
                    }
                }
                hasNext = (Integer) res.get("total_number") > follows.size();
                return hasData;
            } else if ("TencentWeibo".equals(platform.getName())) {
                // Here hasNext is true only when the response's hasnext field equals 0.
                hasNext = (Integer) res.get("hasnext") == 0;
                ArrayList<HashMap<String, Object>> infos = (ArrayList<HashMap<String, Object>>) res.get("info");
                for (HashMap<String, Object> info : infos) {
                    Following following = new Following();
                    following.screeName = String.valueOf(info.get("nick"));
                    following.uid = String.valueOf(info.get("name"));
                    ArrayList<HashMap<String, Object>> tweets = (ArrayList<HashMap<String, Object>>) info.get("tweet");
                    // Keeps only the first tweet's text and stops at once. An empty tweet list
                    // leaves description null.
                    for (int i = 0, size = tweets.size(); i < size; i++) {
                        following.description = String.valueOf(tweets.get(i).get("text"));
                        break;
                    }

                    if (!map.containsKey(following.uid)) {
                        map.put(following.uid, following);
                        follows.add(following);
                        hasData = true;
                    }
                }
            }
            // Any platform other than these two adds nothing and returns false, so onComplete sets
            // hasNext false.
            return hasData;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Cleared first so the next draw of the last row can send a new request, though not
            // after the activity closes.
            loading = false;
            if (msg.what < 0) {
                ((Activity) context).finish();
            } else {
                notifyDataSetChanged();
            }
            dismissProgress();
            return false;
        }

    }

    /**
     * Row model built from one parsed platform record. checked holds the user's selection.
     */
    private static class Following {
        public String uid;
        public String screeName;
        public String description;
        public String url;
        public boolean checked;
    }
}
