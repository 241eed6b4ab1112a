/*
 * Fills the conversation list from its own copy of the rows: refresh copies the given list and
 * redraws, and setAiting sets the mention flag and redraws. onBindViewHolder handles the header
 * row separately, then draws each conversation. title, systemIcon and summary choose labels and
 * icons from the row's fromType and type, and mentioned checks the AiteEntivity table. A tap on
 * the message text goes to the content listener with the list index, or else to the item listener
 * with the adapter position.
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.AiteEntivity;
import com.cn.zalsarex.entities.MessageEntivity;
import com.cn.zalsarex.uis.adapters.holder.MessageHolder;
import com.yuyh.library.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list. Row 0 is a header that tells when there is no network; the
 * conversations follow from row 1, so a row's conversation is at index position - 1. A row shows
 * the friend's or group's avatar and name (or the kind of a system notice), the last message,
 * its time, the unread count, "[有人@我]" and "[草稿]"; pinned rows are shaded.
 */
public class MessageAdpter extends RecyclerView.Adapter<MessageHolder> {

    public interface MessageListClickListener {
        void onMessageListClick(View view, int position);

        void onMessageLongListClick(View view, int position);
    }

    /** The last message text of the conversation at index position was tapped. */
    public interface OncontentClicklistener {
        void onclickcontent(int position);
    }

    private final Context context;
    /**
     * The adapter's own list. refresh copies into it, so later changes to the caller's list are
     * not seen until the next refresh.
     */
    private final List<MessageEntivity> list = new ArrayList<>();
    private MessageListClickListener itemClickListener;
    private OncontentClicklistener contentClicklistener;
    private boolean aiting;

