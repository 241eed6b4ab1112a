/*
 * Loads one moment from the server and lets the user act on it, reloading the whole moment after
 * each change. initViews binds the views, marks this moment's local notices read, then calls load,
 * whose answer is stored in item and drawn by show. show rebuilds the picture and comment rows
 * from scratch and recomputes praised, which praise uses to choose between removing and adding a
 * like. Liking, commenting and deleting a comment all subscribe with reloadAfter, so each success
 * triggers a fresh load. Deleting the moment instead returns RESULT_OK with the id and finishes.
 */
package com.cn.zalsarex.uis.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.CircleItemEntity;
import com.cn.zalsarex.entities.CircleNums;
import com.cn.zalsarex.entities.ValidateEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.ScreenUtil;
import com.yuyh.library.utils.TimeUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One moment (extra "feedid"): the author, text, pictures and time, who liked it and the
 * comments. The user can like or unlike it, comment or answer a comment (tap the comment), delete
 * an own comment (long press) and delete an own moment. Opening it marks its notices read.
 */
public class CirclealldetailActivity extends BaseSwipeBackActivity {

    /**
     * Moment id from the "feedid" extra. It is passed to every server call here and to the notice
     * query.
     */
    private String feedid;
    private String myId;
    /**
     * The last loaded moment, or null until the first answer arrives. The like button checks it
     * for that reason.
     */
    private CircleItemEntity item;
    /**
     * True when myId is among the loaded moment's likers. It is set in show and read by praise to
     * choose between unlike and like.
     */
    private boolean praised;
    /** The comment being answered, or "" for a new comment. */
    private String replyId = "";

    private ImageView headImg;
    private TextView tvName, tvText, tvTime, tvDelete, btPraise, tvPraises;
    private LinearLayout layoutImages, layoutComments;
    private EditText etComment;

