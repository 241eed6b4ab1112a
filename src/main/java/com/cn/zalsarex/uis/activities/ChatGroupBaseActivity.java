/*
 * The screen calls findView, then init, which wires the bar and ends with the subclass's
 * loadRecords, and only then registers on the EventBus. A panel tap closes the panels and starts a
 * picker, the camera, a file chooser or the location screen, and captureFile keeps the camera's
 * target until onActivityResult. onActivityResult copies picked content into the app's folders and
 * hands each file to the matching abstract send hook. Subclasses build messages with getTbub and
 * pass them to emitMessage. That runs on its own thread: it uploads the attachments, emits with
 * retries and reports each state through onSendStateChanged on the UI thread.
 */
package com.cn.zalsarex.uis.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.GroupName;
import com.cn.zalsarex.entities.ImGroupEntivity;
import com.cn.zalsarex.entities.ImMessage;
import com.cn.zalsarex.entities.ImageEntity;
import com.cn.zalsarex.entities.VedioEntity;
import com.cn.zalsarex.utils.FileSaveUtil;
import com.cn.zalsarex.utils.HttpAssist;
import com.cn.zalsarex.utils.IMMessageToJson;
import com.cn.zalsarex.utils.KeyBoardUtils;
import com.cn.zalsarex.utils.ToolsUtils;
import com.cn.zalsarex.view.ChatBottomView;
import com.cn.zalsarex.view.CopyEditText;
import com.google.gson.Gson;
import com.lzy.imagepicker.bean.ImageItem;
import com.melink.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.melink.bqmmsdk.widget.BQMMSendButton;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.socket.client.Ack;
import io.socket.client.Socket;

/**
 * What a chat screen (group chat and one-to-one chat) has in common: the input bar (text with
 * the emoji keyboard, hold-to-talk voice, the "more" panel), the panel's actions, which pick a
 * picture, take a photo or video, pick a file or place and then call the screen's send hook, the
 * message builder getTbub, and sending a message over the socket until the server acks it.
 * The screen registers on the EventBus while it exists.
 */
