/*
 * Lists friends and groups from the local store, or a group's members when mentioning, and turns a
 * tap into one of four outcomes. initViews builds all once for the current mode, and shown is the
 * search-filtered copy the inner adapter draws. pick reads the mode fields set in getTitleText. It
 * then either returns a result, asks before forwarding, or opens a chat built by chat().
 */
package com.cn.zalsarex.uis.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.GroupFriendEntivity;
import com.cn.zalsarex.entities.IdBean;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.ImGroupEntivity;
import com.cn.zalsarex.entities.ImMessage;
import com.cn.zalsarex.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a friend or group stored on the device, with a search field. What the pick does depends
 * on the extras:
 * "tags" = "@" with "groups" (the group's members): mention a member, result 1212 with
 * "friendname" and "friendid";
 * "tag" = 11 with "msg" (an ImMessage): forward the message into the picked chat, result 111;
 * "tag" = 12: send a friend's card, result 444 with "data" (IdBean);
 * no extras: open the chat with the picked friend or group.
 */
public class SelecteLocalFriendActivity extends BaseSwipeBackActivity {

    /**
     * Values of the "tag" extra; any other value, or none, falls through to opening a chat.
     */
    public static final int TAG_FORWARD = 11;
    public static final int TAG_CARD = 12;

    /** One row: a friend (user id) or a group. */
    private static class Row {
        /**
         * Friend user id or group id; 0 when the source id was null.
         */
        long id;
        String name;
        String headUrl;
        /**
         * Chooses the chat screen in chat() and the group prefix in the row text.
         */
        boolean group;
    }

    private final List<Row> all = new ArrayList<>();
    private final List<Row> shown = new ArrayList<>();
    /**
     * Mode flags are read from the intent in getTitleText; mention wins over tag both in the title
     * and in pick.
     */
    private boolean mention;
    private int tag;
    /**
     * Only used when tag is TAG_FORWARD; if it is null, a forward pick just opens the chat.
     */
    private ImMessage forward;
    private BaseAdapter adapter;

    @Override
    public int getContentViewId() {
        return R.layout.activity_selecte_local_friend;
    }

    @Override
    protected String getTitleText() {
        mention = "@".equals(getIntent().getStringExtra("tags"));
        tag = getIntent().getIntExtra("tag", 0);
        return getString(mention ? R.string.select_mention : tag == TAG_FORWARD ? R.string.select_forward
                : tag == TAG_CARD ? R.string.select_card : R.string.search_local);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initViews(Bundle savedInstanceState) {
        forward = (ImMessage) getIntent().getSerializableExtra("msg");
        String me = App.getInstance().myuserid;
        if (mention) {
            List<GroupFriendEntivity> members = (List<GroupFriendEntivity>) getIntent().getSerializableExtra("groups");
            if (members != null) {
                for (GroupFriendEntivity member : members) {
                    // The user is left out of the mention list by comparing ids as text.
                    if (!me.equals("" + member.getUid())) {
                        // Name and avatar come from the member's linked friend record.
                        ImFriendEntivity friend = member.getImFriend();
                        all.add(row(member.getUid(), ToolsUtils.getNick(friend), friend.getHeadUrl(), false));
                    }
                }
            }
        } else {
            for (ImFriendEntivity friend : ImFriendEntivity.find(ImFriendEntivity.class, "currentid=?", me)) {
                // Blocked friends ("1") are skipped.
                if (!"1".equals(friend.getIsBlack())) {
                    all.add(row(friend.getId(), ToolsUtils.getNick(friend), friend.getHeadUrl(), false));
                }
            }
            // A card can only be a person, so groups are added in every mode except TAG_CARD.
            if (tag != TAG_CARD) {
                for (ImGroupEntivity group : ImGroupEntivity.find(ImGroupEntivity.class, "currentid=?", me)) {
                    all.add(row(group.getId(), group.getName(), group.getHeadUrl(), true));
                }
            }
        }
        // shown starts as the full list; the adapter reads shown directly, so it is only changed
        // in place.
        shown.addAll(all);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return shown.size();
            }

            @Override
            public Object getItem(int position) {
                return shown.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position serves as the id; pick uses shown.get(position), not this value.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row view is reused when the ListView offers one, and a new one is
                // inflated only when convertView is null.
                if (convertView == null) {
                    convertView = LayoutInflater.from(SelecteLocalFriendActivity.this).inflate(R.layout.item_select_friend, parent, false);
                }
                Row row = shown.get(position);
                ((TextView) convertView.findViewById(R.id.name)).setText(row.group ? getString(R.string.group_prefix, row.name) : row.name);
                GlideUtils.loadHeadCircularImage(SelecteLocalFriendActivity.this, row.headUrl, (ImageView) convertView.findViewById(R.id.img));
                return convertView;
            }
        };
        ListView list = (ListView) findViewById(R.id.list_friend);
        // tv_empty shows whenever shown is empty, both at start and after a search with no match.
        list.setEmptyView(findViewById(R.id.tv_empty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(shown.get(position));
            }
        });
        ((EditText) findViewById(R.id.search_edit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString().trim();
                shown.clear();
                for (Row row : all) {
                    // A null name never matches a non-empty key; an empty key restores all rows in
                    // load order.
                    if (key.isEmpty() || (row.name != null && row.name.contains(key))) {
                        shown.add(row);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private static Row row(Long id, String name, String headUrl, boolean group) {
        Row row = new Row();
        // Unboxes the id and maps null to 0, so a Row always has a number.
        row.id = id == null ? 0 : id;
        row.name = name;
        row.headUrl = headUrl;
        row.group = group;
        return row;
    }

    private void pick(final Row row) {
        if (mention) {
            // The result code is ChatGroupActivity.AITE_FRIENDS, and "friendid" goes out as a
            // long.
            setResult(ChatGroupActivity.AITE_FRIENDS, new Intent().putExtra("friendname", row.name).putExtra("friendid", row.id));
            finish();
        } else if (tag == TAG_CARD) {
            // The card carries the id as text, plus the name and avatar.
            setResult(444, new Intent().putExtra("data", new IdBean("" + row.id, row.name, row.headUrl)));
            finish();
        } else if (tag == TAG_FORWARD && forward != null) {
            // Forwarding asks first; Cancel closes only the dialog and leaves the list open.
            new AlertDialog.Builder(this).setMessage(getString(R.string.forward_to, row.name))
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The message rides along as "msg" on the chat intent; result 111 is
                            // set only after a confirmed forward.
                            startActivity(chat(row).putExtra("msg", forward));
                            setResult(111);
                            finish();
                        }
                    }).show();
        } else {
            // Default mode opens the chat and closes this screen without setting a result.
            startActivity(chat(row));
            finish();
        }
    }

    private Intent chat(Row row) {
        // Groups go to ChatGroupActivity with "groupid" and friends to ChatlistActivity with
        // "destid", both as long extras.
        return row.group ? new Intent(this, ChatGroupActivity.class).putExtra("groupid", row.id)
                : new Intent(this, ChatlistActivity.class).putExtra("destid", row.id);
    }
}
