/*
 * Binds a list of chat messages to bubble views for a RecyclerView. getItemViewType sorts each
 * message's type number into own, received or notice layouts, and onBindViewHolder fills the time
 * header, the head, the body chosen by type and, for own messages, the send state. Listeners set
 * by the screen receive taps, long presses, resend, translate, download and voice-read events;
 * when a listener is missing, a head tap still opens a profile, and transfer, location and card
 * taps open their activities directly. Rows share adapter state: the member list for names, the
 * picture list for the viewer, upload percentages per message id, and one MediaPlayer with the key
 * of the playing voice, so a new voice stops the old one. Subclasses change per-chat behaviour by
 * overriding onShown, showNames, readState and onBubbleLongClick.
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.ImMessage;
import com.cn.zalsarex.entities.MsgEntity;
import com.cn.zalsarex.entities.ReadedEntity;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.uis.activities.FriendDetailActivity;
import com.cn.zalsarex.uis.activities.ImagePagerActivity;
import com.cn.zalsarex.uis.activities.ToLocationActivity;
import com.cn.zalsarex.utils.ToolsUtils;
import com.google.gson.Gson;
import com.melink.bqmmsdk.widget.BQMMMessageText;
import com.yuyh.library.utils.GlideUtils;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The bubbles of a group chat (also used for the history of one). Each ImMessage's view type
 * (ImMessage.getType(), see ToolsUtils.chatViewType) picks a left bubble (received), a right
 * bubble (sent) or a centred notice, and what the bubble shows: text, sticker, picture, voice,
 * red packet, transfer, location, file, video, AA collection, dice or card. Taps, long presses and
 * the resend button go to the listeners the screen sets.
 */
public class ChatGroupRecyclerAdapter extends RecyclerView.Adapter<ChatGroupRecyclerAdapter.ChatHolder> {

    /**
     * Receives the user id of a tapped avatar: the own id for own bubbles, else the message's
     * destid. When no callback is set, the tap opens FriendDetailActivity instead.
     */
    public interface IItemHeadImageClickBack {
        void headImageClick(View v, long userId);
    }

    /**
     * Gets the list position and the message type of a long-pressed bubble. The same long press
     * marks the holder as held, so the release that follows can be reported.
     */
    public interface onLongClickMsgListenler {
        void longClick(View v, int position, int type);
    }

    /** The finger left a read-once picture that was held open. */
    public interface OnTouchUplistener {
        /**
         * position is the adapter position, and it is reported only for types 35 and 36, after a
         * long press on the bubble.
         */
        void onTouchup(int position);
    }

    public interface SendErrorListener {
        /**
         * Gets the position of an own message whose failed-send icon was tapped; the icon shows
         * only for send state 2.
         */
        void onClick(int position);
    }

    /**
     * Called when a voice starts playing, after the message was marked read and its position was
     * dropped from unReadPosition.
     */
    public interface VoiceIsRead {
        void voiceOnClick(int position);
    }

    /** type 0: a received red packet, 1: an own one; content is the message's content. */
    public interface RedPacketOnClick {
        void redOnClick(String content, int type);
    }

    /** isrefresh 0: translate content; 1: show the stored translation; 2: hide it. position is the list index. */
    public interface FanYiOnClick {
        void fanYiOnClick(String content, int position, int isrefresh);
    }

    /** A message that mentions the user was shown. */
    public interface onReadAiteListenler {
        /**
         * Only type 22 messages whose aiteId list holds the own user id reach this. It runs on
         * every bind, so one message can be reported again when it scrolls back into view.
         */
        void isRead(ImMessage msg);
    }

    /** A file (25 own, 26 received) or video (27 own, 28 received) bubble was tapped. */
    public interface OnclickDownloadListenler {
        /**
         * Taps on the bubble and, for videos, taps on the thumbnail both reach this with the
         * current adapter position.
         */
        void clickDown(int position, int type);
    }

    public interface OnHeadLongclicklistener {
        /**
         * Only received bubbles report a long press on the head; for own heads the press returns
         * false and is not consumed.
         */
        void onheadLongclick(int position);
    }

    /**
     * View types returned by getItemViewType; each one picks one of three layouts in
     * onCreateViewHolder.
     */
    private static final int VIEW_LEFT = 0;
    private static final int VIEW_RIGHT = 1;
    private static final int VIEW_NOTICE = 2;

    protected final Context context;
    /**
     * The messages in display order, kept by reference rather than copied, so the caller's changes
     * show after a notify call. Every row reads its message from here by position.
     */
    protected final List<ImMessage> list;
    /**
     * Set only through the constructor, and used by the default onBubbleLongClick; it may be null.
     */
    private final onLongClickMsgListenler longClickListener;
    private IItemHeadImageClickBack imageClickBack;
    private OnTouchUplistener touchUplistener;
    private SendErrorListener sendErrorListener;
    private VoiceIsRead voiceIsRead;
    private RedPacketOnClick redPacketOnClick;
    private FanYiOnClick fanYiOnClick;
    private onReadAiteListenler readAiteListenler;
    private OnclickDownloadListenler downloadListenler;
    private OnHeadLongclicklistener headLongclicklistener;

