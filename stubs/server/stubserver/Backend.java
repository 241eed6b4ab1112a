/*
 * Runs one netty-socketio server whose pipeline gets an extra HTTP handler right after the
 * encoder, so plain HTTP requests are answered there and /socket.io or non-HTTP traffic goes on to
 * socket.io. An HTTP request is resolved in this order: stored file, page, image upload, then api
 * route, whose result or Fail becomes the JSON envelope. Socket connections are accepted only with
 * a valid token in the url, are tracked per user in online, and their chat events are unpacked and
 * handed to Chat.
 */
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;
import io.netty.util.ReferenceCountUtil;

/**
 * Stand-in for the app's backend, which can't be had: one port serves the HTTP api under /wms/,
 * /wmsMobile/ and the root (every parameter a query parameter, the session in a "token" header,
 * answers in the envelope {"code":1,"data":...} or {"code":n,"data":{"info":"..."}}), the uploaded
 * files under /files/, and the socket.io IM server. All state lives in memory and every answer is
 * worked out from it. SMS codes are "sent" by printing them.
 *
 * Run: see the README; the port is the first argument (default 8080).
 */
public class Backend {
    /** A refused request: its code and text go back in the error envelope. */
    public static class Fail extends Exception {
        final int code;
        /** What goes in the envelope's data instead of {"info": message}, if anything. */
        Object data;

        public Fail(int code, String info) {
            super(info);
            this.code = code;
        }
    }

    /** One api call: the query parameters and the caller (null without a valid token). */
    public static class Call {
        public final Map<String, String> q;
        /** The form fields of the request's body; a password is read from here alone, never from the url. */
        final Map<String, String> form;
        public final User me;
        final String host;

        Call(Map<String, String> q, Map<String, String> form, User me, String host) {
            this.q = q;
            this.form = form;
            this.me = me;
            this.host = host;
        }

        public String get(String name) {
            // A query parameter wins over a form field of the same name, and a missing one gives
            // "" rather than null.
            String value = q.containsKey(name) ? q.get(name) : form.get(name);
            return value == null ? "" : value;
        }

        String password() {
            return form.getOrDefault("pwd", "");
        }

        public User user() throws Fail {
            if (me == null) throw new Fail(57, "登录已失效，请重新登录");
            return me;
        }
    }

    public interface Route {
        Object handle(Call call) throws Exception;
    }

    final Gson gson = new Gson();
    final Map<String, Route> routes = new HashMap<>();
    /** Web pages (text is sent as HTML, bytes as a file). */
    final Map<String, Route> pages = new HashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Map<Long, SocketIOClient> online = new ConcurrentHashMap<>();
    public final Accounts accounts = new Accounts(this);
    public final Settings settings = new Settings(this);
    public final Chat chat = new Chat(this);
    public final Wallet wallet = new Wallet(this);
    public final Billing billing = new Billing(this);
    public final Social social = new Social(this);
    private final SocketIOServer io;
    private final int port;