public abstract class ChatGroupBaseActivity extends BaseSwipeBackActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them.
     */
    protected static final int REQUEST_ALBUM = 2001;
    protected static final int REQUEST_CAMERA = 2002;
    protected static final int REQUEST_READ_DELETE = 2003;
    protected static final int REQUEST_FILE = 2004;
    protected static final int REQUEST_VIDEO = 2005;
    protected static final int REQUEST_LOCATION = 2006;
    /** Codes the screens' own result handling expects. */
    protected static final int REQUEST_RED_PACKET = 101;
    /**
     * Not handled by this class's onActivityResult, which has no case for it.
     */
    protected static final int REQUEST_CARD = 3004;

    /** The messages shown, oldest first. */
    protected List<ImMessage> tblist = new ArrayList<>();
    protected List<ImMessage> pagelist = new ArrayList<>();
    /** The pictures of the chat, for the picture viewer. */
    protected List<String> imageList = new ArrayList<>();
    /** The group or the friend chatted with. */
    protected long destid;
    /** The user's own id. */
    protected String fromid;
    protected CopyEditText mEditTextContent;
    protected ChatBottomView tbbv;
    protected ImageView emoji;
    protected BQMMKeyboard bqmmKeyboard;
    protected Button btAudio;
    /** The "more" button, shown instead of sendBtn while the input is empty. */
    protected ImageView mess_iv;
    protected BQMMSendButton sendBtn;
    protected View activityRootView;
    protected ImGroupEntivity mGroupEntivity;
    protected int page;
    protected int number = 15;
    protected int position;
    protected boolean isDown;
    protected TextView tvTitle;
    protected int state;

    private ImageView voiceToggle;
    /**
     * Set by capture and read in onActivityResult for the camera and video codes, so only the
     * latest capture is sent.
     */
    private File captureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After an app restart nothing is set up or registered; onDestroy therefore checks
        // isRegistered before unregistering.
        if (isRestartApp) {
            return;
        }
        fromid = App.getInstance().myuserid;
        // Views must be found before init wires listeners on them and loads the records.
        findView();
        init();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** Finds the input bar's views. */
    protected void findView() {
        activityRootView = findViewById(R.id.activity_root);
        tvTitle = (TextView) findViewById(R.id.pre_tv_title);
        mEditTextContent = (CopyEditText) findViewById(R.id.mess_et);
        voiceToggle = (ImageView) findViewById(R.id.voice_iv);
        btAudio = (Button) findViewById(R.id.bt_audio);
        emoji = (ImageView) findViewById(R.id.emoji);
        mess_iv = (ImageView) findViewById(R.id.mess_iv);
        sendBtn = (BQMMSendButton) findViewById(R.id.send_btn);
        bqmmKeyboard = (BQMMKeyboard) findViewById(R.id.bqmm_keyboard);
        tbbv = (ChatBottomView) findViewById(R.id.tbbv);
    }

    /** Wires the input bar and the "more" panel, then loads the messages. */
    protected void init() {
        voiceToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current mode is read from btAudio's visibility: visible means voice mode, so
                // this switches back to typing.
                if (btAudio.getVisibility() == View.VISIBLE) {
                    btAudio.setVisibility(View.GONE);
                    mEditTextContent.setVisibility(View.VISIBLE);
                    voiceToggle.setImageResource(R.mipmap.chat_voice_mode);
                    KeyBoardUtils.showKeyBoard(ChatGroupBaseActivity.this, mEditTextContent);
                } else {
                    // The permission is only requested here; the bar switches to voice mode
                    // whatever the answer.
                    askPermission(Manifest.permission.RECORD_AUDIO);
                    reset();
                    KeyBoardUtils.hideKeyBoard(ChatGroupBaseActivity.this, mEditTextContent);
                    mEditTextContent.setVisibility(View.GONE);
                    btAudio.setVisibility(View.VISIBLE);
                    voiceToggle.setImageResource(R.mipmap.chat_keyboard);
                }
            }
        });
        emoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is read before reset hides the keyboard; read afterwards it would
                // always say "show".
                boolean show = bqmmKeyboard.getVisibility() != View.VISIBLE;
                // Leaves voice mode so the emoji can go into the text field.
                showTextInput();
                reset();
                if (show) {
                    KeyBoardUtils.hideKeyBoard(ChatGroupBaseActivity.this, mEditTextContent);
                    bqmmKeyboard.setVisibility(View.VISIBLE);
                    emoji.setImageResource(R.mipmap.chat_keyboard);
                } else {
                    KeyBoardUtils.showKeyBoard(ChatGroupBaseActivity.this, mEditTextContent);
                }
            }
        });
        mess_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before reset for the same reason: a second tap on "more" leaves the panel
                // closed.
                boolean show = tbbv.getVisibility() != View.VISIBLE;
                reset();
                if (show) {
                    KeyBoardUtils.hideKeyBoard(ChatGroupBaseActivity.this, mEditTextContent);
                    tbbv.setVisibility(View.VISIBLE);
                }
            }
        });
        mEditTextContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text field closes both panels; returning false lets the EditText
                // handle the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    reset();
                }
                return false;
            }
        });
        View.OnClickListener more = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
                onMoreClick(v);
            }
        };
        // All thirteen panel items share one listener, which closes the panels and then dispatches
        // on the tapped view.
        for (View item : new View[]{tbbv.album, tbbv.camera, tbbv.video, tbbv.location, tbbv.file, tbbv.redpacket,
                tbbv.transfer, tbbv.idcardlayoutv, tbbv.readdelete, tbbv.shaizi, tbbv.voicecall, tbbv.callvideo, tbbv.aa}) {
            item.setOnClickListener(more);
        }
        loadRecords();
    }

    private void showTextInput() {
        if (btAudio.getVisibility() == View.VISIBLE) {
            btAudio.setVisibility(View.GONE);
            mEditTextContent.setVisibility(View.VISIBLE);
            voiceToggle.setImageResource(R.mipmap.chat_voice_mode);
        }
    }

    /** Closes the emoji keyboard and the "more" panel. */
    protected void reset() {
        tbbv.setVisibility(View.GONE);
        bqmmKeyboard.setVisibility(View.GONE);
        emoji.setImageResource(R.mipmap.emoji);
    }

    private void onMoreClick(View v) {
        if (v == tbbv.album) {
            // Up to 9 pictures for an album send; a read-and-delete message takes exactly one.
            ToolsUtils.chosePics(this, REQUEST_ALBUM, 9, false, true);
        } else if (v == tbbv.readdelete) {
            ToolsUtils.chosePics(this, REQUEST_READ_DELETE, 1, false, true);
        } else if (v == tbbv.camera) {
            capture(MediaStore.ACTION_IMAGE_CAPTURE, "IMG_", ".jpg", REQUEST_CAMERA);
        } else if (v == tbbv.video) {
            capture(MediaStore.ACTION_VIDEO_CAPTURE, "VID_", ".mp4", REQUEST_VIDEO);
        } else if (v == tbbv.file) {
            // Any MIME type, but only content that can be opened as a stream, since copyToDir
            // reads it.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_file)), REQUEST_FILE);
        } else if (v == tbbv.location) {
            startActivityForResult(new Intent(this, LocationActivity.class), REQUEST_LOCATION);
        } else if (v == tbbv.redpacket) {
            sendRedPacket();
        } else if (v == tbbv.transfer) {
            sendTransfer();
        } else if (v == tbbv.idcardlayoutv) {
            startActivityForResult(new Intent(this, SelecteLocalFriendActivity.class).putExtra("tag", SelecteLocalFriendActivity.TAG_CARD), REQUEST_CARD);
        } else if (v == tbbv.shaizi) {
            sendshaizi();
        } else if (v == tbbv.voicecall) {
            // Without its own dice item the panel has lent the voice call item to the dice.
            if (tbbv.shaizi.getVisibility() != View.VISIBLE) {
                sendshaizi();
            } else {
                startCall(false);
            }
        } else if (v == tbbv.callvideo) {
            startCall(true);
        } else if (v == tbbv.aa) {
            showAADialog();
        }
    }

    /** Starts a voice or video call with the chat's other side; a group chat has none. */
    protected void startCall(boolean video) {
    }

    /** Opens the screen that sends a red packet to the group; it answers REQUEST_RED_PACKET. */
    protected void sendRedPacket() {
        startActivityForResult(new Intent(this, SendRedPackageGroupActivity.class).putExtra("destid", destid), REQUEST_RED_PACKET);
    }

    /** Opens the transfer screen; only a one-to-one chat offers it. */
    protected void sendTransfer() {
    }

    private void capture(String action, String prefix, String suffix, int requestCode) {
        // askPermission returns true when it had to ask, so the user taps again after granting.
        if (askPermission(Manifest.permission.CAMERA)) {
            return;
        }
        File dir = new File(FileSaveUtil.image_dir);
        dir.mkdirs();
        // Named for example IMG_<millis>.jpg or VID_<millis>.mp4 in the image folder.
        captureFile = new File(dir, prefix + System.currentTimeMillis() + suffix);
        // The authority must match the FileProvider the app declares; the camera app writes
        // through this uri with the granted permissions.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", captureFile);
        Intent intent = new Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (requestCode == REQUEST_VIDEO) {
            // Recorded videos are limited to 15 seconds.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
        }
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            showToast(getString(R.string.no_camera));
        }
    }

    /** Asks for a permission not granted yet; true while it is missing. */
    protected boolean askPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Request code 1; this class does not handle the permission result.
        ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        return true;
    }

    private void showAADialog() {
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels; the form gets 16 dp sides and half that on top.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        form.setPadding(pad, pad / 2, pad, 0);
        final EditText money = field(form, R.string.aa_total_hint, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        final EditText nums = field(form, R.string.aa_count_hint, InputType.TYPE_CLASS_NUMBER);
        final EditText describe = field(form, R.string.aa_desc_hint, InputType.TYPE_CLASS_TEXT);
        new AlertDialog.Builder(this).setTitle(R.string.aashoukuan).setView(form)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        try {
                            // An empty or non-numeric field throws NumberFormatException, which
                            // shows the input error toast.
                            double total = Double.parseDouble(money.getText().toString());
                            int count = Integer.parseInt(nums.getText().toString());
                            // Zero or negative totals or counts take the same error path.
                            if (total <= 0 || count <= 0) {
                                throw new NumberFormatException();
                            }
                            // Worked case: total 10 and count 3 give each "3.33" and total
                            // "10.00"; the parts are rounded, so they need not add up to the
                            // total.
                            String each = String.format(Locale.US, "%.2f", total / count);
                            sendAAcollection("" + count, String.format(Locale.US, "%.2f", total), describe.getText().toString(), each);
                        } catch (NumberFormatException e) {
                            showToast(getString(R.string.aa_input_error));
                        }
                    }
                }).show();
    }

    private EditText field(LinearLayout form, int hint, int inputType) {
        EditText edit = new EditText(this);
        edit.setHint(hint);
        edit.setInputType(inputType);
        form.addView(edit);
        return edit;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ALBUM:
            case REQUEST_READ_DELETE:
                // The image picker answers with 1004, not RESULT_OK, and puts the chosen items
                // under "extra_result_items".
                if (resultCode == 1004 && data != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<ImageItem> items = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    if (items == null) {
                        return;
                    }
                    for (ImageItem item : items) {
                        // Each picture is copied into its own time-named folder under the image
                        // folder, keeping its file name; failed copies are skipped.
                        File file = copyToDir(Uri.fromFile(new File(item.path)), FileSaveUtil.image_dir, new File(item.path).getName());
                        if (file != null) {
                            if (requestCode == REQUEST_ALBUM) {
                                sendImage(file);
                            } else {
                                sendReadDelete(file);
                            }
                        }
                    }
                }
                break;
            case REQUEST_CAMERA:
                // A zero-length file means the camera wrote nothing, so nothing is sent.
                if (resultCode == RESULT_OK && captureFile != null && captureFile.length() > 0) {
                    sendImage(captureFile);
                }
                break;
            case REQUEST_VIDEO:
                if (resultCode == RESULT_OK && captureFile != null && captureFile.length() > 0) {
                    sendCapturedVideo(captureFile);
                }
                break;
            case REQUEST_FILE:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    File file = copyToDir(data.getData(), FileSaveUtil.file_dir, displayName(data.getData()));
                    if (file != null) {
                        sendFile(file.getPath());
                    }
                }
                break;
            case REQUEST_LOCATION:
                if (resultCode == RESULT_OK && data != null) {
                    // Longitude arrives under the key "lut", matching sendLocation's parameter.
                    sendLocation(data.getStringExtra("url"), data.getStringExtra("addr"),
                            data.getDoubleExtra("lat", 0), data.getDoubleExtra("lut", 0));
                }
                break;
        }
    }

    private void sendCapturedVideo(File video) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(video.getPath());
            Bitmap frame = retriever.getFrameAtTime();
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            File thumb = new File(FileSaveUtil.image_dir, video.getName() + ".jpg");
            OutputStream out = new FileOutputStream(thumb);
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            VedioEntity entity = new VedioEntity();
            entity.setVedioPath(video.getPath());
            entity.setVedioBitmappath(thumb.getPath());
            // Duration metadata is in milliseconds and is turned into whole seconds, e.g. "14500"
            // gives 14; missing metadata gives 0.
            entity.setVedioSize(duration == null ? 0 : (int) (Long.parseLong(duration) / 1000));
            // Any failure while reading the frame or writing the thumbnail ends in the catch
            // below: a toast is shown and no message is sent.
            sendVedio(entity);
        } catch (Exception e) {
            showToast(getString(R.string.video_failed));
        }
    }

    private String displayName(Uri uri) {
        // try-with-resources closes the cursor; the display name is the first and only column
        // asked for.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // fall back to the uri
        }
        // When there is no display name, the last path segment is used as the file name.
        return uri.getLastPathSegment();
    }

    /** Copies the content of uri into dir (on the shared storage, where the send path uploads from). */
    private File copyToDir(Uri uri, String dir, String name) {
        // The folder is dir's path with the current millis appended, so a new folder is made for
        // each copy and same-named files do not collide.
        File target = new File(dir + System.currentTimeMillis(), name);
        target.getParentFile().mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return target;
        } catch (Exception e) {
            // Any failure shows a toast and returns null; every caller skips a null file.
            showToast(getString(R.string.file_read_failed));
            return null;
        }
    }

    // ---------------------------------------------------------------- hold-to-talk voice

    private MediaRecorder recorder;
    private File voiceFile;
    private long recordStart;
    private Dialog recordDialog;
    private TextView recordTime;
    private TextView recordTitle;
    private final Handler recordHandler = new Handler(Looper.getMainLooper());
    /**
     * Refreshes the dialog's timer every 200 ms, so the shown second changes soon after it passes.
     */
    private final Runnable recordTick = new Runnable() {
        @Override
        public void run() {
            long seconds = (System.currentTimeMillis() - recordStart) / 1000;
            recordTime.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            recordHandler.postDelayed(this, 200);
        }
    };

    /**
     * Makes btAudio record while held: releasing sends the voice (sendVoice), sliding above the
     * button and releasing cancels, and less than a second is refused.
     */
    protected void enableVoiceRecord() {
        btAudio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // While the permission is missing, the touch is consumed and nothing is
                        // recorded; the user presses again after granting.
                        if (askPermission(Manifest.permission.RECORD_AUDIO)) {
                            return true;
                        }
                        startRecord();
                        btAudio.setBackgroundResource(R.drawable.button_recording);
                        btAudio.setText(R.string.release_to_send);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (recorder != null) {
                            // Negative y means the finger is above the button's top edge, which
                            // means cancel.
                            boolean cancel = event.getY() < 0;
                            recordTitle.setText(cancel ? R.string.release_to_cancel : R.string.recording);
                            btAudio.setText(cancel ? R.string.release_cancel : R.string.release_to_send);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        btAudio.setBackgroundResource(R.drawable.button_recordnormal);
                        btAudio.setText(R.string.normal);
                        // Only an ACTION_UP at or below the top edge sends; ACTION_CANCEL always
                        // discards.
                        stopRecord(event.getAction() == MotionEvent.ACTION_UP && event.getY() >= 0);
                        break;
                }
                return true;
            }
        });
    }

    private void startRecord() {
        try {
            File dir = new File(FileSaveUtil.voice_dir);
            dir.mkdirs();
            // A unique temp name in the voice folder; the audio is AMR narrowband in a 3GPP
            // container.
            voiceFile = File.createTempFile("recording", ".amr", dir);
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // With recorder null, stopRecord only closes the dialog and returns.
            recorder = null;
            showToast(getString(R.string.record_failed));
            return;
        }
        recordStart = System.currentTimeMillis();
        recordDialog = new Dialog(this, R.style.recordbutton_alert_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_recordbutton_alert_dialog, null);
        recordTime = (TextView) view.findViewById(R.id.zeffect_recordbutton_dialog_time_tv);
        recordTitle = (TextView) view.findViewById(R.id.zeffect_recordbutton_dialog_title_tv);
        recordDialog.setContentView(view);
        recordDialog.show();
        recordHandler.post(recordTick);
    }

    private void stopRecord(boolean send) {
        // The ticker and dialog are stopped first, even when recording never started.
        recordHandler.removeCallbacks(recordTick);
        if (recordDialog != null) {
            recordDialog.dismiss();
            recordDialog = null;
        }
        if (recorder == null) {
            return;
        }
        // The length is measured at release, before stop.
        long millis = System.currentTimeMillis() - recordStart;
        try {
            // stop throws when too little was recorded; the recording is then treated as
            // cancelled.
            recorder.stop();
        } catch (Exception e) {
            send = false;
        }
        recorder.release();
        recorder = null;
        if (!send) {
            voiceFile.delete();
        } else if (millis < 1000) {
            voiceFile.delete();
            showToast(getString(R.string.record_too_short));
        } else {
            sendVoice(millis / 1000f, voiceFile.getPath());
        }
    }

    // ---------------------------------------------------------------- messages

    /**
     * Builds a message of this chat. type is the bubble type (see ToolsUtils.chatViewType),
     * messageType the kind on the wire, fromType 1 (one-to-one) or 2 (group); a group message
     * also carries the group's name and avatar in ext.
     */
    protected ImMessage getTbub(int version, int devType, int geoId, int type, String msgId, long from, int fromType,
                                long dest, String content, int messageType, long sendTime, long receiveTime, int status,
                                String filePath, String uniqueness, float voiceTime, String headUrl, String fromName,
                                String groupUrl, String groupName) {
        ImMessage msg = new ImMessage();
        msg.setVersion(version);
        msg.setDevType(devType);
        msg.setGeoId(geoId);
        msg.setType(type);
        msg.setMsgId(msgId);
        msg.setFromid(from);
        msg.setFromType(fromType);
        msg.setDestid(dest);
        msg.setContent(content);
        msg.setMessageType(messageType);
        msg.setSendTime(sendTime);
        msg.setReceiveTime(receiveTime);
        msg.setStatus(status);
        msg.setFilePath(filePath);
        msg.setUniqueness(uniqueness);
        msg.setUserVoiceTime(voiceTime);
        msg.setImageIconUrl(headUrl);
        msg.setFromname(fromName);
        msg.setGroupUrl(groupUrl);
        msg.setGroupName(groupName);
        // Stored as belonging to the logged-in user and marked read, as an own message.
        msg.setBelongId(App.getInstance().myuserid);
        msg.setRead(true);
        if (fromType == 2) {
            // Only group messages get ext: the group name and url as JSON.
            msg.setExt(new Gson().toJson(new GroupName(groupName, groupUrl)));
        }
        return msg;
    }

    /** Sending state of an own message changed; the screen redraws its bubble. */
    protected void onSendStateChanged(ImMessage msg) {
    }

    /**
     * Sends msg on a worker thread: stores it, puts it into the conversation list, uploads its
     * picture, voice or video first, then emits it every 3 seconds until the server acks (send
     * state 1) or 9 tries failed (send state 2). onSendStateChanged tells each change.
     */
    protected void emitMessage(final ImMessage msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // State 0 means sending; the message is saved before any network work, so it shows
                // even if the send fails.
                msg.setSendState(0);
                msg.save();
                com.cn.zalsarex.entities.MessageEntivity row = IMMessageToJson.ImMessageToMessageEntivity(msg, 1, true);
                if (row != null) {
                    // Posted so the conversation list can show the message at once.
                    EventBus.getDefault().post(row);
                }
                try {
                    // An upload failure marks the message failed (state 2), and it is never
                    // emitted.
                    upload(msg);
                } catch (Exception e) {
                    fail(msg);
                    return;
                }
                // A one-element array, so the Ack callback can set the flag from inside the
                // anonymous class.
                final boolean[] acked = {false};
                // Up to 9 emits, each followed by up to 30 waits of 100 ms, so about 27 s at most
                // before the message fails.
                for (int i = 0; i < 9 && !acked[0]; i++) {
                    Socket socket = App.getInstance().getSocket();
                    // Without a socket the try still waits its 3 s and counts.
                    if (socket != null) {
                        socket.emit("chat", IMMessageToJson.changeJSONObjectEncode(msg), new Ack() {
                            @Override
                            public void call(Object... args) {
                                acked[0] = true;
                            }
                        });
                    }
                    for (int wait = 0; wait < 30 && !acked[0]; wait++) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            // If the thread is interrupted, it returns without changing the state,
                            // so the message stays at state 0.
                            return;
                        }
                    }
                }
                if (acked[0]) {
                    msg.setSendState(1);
                    msg.save();
                    changed(msg);
                } else {
                    fail(msg);
                }
            }
        }).start();
    }

    /** Emits a message once without storing or showing it (read receipts, call signals). */
    protected void emitSilent(ImMessage msg) {
        Socket socket = App.getInstance().getSocket();
        if (socket != null) {
            socket.emit("chat", IMMessageToJson.changeJSONObjectEncode(msg), new Ack() {
                @Override
                public void call(Object... args) {
                }
            });
        }
    }

    private void fail(ImMessage msg) {
        msg.setSendState(2);
        msg.save();
        changed(msg);
    }

    private void changed(final ImMessage msg) {
        // Send state changes run on a worker thread, so the hook is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onSendStateChanged(msg);
            }
        });
    }

    /** Uploads the local file of a picture (3, 35), voice (5), file (25), location snapshot (15) or video (27) message and puts its address into the content. */
    private void upload(ImMessage msg) throws Exception {
        int type = msg.getType();
        String path = msg.getFilePath();
        // For pictures the uploaded url becomes both the content and the file url.
        if ((type == 3 || type == 35) && path != null && new File(path).exists()) {
            String url = uploaded(new File(path), msg, false);
            msg.setContent(url);
            msg.setFileUrl(url);
        } else if (type == 5 && path != null && new File(path).exists()) {
            String url = uploaded(new File(path), msg, false);
            msg.setFileUrl(url);
            // The voice content is built from the url and the voice length.
            msg.setContent(ToolsUtils.voiceEntivityToStr(url, msg.getUserVoiceTime()));
        } else if (type == 25 && path != null && new File(path).exists() && msg.getFileUrl() == null) {
            String url = uploaded(new File(path), msg, true);
            msg.setFileUrl(url);
            org.json.JSONObject content = new org.json.JSONObject(msg.getContent());
            content.put("fileUrl", url).put("filished", true);
            msg.setContent(content.toString());
        } else if (type == 15 && path != null && new File(path).exists()) {
            org.json.JSONObject content = new org.json.JSONObject(msg.getContent());
            content.put("url", uploaded(new File(path), msg, false));
            msg.setContent(content.toString());
        } else if (type == 27) {
            VedioEntity video = new Gson().fromJson(msg.getContent(), VedioEntity.class);
            if (video.getVedioUrl() == null) {
                video.setGetVedioBitmapUrl(uploaded(new File(video.getVedioBitmappath()), msg, false));
                video.setVedioUrl(uploaded(new File(video.getVedioPath()), msg, false));
                msg.setContent(new Gson().toJson(video));
            }
        }
    }

    private static String uploaded(File file, ImMessage msg, boolean isFile) {
        // The reply is parsed as ImageEntity, and the first entry of data.info is taken as the
        // url; a malformed reply throws, and emitMessage marks the message failed.
        String reply = HttpAssist.uploadChatFile(file, msg.getMsgId(), isFile);
        ImageEntity entity = new Gson().fromJson(reply, ImageEntity.class);
        return entity.getData().getInfo().get(0);
    }

    // ---------------------------------------------------------------- the screen's part

    protected abstract void loadRecords();

    protected abstract void sendMessage();

    protected abstract void sendshaizi();

    /**
     * Gets each picture copied from the album, or the camera's own file.
     */
    protected abstract void sendImage(File imgFile);

    protected abstract void sendReadDelete(File imgFile);

    /**
     * seconds comes from stopRecord, e.g. 2.5 for 2500 ms, and is always at least 1.
     */
    protected abstract void sendVoice(float seconds, String filePath);

    /**
     * file is the "url" extra from the location screen's result.
     */
    protected abstract void sendLocation(String file, String addr, double lat, double lut);

    protected abstract void sendFile(String filepath);

    protected abstract void sendVedio(VedioEntity vedioEntity);

    /**
     * Receives the count, the total with two decimals, the description and the per-person amount
     * from showAADialog.
     */
    protected abstract void sendAAcollection(String nums, String money, String discrible, String amt);

    protected abstract void withdrawMsg(long msgid);
}