    public MessageAdpter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(MessageListClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOncontentClicklistener(OncontentClicklistener contentClicklistener) {
        this.contentClicklistener = contentClicklistener;
    }

    /** Whether some group message mentions the user; such group rows show "[有人@我]". */
    public void setAiting(boolean aiting) {
        this.aiting = aiting;
        notifyDataSetChanged();
    }

    public void refresh(List<MessageEntivity> messages) {
        list.clear();
        list.addAll(messages);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One more than the number of rows, for the header at position 0, so an empty list still
        // has one item.
        return list.size() + 1;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(final MessageHolder holder, int position) {
        // Reset on every bind so a recycled holder does not keep these from a previous row.
        holder.imgLine.setVisibility(View.GONE);
        holder.tribeAvatar.setVisibility(View.GONE);
        if (position == 0) {
            holder.layout_msg.setVisibility(View.GONE);
            // The header shows its notice only while App.NET_STATE is 0 and hides the conversation
            // layout; nothing else is bound for it.
            holder.net_state.setVisibility(App.NET_STATE == 0 ? View.VISIBLE : View.GONE);
            return;
        }
        holder.net_state.setVisibility(View.GONE);
        holder.layout_msg.setVisibility(View.VISIBLE);
        // Position 3 draws list index 2, because of the header.
        MessageEntivity row = list.get(position - 1);
        holder.root.setBackgroundResource(row.getIstop() == 1 ? R.color.bg_gray : R.color.white);
        holder.nick.setText(title(row));
        int icon = systemIcon(row);
        // systemIcon gives 0 for every row whose fromType is not 3, and those rows load their
        // image URL. Rows of fromType 3 always get a local icon.
        if (icon != 0) {
            GlideUtils.loadLocalImage(context, icon, holder.img);
        } else {
            GlideUtils.loadImage(context, row.getImgUrl(), holder.img);
        }
        String summary = summary(row);
        // Drafts (type 250) get their text from summary and the draft label in front of it.
        if (row.getType() == 250) {
            summary = context.getString(R.string.draft_label) + summary;
        }
        holder.content.showMessage(summary, "text", null);
        // A null time leaves the field empty; otherwise the long is made into a string for
        // ChatGroupRecyclerAdapter.getTime.
        holder.time.setText(row.getTime() == null ? "" : ChatGroupRecyclerAdapter.getTime("" + row.getTime(), null));
        long unread = row.getMessageNum();
        holder.unread_number.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 show as "99+", e.g. 150. A count of 0 or less hides the badge, though
        // its text is still set.
        holder.unread_number.setText(unread > 99 ? "99+" : "" + unread);
        // The mention tag needs all three: the flag from setAiting, a group row (fromType 2), and
        // at least one AiteEntivity stored for the row's destid.
        holder.tvaite.setVisibility(aiting && row.getFromType() == 2 && mentioned(row) ? View.VISIBLE : View.GONE);
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // 0 is the header, and -1 means the row no longer has a position, e.g. during
                // removal; both are ignored.
                if (pos <= 0) {
                    return;
                }
                if (contentClicklistener != null) {
                    // The content listener gets the list index (pos - 1), while the item listener
                    // gets the adapter position pos, so callers must not mix the two.
                    contentClicklistener.onclickcontent(pos - 1);
                } else if (itemClickListener != null) {
                    itemClickListener.onMessageListClick(holder.mView, pos);
                }
            }
        });
    }

    private static boolean mentioned(MessageEntivity row) {
        // Runs a database count each time a group row is bound with the flag set; any stored
        // mention with this dest_id shows the tag.
        return AiteEntivity.count(AiteEntivity.class, "dest_id=?", new String[]{"" + row.getDestid()}) > 0;
    }

    private String title(MessageEntivity row) {
        // Group rows use the group name and fromType 3 rows of a known type use a fixed label.
        // Everything else, including fromType 3 with another type, falls back to the nick.
        if (row.getFromType() == 2) {
            return row.getGroupname();
        }
        if (row.getFromType() == 3) {
            switch (row.getType()) {
                case 11:
                    return context.getString(R.string.new_friends);
                case 13:
                    return context.getString(R.string.group_notice);
                case 39:
                case 1111111:
                    return context.getString(R.string.account_notice);
                case 51:
                    return context.getString(R.string.system_news);
            }
        }
        return row.getNick();
    }

    private static int systemIcon(MessageEntivity row) {
        if (row.getFromType() != 3) {
            return 0;
        }
        switch (row.getType()) {
            // Types 11, 13, and 39 or 1111111 are grouped as in title; any other fromType 3 type
            // gets the general system icon.
            case 11:
                return R.mipmap.msg_new_friend;
            case 13:
                return R.mipmap.msg_group_notice;
            case 39:
            case 1111111:
                return R.mipmap.msg_account;
            default:
                return R.mipmap.msg_system;
        }
    }

    /** The last message as one line: text as is, other kinds by their name. */
    private String summary(MessageEntivity row) {
        // A null content is treated as empty, so the string checks below do not fail.
        String content = row.getContent() == null ? "" : row.getContent();
        switch (row.getType()) {
            case 2:
            case 34:
            case 51:
            case 250:
                return ChatGroupRecyclerAdapter.msgString(content);
            case 3:
                return context.getString(R.string.imgforlist);
            case 4:
                return context.getString(R.string.fileforlist);
            case 8:
                return context.getString(R.string.yourenjiaruqun);
            case 10:
                return context.getString(R.string.beiyaoqingjiaqun);
            case 11:
                // Shows the request label with the "name" field of the JSON content, or the raw
                // content when that field is empty.
                return TextUtils.isEmpty(ChatGroupRecyclerAdapter.json(content, "name")) ? content
                        : context.getString(R.string.friend_request_from, ChatGroupRecyclerAdapter.json(content, "name"));
            case 13:
                return TextUtils.isEmpty(ChatGroupRecyclerAdapter.json(content, "name")) ? content
                        : context.getString(R.string.group_request_from, ChatGroupRecyclerAdapter.json(content, "name"), ChatGroupRecyclerAdapter.json(content, "groupName"));
            case 16:
                return context.getString(R.string.voiceforlist);
            case 17:
                return context.getString(R.string.redpackegeforlist);
            case 18:
                return context.getString(R.string.transforlist);
            case 19:
                return context.getString(R.string.nidehongbaobeilingqu);
            case 20:
                return context.getString(R.string.nidzhuanzhangbeilingqu);
            case 21:
                return context.getString(R.string.nidezhuanzhangbeituihuan);
            case 22:
                return context.getString(R.string.nidehongbaobeituihuan);
            case 29:
                return context.getString(R.string.locaktion);
            case 30:
                return context.getString(R.string.videolist);
            case 32:
                return context.getString(R.string.returnmsg);
            case 39:
            case 1111111:
                return context.getString(R.string.fukuanma);
            case 40:
                return context.getString(R.string.aashoukuan);
            case 42:
            case 43:
                return context.getString(R.string.yuyincallist);
            case 44:
            case 45:
                return context.getString(R.string.shipincalllist);
            case 46:
                return context.getString(R.string.readanddelete);
            case 53:
                return context.getString(R.string.xiaoxibeijushou);
            case 54:
                return context.getString(R.string.bushiduifanghaoyou);
            case 55:
                return context.getString(R.string.bq_forlist);
            case 56:
                return context.getString(R.string.touziforlist);
            case 119:
                // The "msg" field of the JSON content, or the whole content when that field is
                // empty.
                return TextUtils.isEmpty(ChatGroupRecyclerAdapter.json(content, "msg")) ? content : ChatGroupRecyclerAdapter.json(content, "msg");
            case 120:
                return "[名片]";
            default:
                // Unlisted types show their content unless it starts with "{" or "[", in which
                // case the line is empty; "hello" shows as is.
                return content.startsWith("{") || content.startsWith("[") ? "" : content;
        }
    }
}
