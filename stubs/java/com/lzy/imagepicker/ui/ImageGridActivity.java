package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Stand-in for ImagePicker's picker screen (the library is not served). It lets the user choose up to
 * the int extra "limit" pictures with the system's image chooser, copies them into the cache and
 * returns result code 1004 with "extra_result_items", an ArrayList of ImageItem.
 */
public class ImageGridActivity extends Activity {
    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limit = getIntent().getIntExtra("limit", 1);
        if (savedInstanceState == null) {
            // Unlike ImagePicker, which shows its own grid of the device's pictures, this stub
            // hands picking to the system chooser.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<ImageItem> items = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && items.size() < limit; i++) {
                    add(items, clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                add(items, data.getData());
            }
        }
        if (items.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(1004, new Intent().putExtra("extra_result_items", items));
        }
        finish();
    }

    private void add(ArrayList<ImageItem> items, Uri uri) {
        // Each pick is copied into the cache dir, so ImageItem.path names that copy, not the
        // picture's own file as in ImagePicker.
        File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + items.size() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            ImageItem item = new ImageItem();
            item.path = file.getPath();
            items.add(item);
        } catch (IOException e) {
            file.delete();
        }
    }
}