    @Override
    public int getContentViewId() {
        return R.layout.activity_circle_detail;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.circle_detail);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        feedid = getIntent().getStringExtra("feedid");
        myId = App.getInstance().myuserid;
        headImg = (ImageView) findViewById(R.id.head_img);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvText = (TextView) findViewById(R.id.tv_text);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        btPraise = (TextView) findViewById(R.id.bt_praise);
        tvPraises = (TextView) findViewById(R.id.tv_praises);
        layoutImages = (LinearLayout) findViewById(R.id.layout_images);
        layoutComments = (LinearLayout) findViewById(R.id.layout_comments);
        etComment = (EditText) findViewById(R.id.et_comment);
        // These clicks, and the send button's, are handled by this activity's onClick.
        tvDelete.setOnClickListener(this);
        btPraise.setOnClickListener(this);
        findViewById(R.id.bt_comment_send).setOnClickListener(this);
        // Notices are marked read before the network call, so this still happens when loading
        // fails.
        markRead();
        load();
    }

    private void markRead() {
        // Unread ("0") notices of this user for this moment.
        List<CircleNums> notices = CircleNums.find(CircleNums.class, "unicid=? and feedid=? and isread=?", myId, "" + feedid, "0");
        for (CircleNums notice : notices) {
            // Each notice is set to "1" and saved one at a time.
            notice.setIsread("1");
            notice.save();
        }
        // The remaining count is recomputed and an event posted only when something was actually
        // marked.
        if (!notices.isEmpty()) {
            // Unread notices left for this user across all moments, not counting type "36".
            long unread = CircleNums.count(CircleNums.class, "unicid=? and isread=? and type!=?", new String[]{myId, "0", "36"});
            // MainActivity recounts on a CircleNums event; with none left the badge goes away.
            if (unread == 0) {
                EventBus.getDefault().post("动态已读");
            } else {
                EventBus.getDefault().post(new CircleNums());
            }
        }
    }

    private void load() {
        // The answer holds the full moment with its likes and comments. On failure only a toast
        // appears and the previous item stays on screen.
        PGService.getInstance().getonecircle(feedid, myId).subscribe(new AbsAPICallback<CircleItemEntity>() {
            @Override
            public void onNext(CircleItemEntity circleItemEntity) {
                item = circleItemEntity;
                show();
            }

            @Override
            protected void onResultError(ApiException ex) {
                showToast(getString(R.string.net_visit_exception));
            }
        });
    }

    private void show() {
        GlideUtils.loadHeadCircularImage(this, item.getHeadUrl(), headImg);
        tvName.setText(item.getName());
        tvText.setText(item.getFeedText());
        // An empty text hides the row, so a picture-only moment leaves no blank line.
        tvText.setVisibility(TextUtils.isEmpty(item.getFeedText()) ? View.GONE : View.VISIBLE);
        // createTime is parsed as epoch milliseconds. If it is not a number, the raw string is
        // shown instead.
        try {
            tvTime.setText(TimeUtil.getAllTime(Long.parseLong(item.getCreateTime())));
        } catch (NumberFormatException e) {
            tvTime.setText(item.getCreateTime());
        }
        // The delete link appears only on the user's own moment.
        tvDelete.setVisibility(myId.equals(item.getUserId()) ? View.VISIBLE : View.GONE);

        // The rows are rebuilt on every show, so a reload after a like or comment does not
        // duplicate pictures.
        layoutImages.removeAllViews();
        final ArrayList<String> urls = new ArrayList<>();
        if (!TextUtils.isEmpty(item.getFeedImgs())) {
            // feedImgs is a comma list, and blank entries are dropped. For example, "a.jpg,
            // ,b.jpg" yields two pictures, "a.jpg" and "b.jpg".
            for (String url : item.getFeedImgs().split(",")) {
                if (!url.trim().isEmpty()) {
                    urls.add(url.trim());
                }
            }
        }
        for (String url : urls) {
            ImageView image = new ImageView(this);
            // Each picture is full width and 200 dp tall, cropped to fill, with 6 dp above it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(200));
            params.topMargin = ScreenUtil.dp2px(6);
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtils.loadImage(this, url, image);
            layoutImages.addView(image);
        }

        // praised is reset before the scan, so after a successful unlike the reload shows the
        // button as not liked.
        praised = false;
        StringBuilder names = new StringBuilder();
        if (item.getPraises() != null) {
            for (CircleItemEntity.PraiseBean praise : item.getPraises()) {
                // Names are joined with a full-width comma, with none before the first. Likers A
                // and B give "A，B".
                names.append(names.length() == 0 ? "" : "，").append(praise.getName());
                if (myId.equals(praise.getUserId())) {
                    praised = true;
                }
            }
        }
        // With no likers the row is hidden. Otherwise the names follow a heart, e.g. "♥ A，B".
        tvPraises.setText(names.length() == 0 ? "" : "♥ " + names);
        tvPraises.setVisibility(names.length() == 0 ? View.GONE : View.VISIBLE);
        btPraise.setText(praised ? R.string.cancel_praise : R.string.praise);

        layoutComments.removeAllViews();
        if (item.getComments() != null) {
            for (final CircleItemEntity.CommentBean comment : item.getComments()) {
                TextView row = new TextView(this);
                row.setPadding(0, ScreenUtil.dp2px(4), 0, ScreenUtil.dp2px(4));
                row.setTextColor(getResources().getColor(R.color.text_dark));
                // A reply reads as name, then the reply string, then the name answered. A plain
                // comment shows just the name.
                String who = TextUtils.isEmpty(comment.getReplyName()) ? comment.getName()
                        : comment.getName() + getString(R.string.reply) + comment.getReplyName();
                row.setText(who + "：" + comment.getText());
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping any comment makes it the target of the next send. replyId stays
                        // set until comment sends.
                        replyId = comment.getCommentId();
                        etComment.setHint(getString(R.string.reply) + comment.getName());
                        etComment.requestFocus();
                    }
                });
                // Only the user's own comments get a long press that offers deletion.
                if (myId.equals(comment.getUserId())) {
                    row.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            deleteComment(comment.getCommentId());
                            // Returning true consumes the long press, so the row's tap handler
                            // does not also run.
                            return true;
                        }
                    });
                }
                layoutComments.addView(row);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first, then this switch handles the screen's
        // buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_praise:
                // Until the moment has loaded there is no like state to toggle, so taps are
                // ignored.
                if (item != null) {
                    praise();
                }
                break;
            case R.id.bt_comment_send:
                comment();
                break;
            case R.id.tv_delete:
                // Deleting the whole moment asks for confirmation first.
                new AlertDialog.Builder(this).setMessage(R.string.areyousuredeletit)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteMoment();
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
                break;
        }
    }

    /**
     * Shared callback for actions whose only follow-up is a full reload. Success hides the
     * progress and calls load; failure hides it and shows a toast. A new instance is made for each
     * request.
     */
    private <T> AbsAPICallback<T> reloadAfter() {
        return new AbsAPICallback<T>() {
            @Override
            public void onNext(T result) {
                hideProgress();
                load();
            }

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(getString(R.string.net_visit_exception));
            }
        };
    }

    private void praise() {
        showProgress(null);
        // praised comes from the last show. The two service calls take feedid and myId in opposite
        // orders.
        if (praised) {
            PGService.getInstance().delparise(feedid, myId).subscribe(reloadAfter());
        } else {
            PGService.getInstance().getparise(myId, feedid).subscribe(reloadAfter());
        }
    }

    private void comment() {
        String text = etComment.getText().toString().trim();
        // Blank or whitespace-only input sends nothing and leaves replyId as it was.
        if (text.isEmpty()) {
            return;
        }
        ToolsUtils.closeKeyboard(this, etComment);
        // The box and hint are reset before the request, so typed text is not kept if the send
        // fails.
        etComment.setText("");
        etComment.setHint(R.string.comment);
        showProgress(null);
        // An empty replyId makes a new comment; otherwise the text answers that comment.
        PGService.getInstance().getconmment(myId, replyId, feedid, text).subscribe(reloadAfter());
        // replyId is cleared right after subscribing, so the next send is a plain comment again.
        replyId = "";
    }

    private void deleteComment(final String commentId) {
        // Nothing is sent until OK is pressed. The delete is then followed by a reload through
        // reloadAfter.
        new AlertDialog.Builder(this).setMessage(R.string.areyousuredeletit)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgress(null);
                        PGService.getInstance().deleteComment(myId, feedid, commentId).subscribe(reloadAfter());
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    private void deleteMoment() {
        showProgress(null);
        PGService.getInstance().deletecircle(feedid, myId).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            public void onNext(ValidateEntivity validateEntivity) {
                hideProgress();
                showToast(getString(R.string.deletesuccess));
                // The caller receives the deleted feedid so it can drop the moment from its list.
                // CircleActivity.REFRESH is posted for other listeners.
                setResult(RESULT_OK, new Intent().putExtra("feedid", feedid));
                EventBus.getDefault().post(CircleActivity.REFRESH);
                finish();
            }

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(getString(R.string.net_visit_exception));
            }
        });
    }
}
