/*
 * Lists the friend requests stored on the phone and lets the user act on each one. loadRequests
 * reads them from the local message store into requests and passes them to NewFriendAdpter. The
 * adapter calls back onAgreeNewFriendClick with the tapped view and a position, and that method
 * indexes the same requests list, so the list and the adapter have to be refreshed together.
 * Agreeing goes to the server through accept, ignoring deletes the stored message and reloads, and
 * any other view in the row opens the requester's profile.
 */
package com.cn.zalsarex.uis.activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.MessageEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.adapters.NewFriendAdpter;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DividerItemDecorationUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend requests the user received (stored messages of type 11 whose fromid is the user and
 * whose destid is the person asking), newest first. Agree makes the person a friend (saved,
 * "1001" posted), ignore drops the request, a tap on the row opens the person's profile. The
 * title's right button opens the search for people to add. The views are bound by
 * NewFriendsActivity_ViewBinding.
 */
public class NewFriendsActivity extends BaseSwipeBackActivity implements NewFriendAdpter.NewFriendListClickListener {

    ImageView preVBack;
    TextView preTvTitle;
    ImageView right;
    RecyclerView newFriendsList;
    LinearLayout activityNewFriends;
    LinearLayout noNewMessageLinearLayout;

    private NewFriendAdpter mAdapter;
    /**
     * Each loadRequests replaces this list instead of filling it. The click handler reads
     * positions from it, so it has to match what the adapter was last given.
     */
    private List<MessageEntivity> requests = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_new_friends;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.new_friends);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        right.setImageResource(R.mipmap.plus_search);
        right.setVisibility(View.VISIBLE);
        newFriendsList.setLayoutManager(new WrapContentLinearLayoutManager(this));
        newFriendsList.addItemDecoration(new DividerItemDecorationUtils(this, 0, 1, getResources().getColor(R.color.black_divider)));
        mAdapter = new NewFriendAdpter(this);
        mAdapter.setItemClickListener(this);
        newFriendsList.setAdapter(mAdapter);
        loadRequests();
    }

    private void loadRequests() {
        // Requests to the user are stored with fromid set to the user's own id and type "11".
        // "time desc" puts the newest first, so position 0 is the latest request.
        requests = MessageEntivity.find(MessageEntivity.class, "fromid=? and type=?",
                new String[]{App.getInstance().myuserid, "11"}, null, "time desc", null);
        // refresh also clears the unread counts and posts 1003.
        mAdapter.refresh(requests);
        // The empty notice and the list are switched as a pair, so exactly one of them shows.
        noNewMessageLinearLayout.setVisibility(requests.isEmpty() ? View.VISIBLE : View.GONE);
        newFriendsList.setVisibility(requests.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.right) {
            startActivity(SeachFriendsActivity.class);
        }
    }

    @Override
    public void onAgreeNewFriendClick(View v, int position, int type) {
        // A position outside the current list is dropped rather than letting requests.get throw,
        // for example a tap that arrives after a reload shrank the list.
        if (position < 0 || position >= requests.size()) {
            return;
        }
        final MessageEntivity request = requests.get(position);
        if (v.getId() == R.id.agree) {
            if (v.getAlpha() < 1f) {
                // Already agreed.
                return;
            }
            accept(request);
        } else if (v.getId() == R.id.ignore) {
            // Ignoring only removes the local record and sends nothing to the server. The reload
            // then rebuilds the list and the empty state.
            request.delete();
            loadRequests();
        } else {
            Bundle bundle = new Bundle();
            // destid holds the person who asked, so the profile opened is theirs, and it is opened
            // with type 0.
            bundle.putLong("id", request.getDestid());
            bundle.putInt("type", 0);
            startActivity(FriendDetailActivity.class, bundle);
        }
    }

    private void accept(MessageEntivity request) {
        showProgress(null);
        final String myId = App.getInstance().myuserid;
        // The requester's id is sent as a string, together with "1", two nulls and the user's id.
        // Both callbacks hide the progress shown above.
        PGService.getInstance().acceptRequest("" + request.getDestid(), "1", null, null, myId)
                .subscribe(new AbsAPICallback<ImFriendEntivity>() {
                    @Override
                    public void onNext(ImFriendEntivity friend) {
                        hideProgress();
                        if (friend != null) {
                            // The returned friend is stored against the current user's id with
                            // isBlack set to "0" before it is saved.
                            friend.setCurrentid(Long.valueOf(myId));
                            friend.setIsBlack("0");
                            friend.save();
                        }
                        // "1001" is posted on every success, including when the body is null and
                        // nothing was saved.
                        EventBus.getDefault().post("1001");
                        showToast(getString(R.string.already_agree));
                        // The request is not removed from requests or from the store; the adapter
                        // is only redrawn.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(getString(R.string.net_visit_exception));
                    }
                });
    }
}
