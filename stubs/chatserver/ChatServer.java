/*
 * Stand-in for the chat server, which can't be had: a small socket.io server (socket.io v4 / EIO 4,
 * as socket.io-client 2.x speaks it) on loopback, from the served io.socket:socket.io-server and
 * engine.io-server over org.java-websocket. It keeps real state (ChatState) and answers each request
 * event through its ack with {code, headers, body}, as the client's ack handlers read it. It pushes
 * `welcome` on connect. Parts add requests with on(name, handler).
 */
package chatserver;

import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoServerOptions;
import io.socket.engineio.server.EngineIoWebSocket;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ChatServer {

    /** Answers one request; returns the ack's {code, headers, body}, or null to send no ack. */
    public interface Handler {
        JSONObject handle(Session session, JSONObject headers, JSONObject body) throws Exception;
    }

    /** One connected client; the sign-in lives on its device (query `device`), else on the socket. */
    public static final class Session {
        public final String device;
        final SocketIoSocket socket;

        Session(String device, SocketIoSocket socket) {
            this.device = device;
            this.socket = socket;
        }

        public void push(String event, JSONObject body) {
            socket.send(event, body);
        }

        /** Pushes that go out once the request being answered has its answer (as the server orders them). */
        final java.util.Queue<Runnable> afterAnswer = new java.util.concurrent.ConcurrentLinkedQueue<>();
    }

    public final ChatState state = new ChatState();
    public final MessageState messages = new MessageState(state);
    public final ServicesState services = new ServicesState(state);
    public final DataState data = new DataState(state);
    public final PagesState pages = new PagesState();
    public final WolfstarState wolfstars = new WolfstarState(state);
    public final StageState stage = new StageState(state, data);
    public final WallpaperState wallpapers = new WallpaperState();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    public final CoreState core = new CoreState(state, data, this);
    public final StoreState store = new StoreState(state, data, services, this);
    private final EngineIoServer engineIo;
    private final Transport transport;

    /** Starts the stand-in on 127.0.0.1 at the given port (0: any free port). */
    public static ChatServer start(int port) throws InterruptedException {
        return new ChatServer(port);
    }

    private ChatServer(int port) throws InterruptedException {
        EngineIoServerOptions options = EngineIoServerOptions.newFromDefault();
        engineIo = new EngineIoServer(options);
        SocketIoServer socketIo = new SocketIoServer(engineIo);
        socketIo.namespace("/").on("connection", args -> onConnect((SocketIoSocket) args[0]));
        state.install(this);
        messages.install(this);
        services.install(this);
        data.install(this);
        pages.install(this);
        wolfstars.install(this);
        stage.install(this);
        transport = new Transport(new InetSocketAddress("127.0.0.1", port));
        transport.setReuseAddr(true);
        transport.setDaemon(true);
        transport.start();
        if (!transport.started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("not started");
    }

    Iterable<Session> sessions() {
        return sessions.values();
    }

    public void on(String event, Handler handler) {
        handlers.put(event, handler);
    }

    /** The socket.io URL of this server, for the client's server setting. */
    public String url() {
        return "http://127.0.0.1:" + transport.getPort();
    }

    /** Drops every client connection, as a server restart would; the state stays. */
    public void disconnectAll() {
        for (Session session : sessions.values()) session.socket.disconnect(true);
    }

    public void stop() throws InterruptedException {
        transport.stop(1000);
        messages.stop();
        stage.stop();
        wallpapers.stop();
        engineIo.shutdown();
    }

    private void onConnect(SocketIoSocket socket) {
        String device = socket.getInitialQuery().getOrDefault("device", socket.getId());
        Session session = new Session(device, socket);
        sessions.put(socket.getId(), session);
        socket.on("disconnect", args -> sessions.remove(socket.getId()));
        socket.registerAllEventListener((event, args) -> onEvent(session, event, args));
        session.push("welcome", state.welcome(session));
    }

    private void onEvent(Session session, String event, Object[] args) {
        Handler handler = handlers.get(event);
        if (handler == null || args.length == 0
                || !(args[args.length - 1] instanceof SocketIoSocket.ReceivedByLocalAcknowledgementCallback)) {
            return;
        }
        JSONObject request = args[0] instanceof JSONObject ? (JSONObject) args[0] : new JSONObject();
        JSONObject headers = request.optJSONObject("headers");
        JSONObject body = request.optJSONObject("body");
        JSONObject answer;
        try {
            answer = handler.handle(session, headers == null ? new JSONObject() : headers,
                    body == null ? new JSONObject() : body);
        } catch (Exception e) {
            answer = response(400, e.getMessage(), null);
        }
        if (answer != null) {
            ((SocketIoSocket.ReceivedByLocalAcknowledgementCallback) args[args.length - 1]).sendAcknowledgement(answer);
        }
        for (Runnable push; (push = session.afterAnswer.poll()) != null; ) push.run();
    }

    /** An ack body as the client reads it: code, headers.message, body. */
    public static JSONObject response(int code, String message, Object body) {
        JSONObject headers = new JSONObject();
        JSONObject answer = new JSONObject();
        try {
            if (message != null) headers.put("message", message);
            answer.put("code", code).put("headers", headers);
            if (body != null) answer.put("body", body);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    /** engine.io's WebSocket transport over Java-WebSocket. */
    private final class Transport extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Transport(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            Map<String, String> query = new HashMap<>();
            String raw = URI.create(handshake.getResourceDescriptor()).getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            EngineIoWebSocket socket = new EngineIoWebSocket() {
                @Override
                public Map<String, String> getQuery() {
                    return query;
                }

                @Override
                public Map<String, List<String>> getConnectionHeaders() {
                    Map<String, List<String>> headers = new HashMap<>();
                    handshake.iterateHttpFields().forEachRemaining(k -> headers.put(k, List.of(handshake.getFieldValue(k))));
                    return headers;
                }

                @Override
                public void write(String message) {
                    if (conn.isOpen()) conn.send(message);
                }

                @Override
                public void write(byte[] message) {
                    if (conn.isOpen()) conn.send(message);
                }

                @Override
                public void close() {
                    conn.close();
                }
            };
            conn.setAttachment(socket);
            engineIo.handleWebSocket(socket);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            ((EngineIoWebSocket) conn.getAttachment()).emit("message", message);
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer message) {
            byte[] bytes = new byte[message.remaining()];
            message.get(bytes);
            ((EngineIoWebSocket) conn.getAttachment()).emit("message", (Object) bytes);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            EngineIoWebSocket socket = conn.getAttachment();
            if (socket != null) socket.emit("close");
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            EngineIoWebSocket socket = conn == null ? null : conn.getAttachment();
            if (socket != null) socket.emit("error", "write error", ex.getMessage());
        }

        private String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }
}