    public Backend(int port) {
        this.port = port;
        Configuration cfg = new Configuration();
        cfg.setHostname("127.0.0.1");
        cfg.setPort(port);
        cfg.setMaxHttpContentLength(20 * 1024 * 1024);
        cfg.setAllowCustomRequests(true);
        io = new SocketIOServer(cfg);
        io.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addAfter(HTTP_ENCODER, "api", new Http());
            }
        });
        io.addConnectListener(client -> {
            User user = accounts.byToken(client.getHandshakeData().getSingleUrlParam("token"));
            if (user == null) {
                client.disconnect();
            } else {
                client.set("user", user.id);
                online.put(user.id, client);
                chat.connected(user.id);
            }
        });
        io.addDisconnectListener(client -> {
            Long id = client.get("user");
            // The two-argument remove drops the entry only while it still maps to this client, so
            // a newer connection of the same user that replaced it stays online.
            if (id != null) online.remove(id, client);
        });
        io.addEventListener("chat", String.class, (client, data, ack) -> {
            // A message is acked (netty-socketio's default ack mode) only when the listener returns.
            if (!chat.onChat(client.get("user"), gson.fromJson(unpack(data), Map.class))) throw new Fail(7, "消息被拒绝");
        });
    }

    public int getPort() {
        return port;
    }

    public void start() {
        io.start();
    }

    public void stop() {
        io.stop();
    }

    /** The IM messages the app emits: Base64 of the gzipped JSON. */
    static String unpack(String data) throws Exception {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(data)))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }

    Object api(String path, Call call) throws Exception {
        Route route = routes.get(path);
        if (route == null) throw new Fail(404, "无此接口: " + path);
        return route.handle(call);
    }

    String save(String name, byte[] data, String host) {
        // The prefix comes from the count of stored files, so the third upload of "a b.png" is
        // stored at "/files/2_a b.png" and its URL ends in "2_a%20b.png".
        String path = "/files/" + files.size() + "_";
        files.put(path + name, data);
        try {
            return "http://" + host + path + java.net.URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Serves everything on the port that is not socket.io. */
    private class Http extends ChannelInboundHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            if (!(msg instanceof FullHttpRequest) || ((FullHttpRequest) msg).uri().startsWith("/socket.io")) {
                ctx.fireChannelRead(msg);
                return;
            }
            FullHttpRequest request = (FullHttpRequest) msg;
            try {
                respond(ctx, request);
            } finally {
                // This handler consumes the request instead of passing it on, so it must release
                // it itself, even when respond throws.
                ReferenceCountUtil.release(request);
            }
        }

        private void respond(ChannelHandlerContext ctx, FullHttpRequest request) throws Exception {
            QueryStringDecoder uri = new QueryStringDecoder(request.uri());
            // "/wms/chat/doLogin", "/wmsMobile/chat/doLogin" and "/chat/doLogin" all become the
            // route key "chat/doLogin".
            String path = uri.path().replaceFirst("^/(wms|wmsMobile)/", "/").replaceFirst("^/", "");
            String host = request.headers().get(HttpHeaderNames.HOST, "127.0.0.1:" + port);
            if (files.containsKey(uri.path())) {
                send(ctx, HttpResponseStatus.OK, "application/octet-stream", files.get(uri.path()));
                return;
            }
            Map<String, String> q = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : uri.parameters().entrySet()) q.put(e.getKey(), e.getValue().get(0));
            Map<String, String> form = new LinkedHashMap<>();
            if (request.headers().get(HttpHeaderNames.CONTENT_TYPE, "").startsWith("application/x-www-form-urlencoded")) {
                for (Map.Entry<String, List<String>> e : new QueryStringDecoder(request.content().toString(StandardCharsets.UTF_8), false).parameters().entrySet()) form.put(e.getKey(), e.getValue().get(0));
            }
            Call call = new Call(q, form, accounts.byToken(request.headers().get("token")), host);
            if (pages.containsKey(path)) {
                page(ctx, pages.get(path), call);
                return;
            }
            if (path.equals("chat/uploadImage")) {
                send(ctx, HttpResponseStatus.OK, "application/json", upload(request, host).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            try {
                answer.put("code", 1);
                answer.put("data", api(path, call));
            } catch (Fail fail) {
                answer.put("code", fail.code);
                answer.put("data", fail.data != null ? fail.data : info(fail.getMessage()));
            }
            send(ctx, HttpResponseStatus.OK, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }

        private void page(ChannelHandlerContext ctx, Route page, Call call) throws Exception {
            try {
                Object body = page.handle(call);
                if (body instanceof byte[]) {
                    send(ctx, HttpResponseStatus.OK, "application/octet-stream", (byte[]) body);
                } else {
                    send(ctx, HttpResponseStatus.OK, "text/html; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
                }
            } catch (Fail fail) {
                send(ctx, HttpResponseStatus.NOT_FOUND, "text/plain; charset=utf-8", fail.getMessage().getBytes(StandardCharsets.UTF_8));
            }
        }

        private String upload(FullHttpRequest request, String host) throws Exception {
            HttpPostRequestDecoder decoder = new HttpPostRequestDecoder(request);
            try {
                for (InterfaceHttpData part : decoder.getBodyHttpDatas()) {
                    if (part instanceof FileUpload) {
                        FileUpload file = (FileUpload) part;
                        Map<String, Object> data = info(new String[]{save(file.getFilename(), file.get(), host)});
                        Map<String, Object> answer = new LinkedHashMap<>();
                        answer.put("code", "1");
                        answer.put("data", data);
                        return gson.toJson(answer);
                    }
                }
            } finally {
                decoder.destroy();
            }
            return "{\"code\":\"0\",\"data\":{\"info\":\"没有文件\"}}";
        }

        private void send(ChannelHandlerContext ctx, HttpResponseStatus status, String type, byte[] body) {
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.wrappedBuffer(body));
            response.headers().set(HttpHeaderNames.CONTENT_TYPE, type);
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, body.length);
            // Each answer closes its connection, so clients must not keep it for the next request.
            response.headers().set(HttpHeaderNames.CONNECTION, "close");
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }
    }

    static Map<String, Object> info(Object info) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("info", info);
        return map;
    }

    public static void main(String[] args) {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        backend.start();
        System.out.println("backend stand-in on 127.0.0.1:" + backend.getPort());
    }
}