    /** The group's members, for the names and avatars of the senders. */
    private List<ImFriendEntivity> members = new ArrayList<>();
    /** The pictures of the chat in order, for the picture viewer. */
    public List<String> imageList = new ArrayList<>();
    /** List positions (as text) of received voice messages not played yet. */
    public List<String> unReadPosition = new ArrayList<>();
    /** When false, a picture already shown in its view is not loaded again on a refresh. */
    public boolean isPicRefresh = true;
    /** Runs the voice animation; cleared by the screen while the list scrolls. */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Chooses between Glide's normal load and asBitmap in showPicture; it is changed by setIsGif.
     */
    private boolean isGif = true;
    /** Whether own bubbles show sending / failed / read. */
    protected boolean showSendState = true;
    /**
     * The last reported upload percent for each message id, read when an own file bubble (type 25)
     * is bound.
     */
    private final Map<String, Integer> uploadPercent = new HashMap<>();
    /**
     * The one player for voice messages; it is null when nothing plays.
     */
    private MediaPlayer player;
    /**
     * voiceKey of the message being played. It draws that bubble's icon as playing and makes a
     * second tap on it stop playback.
     */
    private String playingKey;
    /**
     * The own user id as text, read once when the adapter is made. It is compared with mention ids
     * and parsed to a long for own heads.
     */
    private final String myId = App.getInstance().myuserid;

    /**
     * Other listeners are attached through the setters, and every use checks them for null first.
     */
    public ChatGroupRecyclerAdapter(Context context, List<ImMessage> list, onLongClickMsgListenler longClickListener) {
        this.context = context;
        this.list = list;
        this.longClickListener = longClickListener;
    }

    public void setImageClickBack(IItemHeadImageClickBack imageClickBack) {
        this.imageClickBack = imageClickBack;
    }

    public void setOnTouchUplistener(OnTouchUplistener touchUplistener) {
        this.touchUplistener = touchUplistener;
    }

    public void setSendErrorListener(SendErrorListener sendErrorListener) {
        this.sendErrorListener = sendErrorListener;
    }

    public void setVoiceIsReadListener(VoiceIsRead voiceIsRead) {
        this.voiceIsRead = voiceIsRead;
    }

    public void setRedPacketListener(RedPacketOnClick redPacketOnClick) {
        this.redPacketOnClick = redPacketOnClick;
    }

    public void setFanYiListener(FanYiOnClick fanYiOnClick) {
        this.fanYiOnClick = fanYiOnClick;
    }

    public void setOnReadAiteListenler(onReadAiteListenler readAiteListenler) {
        this.readAiteListenler = readAiteListenler;
    }

    public void setOnclickDownloadListenler(OnclickDownloadListenler downloadListenler) {
        this.downloadListenler = downloadListenler;
    }

    public void setOnHeadLongclicklistener(OnHeadLongclicklistener headLongclicklistener) {
        this.headLongclicklistener = headLongclicklistener;
    }

    public void setImFriendEntivity(List<ImFriendEntivity> members) {
        // Copies the list, so later changes by the caller do not affect lookups; null gives an
        // empty list.
        this.members = members == null ? new ArrayList<ImFriendEntivity>() : new ArrayList<>(members);
    }

    public void setImageList(List<String> imageList) {
        // Unlike members, the picture list is kept by reference, so the caller can keep adding to
        // it.
        this.imageList = imageList == null ? new ArrayList<String>() : imageList;
    }

    /** false shows animated pictures (GIF) still, e.g. while the list scrolls. */
    public void setIsGif(boolean isGif) {
        this.isGif = isGif;
    }

