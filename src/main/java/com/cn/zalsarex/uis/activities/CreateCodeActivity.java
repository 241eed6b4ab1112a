/*
 * Encodes the typed text as a square QR code 220 dp wide. When the text is all ASCII, it also
 * makes a Code 128 bar code 1.5 times as wide and 80 dp tall. clickListener reads the text, builds
 * the QR matrix with the hints from hints and turns it into a black-and-white bitmap with
 * toBitmap. Only for the id btn_create_code_and_img does it overlay the icon with withLogo. Empty
 * text stops with a hint toast, and an encoding failure shows a failure toast.
 */
package com.cn.zalsarex.uis.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cn.zalsarex.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.ScreenUtil;

import java.util.EnumMap;
import java.util.Map;

/**
 * Turns the typed text into a QR code and a bar code; the second button makes the QR code with the
 * app's icon in its middle. The views are bound by CreateCodeActivity_ViewBinding.
 */
public class CreateCodeActivity extends BaseSwipeBackActivity {

    EditText etCodeKey;
    Button btnCreateCode;
    ImageView iv2Code;
    ImageView ivBarCode;

    @Override
    public int getContentViewId() {
        return R.layout.activity_create_code;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.create_code);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    public void clickListener(View v) {
        String text = etCodeKey.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToast(getString(R.string.create_code_hint));
            return;
        }
        // The pixel size of 220 dp also sets the bar code width through integer maths: with size
        // 660 px the bar code is 990 px wide.
        int size = ScreenUtil.dp2px(220);
        try {
            Bitmap qr = toBitmap(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints()));
            // The icon is added only for that button; any other view gets the plain QR code.
            if (v.getId() == R.id.btn_create_code_and_img) {
                qr = withLogo(qr);
            }
            iv2Code.setImageBitmap(qr);
            // A bar code holds only ASCII text.
            if (text.matches("\\p{ASCII}+")) {
                ivBarCode.setImageBitmap(toBitmap(new Code128Writer().encode(text, BarcodeFormat.CODE_128, size * 3 / 2, ScreenUtil.dp2px(80))));
                ivBarCode.setVisibility(View.VISIBLE);
            } else {
                ivBarCode.setVisibility(View.GONE);
            }
        } catch (WriterException | IllegalArgumentException e) {
            showToast(getString(R.string.create_code_fail));
        }
    }

    private Map<EncodeHintType, Object> hints() {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-ASCII text go into the QR code. Level H error correction lets the code
        // survive the covered middle. Margin 1 keeps the quiet zone to one module.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        return hints;
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major order: module (x, y) goes to index y * width + x. Set modules become
                // black, all others white.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The code with the app icon, a fifth of its width, drawn in the middle. */
    private Bitmap withLogo(Bitmap code) {
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // If the icon cannot be decoded to a bitmap, the plain code is returned unchanged.
        if (logo == null) {
            return code;
        }
        // A bitmap built from a pixel array is immutable, so the logo is drawn on a mutable copy.
        Bitmap result = code.copy(Bitmap.Config.ARGB_8888, true);
        int side = code.getWidth() / 5;
        Bitmap scaled = Bitmap.createScaledBitmap(logo, side, side, true);
        // The logo is centred and covers a fifth of each side, about 4% of the area. For a 660 px
        // code, the logo is 132 px and drawn at (264, 264).
        new Canvas(result).drawBitmap(scaled, (code.getWidth() - side) / 2f, (code.getHeight() - side) / 2f, null);
        return result;
    }
}
