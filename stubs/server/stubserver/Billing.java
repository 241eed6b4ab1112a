package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the top-up billing (a payment service that can't be had): the WeChat payment
 * aggregator (wxpay/app/*, user/wxorders) and the card checkout page. It takes orders and shows
 * their codes and pages, but no order is ever paid, so a top-up leaves the balance as it was.
 */
public class Billing {
    /** Orders by number: the amount in fen, the user once recorded, and whether it was paid (never). */
    public final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    Billing(Backend backend) {
        Map<String, Backend.Route> r = backend.routes;
        r.put("wxpay/app/login", c -> {
            String token = UUID.randomUUID().toString();
            tokens.put(token, c.get("username"));
            return Collections.singletonMap("token", token);
        });
        r.put("wxpay/app/getAppList", c -> {
            // The aggregator answers this one with code 0 and the apps as data.
            token(c);
            Backend.Fail apps = new Backend.Fail(0, "");
            apps.data = Collections.singletonList(Collections.singletonMap("app_id", "stand-in-app"));
            throw apps;
        });
        r.put("wxpay/app/getPayCodeUrl", c -> {
            token(c);
            String no = UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("fen", Integer.parseInt(c.get("total_fee")));
            order.put("paid", false);
            orders.put(no, order);
            String url = backend.save(no + ".png", qr("weixin://wxpay/bizpayurl?pr=" + no), c.host);
            Map<String, String> data = new LinkedHashMap<>();
            data.put("out_trade_no", no);
            data.put("native_code_url", url);
            data.put("self_code_url", url);
            return data;
        });
        r.put("user/wxorders", c -> {
            Map<String, Object> order = orders.get(c.get("outTradeNo"));
            if (order == null) throw new Backend.Fail(2, "订单不存在");
            order.put("uid", c.get("uid"));
            order.put("money", c.get("money"));
            return Collections.singletonMap("token", c.get("outTradeNo"));
        });
        backend.pages.put("Checkout/api.php", c -> "<html><body><h3>" + c.get("name") + " ￥" + c.get("total")
                + "</h3><p>订单未支付</p></body></html>");
    }

    private void token(Backend.Call c) throws Backend.Fail {
        if (!tokens.containsKey(c.get("token"))) throw new Backend.Fail(57, "token无效");
    }

    private static byte[] qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