    /** Upload progress of the file message msgId: size bytes of len sent. */
    public void setProgressint(long size, long len, String msgId) {
        // A len of 0 or less gives 0 instead of dividing by zero; for example, size 512 of len
        // 2048 gives 25.
        int percent = len <= 0 ? 0 : (int) (size * 100 / len);
        Integer old = uploadPercent.put(msgId, percent);
        // Rows are redrawn only when the percent changed, and then every row with that message id
        // is redrawn, so a sending file bubble shows the new value.
        if (old == null || old != percent) {
            for (int i = 0; i < list.size(); i++) {
                if (msgId != null && msgId.equals(list.get(i).getMsgId())) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    public void stopPlayVoice() {
        // Cancels all pending handler work and frees the player. The whole list is redrawn only if
        // a voice was marked playing, so its icon switches back.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
        if (playingKey != null) {
            playingKey = null;
            notifyDataSetChanged();
        }
    }

    /** Time header text of a message: shown for the first one and when 5 minutes passed since lastTime (null: always). */
    public static String getTime(String sendTime, String lastTime) {
        long time;
        try {
            // A send time that is not a number hides the header.
            time = Long.parseLong(sendTime);
        } catch (NumberFormatException e) {
            return null;
        }
        if (lastTime != null) {
            try {
                // Within 5 minutes (300000 ms) of the previous message no header is shown; for
                // example, 10:03 after 10:00 gives null. A lastTime that does not parse falls
                // through, so the time is shown.
                if (time - Long.parseLong(lastTime) < 5 * 60 * 1000) {
                    return null;
                }
            } catch (NumberFormatException e) {
                // show the time
            }
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        // The nearer the message, the shorter the pattern. Another year shows the full date; the
        // same day shows hours and minutes; a day of year one less than today's shows a fixed
        // prefix and the time; anything else shows month and day.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
            pattern = "昨天 HH:mm";
        } else {
            pattern = "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static boolean isOwnType(int type) {
        switch (type) {
            // The own message types. Each has a received partner in isReceivedType, for example 1
            // and 0 for text, 9 and 10 for transfers, 40 and 41 for faces.
            case 1: case 3: case 5: case 7: case 9: case 15: case 19: case 21: case 25: case 27:
            case 33: case 35: case 40: case 42: case 44:
                return true;
            default:
                return false;
        }
    }

    public static boolean isReceivedType(int type) {
        switch (type) {
            // The received message types. A type listed in neither method is drawn as a centred
            // notice, for example 8, 11 or 30.
            case 0: case 2: case 4: case 6: case 10: case 16: case 20: case 22: case 26: case 28:
            case 34: case 36: case 41: case 43: case 45:
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = list.get(position).getType();
        // Own types are checked first; a type in neither set becomes VIEW_NOTICE.
        return isOwnType(type) ? VIEW_RIGHT : isReceivedType(type) ? VIEW_LEFT : VIEW_NOTICE;
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout. ChatHolder looks up every part it knows, so a
        // part missing from a layout is null in the holder.
        int layout = viewType == VIEW_RIGHT ? R.layout.item_chat_right : viewType == VIEW_LEFT ? R.layout.item_chat_left : R.layout.item_chat_notice;
        return new ChatHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ChatHolder holder, int position) {
        final ImMessage msg = list.get(position);
        // The previous message's time decides whether this row gets a header. The first row always
        // gets one if its time parses.
        String time = getTime("" + msg.getSendTime(), position == 0 ? null : "" + list.get(position - 1).getSendTime());
        holder.chatTime.setVisibility(time == null ? View.GONE : View.VISIBLE);
        holder.chatTime.setText(time);
        // A holder with a notice view is treated as a notice row: it gets the notice text and
        // returns before the head, body and send state are bound.
        if (holder.notice != null) {
            holder.notice.setText(noticeText(msg));
            return;
        }
        boolean own = isOwnType(msg.getType());
        bindHead(holder, msg, own);
        // Every optional part is hidden and the bubble background is reset first, because holders
        // are reused and bindBody shows only the parts this type needs.
        holder.content.setVisibility(View.GONE);
        holder.picture.setVisibility(View.GONE);
        holder.voice.setVisibility(View.GONE);
        holder.fanyi.setVisibility(View.GONE);
        holder.fanyiButton.setVisibility(View.GONE);
        holder.progressText.setVisibility(View.GONE);
        holder.bubble.setBackgroundResource(own ? R.drawable.chat_bubble_right : R.drawable.chat_bubble_left);
        // voiceUnread is checked for null, unlike the other parts, because it can be missing from
        // the inflated layout.
        if (holder.voiceUnread != null) {
            holder.voiceUnread.setVisibility(View.GONE);
        }
        bindBody(holder, msg);
        if (own) {
            bindSendState(holder, msg);
        }
        // onShown runs last, after the row is filled.
        onShown(msg);
    }

    /** Called for each bubble bound; the private chat uses it for read receipts. */
    protected void onShown(ImMessage msg) {
        // Only type 22 is checked, and only when a listener is set, because the check parses the
        // content with Gson.
        if (msg.getType() == 22 && readAiteListenler != null && mentionsMe(msg)) {
            readAiteListenler.isRead(msg);
        }
    }

    private boolean mentionsMe(ImMessage msg) {
        try {
            MsgEntity entity = new Gson().fromJson(msg.getContent(), MsgEntity.class);
            if (entity.getAiteId() != null) {
                for (Object id : entity.getAiteId()) {
                    // Ids are compared as text with any ".0" removed, so an id parsed as a number,
                    // such as 123.0, matches a myId of "123".
                    if (("" + id).replace(".0", "").equals(myId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // not a mention
        }
        return false;
    }

    private void bindHead(final ChatHolder holder, final ImMessage msg, boolean own) {
        String headUrl;
        if (own) {
            // Own heads use the stored user's avatar, and fall back to the message's icon url when
            // no user is stored.
            UserEntivity me = ToolsUtils.getUser();
            headUrl = me != null ? me.getHeadUrl() : msg.getImageIconUrl();
        } else {
            ImFriendEntivity member = member(msg.getDestid());
            // A received head prefers the avatar from the member list. If the sender is not among
            // members or has no avatar, the message's icon url is used.
            headUrl = member != null && !TextUtils.isEmpty(member.getHeadUrl()) ? member.getHeadUrl() : msg.getImageIconUrl();
            if (holder.name != null) {
                // The name shows only when showNames allows it. It is the member's nick when the
                // sender is found, else the message's fromname.
                holder.name.setVisibility(showNames() ? View.VISIBLE : View.GONE);
                holder.name.setText(member != null ? memberName(member, msg) : msg.getFromname());
            }
        }
        GlideUtils.loadHeadCircularImage(context, headUrl, holder.head);
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than bind time, because rows can move. A
                // value of -1 (NO_POSITION) means the row is going away, so the tap is ignored.
                int pos = holder.getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                ImMessage m = list.get(pos);
                // Own bubbles report the own id; received ones report destid, which this adapter
                // also uses to find the sender in members.
                long userId = isOwnType(m.getType()) ? Long.parseLong(myId) : m.getDestid();
                if (imageClickBack != null) {
                    imageClickBack.headImageClick(v, userId);
                } else {
                    // With no callback, the head opens FriendDetailActivity with the id and type
                    // 0.
                    context.startActivity(new Intent(context, FriendDetailActivity.class).putExtra("id", userId).putExtra("type", 0));
                }
            }
        });
        holder.head.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (headLongclicklistener != null && pos >= 0 && !isOwnType(list.get(pos).getType())) {
                    headLongclicklistener.onheadLongclick(pos);
                    return true;
                }
                return false;
            }
        });
    }

    /** Whether received bubbles show the sender's name (a group chat). */
    protected boolean showNames() {
        // Returns true here, so every received bubble shows its name; a subclass can return false.
        return true;
    }

    private ImFriendEntivity member(Long userId) {
        // A linear search by id. A null userId or no match gives null, and callers then fall back
        // to the message's own fields.
        for (ImFriendEntivity member : members) {
            if (member.getId() != null && member.getId().equals(userId)) {
                return member;
            }
        }
        return null;
    }

    private static String memberName(ImFriendEntivity member, ImMessage msg) {
        // An empty nick from ToolsUtils falls back to the message's fromname.
        String name = ToolsUtils.getNick(member);
        return TextUtils.isEmpty(name) ? msg.getFromname() : name;
    }

    private void bindBody(final ChatHolder holder, final ImMessage msg) {
        final int type = msg.getType();
        // A null content becomes an empty string, so json and msgString return empty text for it.
        String content = msg.getContent() == null ? "" : msg.getContent();
        switch (type) {
            case 0:
            case 1:
                // Plain text types 0 and 1 show the content as it is, while 21 and 22 hold
                // MsgEntity JSON and show its msgString.
                showText(holder, content);
                showFanyi(holder, msg, content);
                break;
            case 21:
            case 22: {
                String text = msgString(content);
                showText(holder, text);
                showFanyi(holder, msg, text);
                break;
            }
            case 19:
            case 20: {
                holder.content.setVisibility(View.VISIBLE);
                // Stickers (19, 20) are drawn as faces with no bubble background.
                holder.content.showMessage(msgString(content), BQMMMessageText.FACETYPE, null);
                holder.bubble.setBackgroundResource(0);
                break;
            }
            case 2:
            case 3: {
                // pictureOf prefers an existing local file over the address. The same src captured
                // here is what the tap opens in the viewer.
                final String src = pictureOf(msg);
                showPicture(holder, src);
                holder.picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPictures(src);
                    }
                });
                break;
            }
            case 35:
            case 36:
                // Read-once pictures (35, 36) show only a hold hint. The screen handles them
                // through the long press and the touch-up report.
                showText(holder, context.getString(R.string.read_delete_hold));
                break;
            case 4:
            case 5:
                bindVoice(holder, msg);
                break;
            case 6:
            case 7: {
                // A red packet shows the msg greeting or a default, plus a second line that
                // changes once isRedPacketGet is true.
                holder.bubble.setBackgroundResource(R.drawable.chat_bubble_red);
                String greeting = json(content, "msg");
                showText(holder, "🧧 " + (TextUtils.isEmpty(greeting) ? context.getString(R.string.red_packet_default_msg) : greeting)
                        + "\n" + context.getString(msg.isRedPacketGet() ? R.string.red_packet_got : R.string.red_packet_label));
                break;
            }
            case 9:
            case 10: {
                holder.bubble.setBackgroundResource(R.drawable.chat_bubble_red);
                // A transfer shows the amount with a ¥ sign and the note on a second line, each
                // only when present in the JSON.
                String amount = json(content, "amount");
                String note = json(content, "message");
                showText(holder, "💰 " + context.getString(R.string.transfer_label)
                        + (TextUtils.isEmpty(amount) ? "" : " ¥" + amount) + (TextUtils.isEmpty(note) ? "" : "\n" + note));
                break;
            }
            case 15:
            case 16: {
                // A location shows addr and, when a url is present, a snapshot picture, which also
                // clears the bubble background.
                showText(holder, "📍 " + json(content, "addr"));
                String snapshot = json(content, "url");
                if (!TextUtils.isEmpty(snapshot)) {
                    showPicture(holder, snapshot);
                }
                break;
            }
            case 25:
            case 26: {
                String name = json(content, "fileName");
                String size = json(content, "fileSize");
                showText(holder, "📄 " + name + (TextUtils.isEmpty(size) ? "" : "\n" + size));
                Integer percent = uploadPercent.get(msg.getMsgId());
                // An own file shows its upload percent only while it is sending (state 0) and
                // under 100; for example, 40 shows "40%". A received file shows downloaded or
                // tap-to-download, depending on whether filePath exists.
                if (type == 25 && percent != null && percent < 100 && msg.getSendState() == 0) {
                    holder.progressText.setVisibility(View.VISIBLE);
                    holder.progressText.setText(percent + "%");
                } else if (type == 26) {
                    holder.progressText.setVisibility(View.VISIBLE);
                    holder.progressText.setText(ToolsUtils.isExsite(msg.getFilePath()) ? R.string.file_downloaded : R.string.file_tap_download);
                }
                break;
            }
            case 27:
            case 28: {
                // The video thumbnail uses the local path when that file exists or the path starts
                // with http, else the remote url. The progress text shows ▶.
                String thumb = localOr(json(content, "vedioBitmappath"), json(content, "getVedioBitmapUrl"));
                showPicture(holder, thumb);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText("▶");
                holder.picture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the thumbnail goes to the download listener, the same as a tap
                        // on the bubble.
                        clickDown(holder, type);
                    }
                });
                break;
            }
            case 33:
            case 34:
                // The AA label is formatted with totalAmt and counts from the JSON, with the msg
                // on a new line.
                showText(holder, context.getString(R.string.aa_label, json(content, "totalAmt"), json(content, "counts"))
                        + "\n" + json(content, "msg"));
                break;
            case 40:
            case 41:
                holder.content.setVisibility(View.VISIBLE);
                // Types 40 and 41 pass the raw content as a face with no bubble background; 42 and
                // 43 do the same with a dice sign in front.
                holder.content.showMessage(content, BQMMMessageText.FACETYPE, null);
                holder.bubble.setBackgroundResource(0);
                break;
            case 42:
            case 43:
                holder.content.setVisibility(View.VISIBLE);
                holder.content.showMessage("🎲" + content, BQMMMessageText.FACETYPE, null);
                holder.bubble.setBackgroundResource(0);
                break;
            case 44:
            case 45:
                // A card shows a label and the name; a tap opens the card's id in onBubbleClick.
                showText(holder, context.getString(R.string.card_label) + "\n" + json(content, "name"));
                break;
            default:
                // Any other type shows its raw content as text.
                showText(holder, content);
                break;
        }
        // These listeners are set on every bind and read the position when they fire, so a reused
        // holder acts on its current message.
        holder.bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBubbleClick(holder);
            }
        });
        holder.bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos < 0) {
                    return false;
                }
                // held records that a long press started, so the later ACTION_UP or ACTION_CANCEL
                // can report the release.
                holder.held = true;
                onBubbleLongClick(v, pos, list.get(pos).getType());
                return true;
            }
        });
        holder.bubble.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                // Returning false lets the click and long-click listeners still receive the touch.
                // Only a release that follows a long press is acted on.
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && holder.held) {
                    holder.held = false;
                    int pos = holder.getAdapterPosition();
                    // Only read-once types 35 and 36 are reported on release.
                    if (pos >= 0 && touchUplistener != null && (list.get(pos).getType() == 35 || list.get(pos).getType() == 36)) {
                        touchUplistener.onTouchup(pos);
                    }
                }
                return false;
            }
        });
    }

    /** Long press on a bubble; the private chat's adapter reports it its own way. */
    protected void onBubbleLongClick(View v, int position, int type) {
        // The default forwards the press to the constructor's listener.
        if (longClickListener != null) {
            longClickListener.longClick(v, position, type);
        }
    }

    private void onBubbleClick(ChatHolder holder) {
        int pos = holder.getAdapterPosition();
        if (pos < 0) {
            return;
        }
        ImMessage msg = list.get(pos);
        String content = msg.getContent() == null ? "" : msg.getContent();
        int type = msg.getType();
        switch (type) {
            case 0:
            case 1:
            case 21:
            case 22: {
                String text = type == 0 || type == 1 ? content : msgString(content);
                // Text containing a web address or a run of 5 or more digits is posted on EventBus
                // as a ShowBean. For example, "call 123456" meets the digit rule and "1234" does
                // not.
                if (android.util.Patterns.WEB_URL.matcher(text).find() || text.matches(".*\\d{5,}.*")) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new com.cn.zalsarex.entities.ShowBean(text));
                }
                break;
            }
            case 4:
            case 5:
                // A voice tap toggles playback; see playVoice.
                playVoice(holder, msg, pos);
                break;
            case 6:
            case 7:
                if (redPacketOnClick != null) {
                    // The listener gets the raw content, with type 7 (own) mapped to 1 and type 6
                    // to 0.
                    redPacketOnClick.redOnClick(content, type == 7 ? 1 : 0);
                }
                break;
            case 9:
            case 10: {
                // The transfer id comes from transferId or, if that is empty, from id. The
                // activity gets type 0 for own transfers (9) and 1 for received ones (10).
                String transferId = orText(json(content, "transferId"), json(content, "id"));
                context.startActivity(new Intent(context, com.cn.zalsarex.uis.activities.AffirmReceiveTransferActivity.class)
                        .putExtra("type", type == 9 ? 0 : 1).putExtra("transferId", transferId));
                break;
            }
            case 15:
            case 16:
                try {
                    // Content that is not JSON throws, and the tap then does nothing. A missing
                    // lat or lut gives NaN from optDouble.
                    JSONObject location = new JSONObject(content);
                    context.startActivity(new Intent(context, ToLocationActivity.class)
                            .putExtra("lat", location.optDouble("lat")).putExtra("lut", location.optDouble("lut"))
                            .putExtra("addr", location.optString("addr")));
                } catch (Exception e) {
                    // not a location
                }
                break;
            case 25:
            case 26:
            case 27:
            case 28:
                clickDown(holder, type);
                break;
            case 44:
            case 45: {
                String id = json(content, "id");
                // Only a non-empty id opens the profile, parsed as a long.
                if (!TextUtils.isEmpty(id)) {
                    context.startActivity(new Intent(context, FriendDetailActivity.class)
                            .putExtra("id", Long.parseLong(id)).putExtra("type", 0));
                }
                break;
            }
        }
    }

    /**
     * Shared by bubble and thumbnail taps. It passes the current position and the type, so the
     * listener can tell file from video and own from received.
     */
    private void clickDown(ChatHolder holder, int type) {
        int pos = holder.getAdapterPosition();
        if (pos >= 0 && downloadListenler != null) {
            downloadListenler.clickDown(pos, type);
        }
    }

    private void bindSendState(final ChatHolder holder, ImMessage msg) {
        int state = msg.getSendState();
        // Send state 0 shows the spinner and state 2 the error icon. Any other state shows
        // neither, and showSendState false hides both.
        holder.sending.setVisibility(showSendState && state == 0 ? View.VISIBLE : View.GONE);
        holder.sendError.setVisibility(showSendState && state == 2 ? View.VISIBLE : View.GONE);
        holder.sendError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos >= 0 && sendErrorListener != null) {
                    sendErrorListener.onClick(pos);
                }
            }
        });
        // readState returns null here, which hides the read text; a subclass supplies it.
        String readState = readState(msg);
        holder.readState.setVisibility(readState == null ? View.GONE : View.VISIBLE);
        holder.readState.setText(readState);
    }

    /** Text under an own bubble telling whether the other side read it; none in a group. */
    protected String readState(ImMessage msg) {
        return null;
    }

    private void showText(ChatHolder holder, String text) {
        holder.content.setVisibility(View.VISIBLE);
        // showMessage with "text" draws plain text, while stickers, faces and dice use FACETYPE.
        holder.content.showMessage(text, "text", null);
    }

    private void showFanyi(final ChatHolder holder, final ImMessage msg, final String text) {
        // With no translate listener the button stays hidden, as the bind reset left it.
        if (fanYiOnClick == null) {
            return;
        }
        final String translation = translation(msg.getContent_fy());
        // The translation shows only when isShowFY is "1" and the stored reply decodes to text;
        // the button label follows the same test.
        boolean shown = "1".equals(msg.getIsShowFY()) && translation != null;
        holder.fanyiButton.setVisibility(View.VISIBLE);
        holder.fanyiButton.setText(shown ? R.string.fanyi_hide : R.string.fanyi);
        holder.fanyi.setVisibility(shown ? View.VISIBLE : View.GONE);
        holder.fanyi.setText(translation);
        holder.fanyiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                ImMessage m = list.get(pos);
                // The message is read again at tap time. With no stored translation the tap asks
                // for one (0); otherwise it toggles, sending 2 when the translation is shown and 1
                // when it is hidden.
                if (translation(m.getContent_fy()) == null) {
                    fanYiOnClick.fanYiOnClick(text, pos, 0);
                } else {
                    fanYiOnClick.fanYiOnClick(text, pos, "1".equals(m.getIsShowFY()) ? 2 : 1);
                }
            }
        });
    }

    /** The translated text of a stored translate reply ({"trans_result":[{"dst":...}]}), or null. */
    private static String translation(String reply) {
        if (TextUtils.isEmpty(reply)) {
            return null;
        }
        try {
            // A reply with trans_result joins each dst on its own line; for example, results "a"
            // and "b" give "a\nb". Without the array the top-level dst is used, and text that is
            // not JSON is returned as it is.
            JSONObject json = new JSONObject(reply);
            org.json.JSONArray results = json.optJSONArray("trans_result");
            if (results == null) {
                return json.optString("dst", null);
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < results.length(); i++) {
                sb.append(i > 0 ? "\n" : "").append(results.getJSONObject(i).optString("dst"));
            }
            return sb.toString();
        } catch (Exception e) {
            return reply;
        }
    }

    private void showPicture(ChatHolder holder, String src) {
        holder.picture.setVisibility(View.VISIBLE);
        holder.bubble.setBackgroundResource(0);
        // When isPicRefresh is false and the view's tag already holds this src, loading is skipped
        // and the image stays as it is.
        if (!isPicRefresh && src != null && src.equals(holder.picture.getTag(R.id.img_content))) {
            return;
        }
        holder.picture.setTag(R.id.img_content, src);
        RequestOptions options = new RequestOptions().fitCenter().placeholder(R.drawable.chat_picture_placeholder);
        // asBitmap decodes only the first frame, which is how animated pictures are shown still
        // when isGif is false.
        if (!isGif) {
            Glide.with(context).asBitmap().load(src).apply(options).into(holder.picture);
        } else {
            Glide.with(context).load(src).apply(options).into(holder.picture);
        }
    }

    /** The local file of a picture message when it is still there, else its address. */
    protected static String pictureOf(ImMessage msg) {
        // A missing local file falls back to the content, and an empty content falls back to
        // fileUrl.
        if (!TextUtils.isEmpty(msg.getFilePath()) && new File(msg.getFilePath()).exists()) {
            return msg.getFilePath();
        }
        return TextUtils.isEmpty(msg.getContent()) ? msg.getFileUrl() : msg.getContent();
    }

    private void openPictures(String src) {
        ArrayList<String> urls = new ArrayList<>();
        for (String url : imageList) {
            if (!TextUtils.isEmpty(url)) {
                urls.add(url);
            }
        }
        // The viewer gets the non-empty addresses of imageList and the index of src. If src is not
        // among them, only src is shown, at index 0.
        int index = urls.indexOf(src);
        if (index < 0) {
            urls.clear();
            urls.add(src);
            index = 0;
        }
        context.startActivity(new Intent(context, ImagePagerActivity.class)
                .putStringArrayListExtra("imgurls", urls).putExtra("position", index));
    }

    private void bindVoice(ChatHolder holder, ImMessage msg) {
        holder.voice.setVisibility(View.VISIBLE);
        // The length is rounded to whole seconds; for example, 3.6 shows 4″.
        holder.voiceLength.setText(Math.round(msg.getUserVoiceTime()) + "″");
        // The icon shows playing only for the message whose key equals playingKey.
        boolean playing = voiceKey(msg).equals(playingKey);
        holder.voiceIcon.setImageResource(playing ? R.drawable.chat_voice_playing : R.drawable.chat_voice);
        if (holder.voiceUnread != null) {
            // The unread dot shows when the message is not read or its position is still listed in
            // unReadPosition.
            holder.voiceUnread.setVisibility(!msg.isRead() || unReadPosition.contains("" + holder.getAdapterPosition()) ? View.VISIBLE : View.GONE);
        }
    }

    private static String voiceKey(ImMessage msg) {
        // The key joins msgId and send time, so two messages with the same msgId but different
        // times are told apart.
        return msg.getMsgId() + "/" + msg.getSendTime();
    }

    /** Where the voice can be played from: the own recording, else the uploaded file. */
    private static String voiceSource(ImMessage msg) {
        if (!TextUtils.isEmpty(msg.getFilePath()) && new File(msg.getFilePath()).exists()) {
            return msg.getFilePath();
        }
        // A userVoiceUrl starting with "{" is JSON rather than an address, so it is skipped. The
        // content's url key comes next, then the content itself.
        if (!TextUtils.isEmpty(msg.getUserVoiceUrl()) && !msg.getUserVoiceUrl().startsWith("{")) {
            return msg.getUserVoiceUrl();
        }
        String url = json(msg.getContent(), "url");
        return TextUtils.isEmpty(url) ? msg.getContent() : url;
    }

    private void playVoice(ChatHolder holder, final ImMessage msg, int position) {
        String key = voiceKey(msg);
        // Whether this voice was playing is checked before stopping, because stopPlayVoice clears
        // playingKey. A tap on the playing voice therefore only stops it.
        boolean wasPlaying = key.equals(playingKey);
        stopPlayVoice();
        if (wasPlaying) {
            return;
        }
        // Marks the message read, and saves it only when it has a database id.
        if (!msg.isRead()) {
            msg.setRead(true);
            if (msg.getId() != null) {
                msg.save();
            }
        }
        // Positions are stored as text, so the int is turned into a string to match.
        unReadPosition.remove("" + position);
        if (voiceIsRead != null) {
            voiceIsRead.voiceOnClick(position);
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(voiceSource(msg));
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // prepareAsync returns at once. onPrepared starts playback, and onCompletion stops it
            // and redraws.
            player.prepareAsync();
            // playingKey is set only after setup succeeded; a failure in setDataSource goes to the
            // catch, which frees the player.
            playingKey = key;
        } catch (Exception e) {
            stopPlayVoice();
        }
        // The whole list is redrawn so both the old and the new voice icons update.
        notifyDataSetChanged();
    }

    /** The text a centred notice shows. */
    private String noticeText(ImMessage msg) {
        String content = msg.getContent() == null ? "" : msg.getContent();
        String name = msg.getFromname() == null ? "" : msg.getFromname();
        // When the sender is found in members, that name replaces fromname in the withdraw and
        // member notices.
        ImFriendEntivity member = member(msg.getDestid());
        if (member != null) {
            name = memberName(member, msg);
        }
        switch (msg.getType()) {
            case 8:
                // Types 8 and 46 prefer the JSON msg and fall back to a fixed string.
                return orText(json(content, "msg"), context.getString(R.string.nidehongbaobeilingqu));
            case 46:
                return orText(json(content, "msg"), context.getString(R.string.red_packet_claimed));
            case 11:
                return context.getString(R.string.nidzhuanzhangbeilingqu);
            case 13:
                return context.getString(R.string.nidezhuanzhangbeituihuan);
            case 14:
                return context.getString(R.string.nidehongbaobeituihuan);
            case 17:
                return context.getString(R.string.withdraw_own);
            case 18:
                return context.getString(R.string.withdraw_other, name);
            case 30:
                return context.getString(R.string.member_joined, name);
            case 31:
                return context.getString(R.string.member_removed, name);
            case 37:
                return context.getString(R.string.xiaoxibeijushou);
            case 38:
                return context.getString(R.string.bushiduifanghaoyou);
            case 101:
            case 103:
                return context.getString(R.string.shipincalllist);
            case 105:
                return context.getString(R.string.yuyincallist);
            default:
                // Other notices show the content, or its msgString when the content is MsgEntity
                // JSON.
                return msgString(content);
        }
    }

    private static String orText(String text, String fallback) {
        return TextUtils.isEmpty(text) ? fallback : text;
    }

    private static String localOr(String local, String remote) {
        // A local path is used when the file exists or the path starts with http; otherwise the
        // remote one is used, even if it is empty.
        return !TextUtils.isEmpty(local) && (new File(local).exists() || local.startsWith("http")) ? local : remote;
    }

    /** msgString of a MsgEntity content, or the content itself when it is plain text. */
    protected static String msgString(String content) {
        // Only text starting with "{" is parsed. A MsgEntity without msgString, or a parse error,
        // returns the content unchanged.
        if (content != null && content.startsWith("{")) {
            try {
                MsgEntity entity = new Gson().fromJson(content, MsgEntity.class);
                if (entity != null && entity.getMsgString() != null) {
                    return entity.getMsgString();
                }
            } catch (Exception e) {
                // plain text
            }
        }
        return content == null ? "" : content;
    }

    /** The value of key in a JSON content, or "". */
    protected static String json(String content, String key) {
        if (content == null || !content.startsWith("{")) {
            return "";
        }
        try {
            JSONObject object = new JSONObject(content);
            // A null or missing key gives "", and so does content that does not start with "{" or
            // fails to parse. Number values come back as text.
            return object.isNull(key) ? "" : object.optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    /** Whether the other side of a private chat has read the own message msgId. */
    protected static boolean isReadByPeer(ImMessage msg) {
        // Counts the ReadedEntity rows whose msgid equals this message's id; any row means the
        // message was read.
        return ReadedEntity.count(ReadedEntity.class, "msgid=?", new String[]{msg.getMsgId()}) > 0;
    }

    /**
     * Looks up every part once. A part missing from the inflated layout stays null, which is why
     * the bind checks notice, name and voiceUnread.
     */
    public static class ChatHolder extends RecyclerView.ViewHolder {
        final TextView chatTime;
        final TextView notice;
        final ImageView head;
        final TextView name;
        final ViewGroup bubble;
        final BQMMMessageText content;
        final ImageView picture;
        final View voice;
        final ImageView voiceIcon;
        final TextView voiceLength;
        final View voiceUnread;
        final TextView fanyi;
        final TextView fanyiButton;
        final ProgressBar sending;
        final ImageView sendError;
        final TextView readState;
        final TextView progressText;
        /**
         * Set by a long press on the bubble and cleared on the release that follows.
         */
        boolean held;

        ChatHolder(View view) {
            super(view);
            chatTime = (TextView) view.findViewById(R.id.chat_time);
            notice = (TextView) view.findViewById(R.id.tv_notice);
            head = (ImageView) view.findViewById(R.id.img_user_icon);
            name = (TextView) view.findViewById(R.id.name);
            bubble = (ViewGroup) view.findViewById(R.id.bubble);
            content = (BQMMMessageText) view.findViewById(R.id.tv_content);
            picture = (ImageView) view.findViewById(R.id.img_content);
            voice = view.findViewById(R.id.layout_voice);
            voiceIcon = (ImageView) view.findViewById(R.id.iv_voice);
            voiceLength = (TextView) view.findViewById(R.id.tv_voice_len);
            voiceUnread = view.findViewById(R.id.iv_voice_unread);
            fanyi = (TextView) view.findViewById(R.id.tv_fanyi);
            fanyiButton = (TextView) view.findViewById(R.id.tv_fy_btn);
            sending = (ProgressBar) view.findViewById(R.id.pb_sending);
            sendError = (ImageView) view.findViewById(R.id.iv_send_error);
            readState = (TextView) view.findViewById(R.id.tv_read_state);
            progressText = (TextView) view.findViewById(R.id.tv_progress);
        }
    }
}
