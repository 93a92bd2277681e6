package pushserver;

import com.iflytek.pushclient.core.packet.PushProto;
import com.google.protobuf.ByteString;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for iFlytek's XPush push server (the device-id login service "gateway.example/login.do",
 * the client server 172.16.91.101:2009 with /bind.do and /unbind.do, the push-node lookup
 * 172.16.91.101:2001/pushnode.do, the tag server and the push node's TCP long connection), on 127.0.0.1.
 * <p>
 * HTTP (form POST, JSON answers): /login.do (appid, imei) -> {"ret":0,"did":"d...","sid":"..."};
 * /bind.do and /unbind.do (pkgName, appid, did) -> {"ret":0}; /pushnode.do -> {"addr":"127.0.0.1:port"};
 * /tag.do (appid, did, cmd 1 set / 2 delete / 3 append, tags, type) -> {"ret":0}: user-defined tags are a
 * comma-separated list, preset tags (PRESET, BASIC_PRESET) a JSON object whose keys are set one by one.
 * TCP: the client writes text frames ("LOGIN XPUSH/1.0", "Key: Value" headers, empty line; LOGIN carries Did,
 * ACK carries Sync-Id); logins and heartbeats are acknowledged with the single byte 'A'. A message goes out as
 * "XPUSH/1.0 200 OK", Content-Length, empty line, then a protobuf PushPacket (PUSHMSG) as the client's reader parses it.
 * <p>
 * Run: java -cp ... pushserver.PushServer [httpPort [tcpPort]], then start the app with the printed -D settings;
 * type "send appId msgId NOTIFICATION|MESSAGE title content" to push a message.
 */
public class PushServer {

    private HttpServer http;
    private ServerSocket tcp;
    private final AtomicLong counter = new AtomicLong();
    /** imei -> did */
    private final Map<String, String> devices = new ConcurrentHashMap<String, String>();
    /** appId -> bound dids */
    private final Map<String, List<String>> bindings = new ConcurrentHashMap<String, List<String>>();
    /** did -> open connection */
    private final Map<String, Socket> connections = new ConcurrentHashMap<String, Socket>();
    /** did -> the device's tags: user-defined ones as given, preset ones as "key=value" */
    private final Map<String, Set<String>> tags = new ConcurrentHashMap<String, Set<String>>();
    private final List<String> events = new CopyOnWriteArrayList<String>();
    /** HTTP handlers run on their own threads, so a late /bind.do answer holds up no other request. */
    private final ExecutorService handlers = Executors.newCachedThreadPool();
    /** How long /bind.do waits before it answers, as a slow client server does (ms). */
    public volatile long bindDelay;

    public void start(int httpPort, int tcpPort) throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        tcp = new ServerSocket(tcpPort, 50, local);
        http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
        http.createContext("/", this::handleHttp);
        http.setExecutor(handlers);
        http.start();
        Thread acceptor = new Thread(this::acceptLoop, "PushServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() {
        http.stop(0);
        handlers.shutdown();
        try {
            tcp.close();
            for (Socket s : connections.values()) {
                s.close();
            }
        } catch (IOException ignored) {
        }
    }

    /** The -D settings that point the client at this server. */
    public Map<String, String> clientProperties() {
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        Map<String, String> props = new HashMap<String, String>();
        props.put("pushclient.login", base + "/login.do");
        props.put("pushclient.server", base);
        props.put("pushclient.payload", base + "/pushnode.do");
        props.put("pushclient.tag", base + "/tag.do");
        return props;
    }

    /**
     * What happened on the long connections, in order: "LOGIN did", "HEARTBEAT did", "ACK did n", "CLOSED did";
     * and the tag requests stored: "TAGS did type cmd".
     */
    public List<String> events() {
        return events;
    }

    /** The tags the device holds. */
    public Set<String> tags(String did) {
        Set<String> held = tags.get(did);
        if (held == null) {
            return new LinkedHashSet<String>();
        }
        synchronized (held) {
            return new LinkedHashSet<String>(held);
        }
    }

    /**
     * Pushes a message to every connected device bound to appId.
     *
     * @return the number of devices it was written to
     */
    public int send(String appId, String msgId, PushProto.PushMessage2.MessageType type, String title, String content)
            throws IOException {
        int sent = 0;
        List<String> dids = bindings.get(appId);
        if (dids == null) {
            return 0;
        }
        for (String did : dids) {
            Socket socket = connections.get(did);
            if (socket == null) {
                continue;
            }
            PushProto.PushMessage2 msg = PushProto.PushMessage2.newBuilder().setMsgId(msgId).setAppId(appId)
                    .setMessageType(type).setTitle(title).setBody(ByteString.copyFromUtf8(content))
                    .setPayload(ByteString.copyFromUtf8(content)).setTimestamp(System.currentTimeMillis()).build();
            byte[] body = PushProto.PushPacket.newBuilder().setType(PushProto.PushPacket.PacketType.PUSHMSG)
                    .setDeviceId(did).addPushMessage(msg).build().toByteArray();
            OutputStream out = socket.getOutputStream();
            synchronized (socket) {
                out.write(("XPUSH/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("UTF-8"));
                out.write(body);
                out.flush();
            }
            sent++;
        }
        return sent;
    }

    private void acceptLoop() {
        while (!tcp.isClosed()) {
            try {
                final Socket socket = tcp.accept();
                Thread reader = new Thread(() -> readFrames(socket), "PushServer-conn");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readFrames(Socket socket) {
        String did = null;
        try {
            InputStream in = socket.getInputStream();
            String line;
            while ((line = readLine(in)) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                String command = line.split(" ")[0];
                Map<String, String> headers = new HashMap<String, String>();
                String h;
                while ((h = readLine(in)) != null && !h.isEmpty()) {
                    int i = h.indexOf(": ");
                    headers.put(h.substring(0, i), h.substring(i + 2));
                }
                if ("LOGIN".equals(command)) {
                    did = headers.get("Did");
                    if (did == null || !devices.containsValue(did)) {
                        events.add("REJECTED " + did);
                        break;
                    }
                    connections.put(did, socket);
                    events.add("LOGIN " + did);
                    ack(socket);
                } else if ("HEARTBEAT".equals(command)) {
                    events.add("HEARTBEAT " + did);
                    ack(socket);
                } else if ("ACK".equals(command)) {
                    events.add("ACK " + did + " " + headers.get("Sync-Id"));
                }
            }
        } catch (IOException ignored) {
        } finally {
            if (did != null && connections.remove(did, socket)) {
                events.add("CLOSED " + did);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void ack(Socket socket) throws IOException {
        synchronized (socket) {
            socket.getOutputStream().write('A');
            socket.getOutputStream().flush();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b == -1) {
                return null;
            }
            if (b != '\r') {
                bos.write(b);
            }
        }
        return bos.toString("UTF-8");
    }

    private void handleHttp(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseForm(exchange);
        String path = exchange.getRequestURI().getPath();
        String answer;
        if (path.endsWith("/login.do")) {
            if (isEmpty(params.get("appid"))) {
                answer = "{\"ret\":10001,\"msg\":\"appid is empty\"}";
            } else {
                String imei = isEmpty(params.get("imei")) ? "anonymous-" + counter.incrementAndGet() : params.get("imei");
                String did = devices.computeIfAbsent(imei, k -> "d" + (1000000000L + counter.incrementAndGet()));
                answer = "{\"ret\":0,\"did\":\"" + did + "\",\"sid\":\"s" + counter.incrementAndGet() + "\"}";
            }
        } else if (path.endsWith("/bind.do") || path.endsWith("/unbind.do")) {
            String did = params.get("did");
            String appId = params.get("appid");
            if (isEmpty(appId) || !devices.containsValue(did == null ? "" : did)) {
                answer = "{\"ret\":10002,\"msg\":\"unknown device or app\"}";
            } else {
                try {
                    Thread.sleep(path.endsWith("/bind.do") ? bindDelay : 0);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                List<String> dids = bindings.computeIfAbsent(appId, k -> new CopyOnWriteArrayList<String>());
                dids.remove(did);
                if (path.endsWith("/bind.do")) {
                    dids.add(did);
                }
                answer = "{\"ret\":0}";
            }
        } else if (path.endsWith("/tag.do")) {
            answer = tag(params);
        } else if (path.endsWith("/pushnode.do")) {
            answer = "{\"addr\":\"127.0.0.1:" + tcp.getLocalPort() + "\"}";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String tag(Map<String, String> params) {
        String did = params.get("did");
        String cmd = params.get("cmd");
        if (!devices.containsValue(did == null ? "" : did) || cmd == null || !cmd.matches("[123]")) {
            return "{\"ret\":10003,\"msg\":\"unknown device or tag command\"}";
        }
        String type = params.get("type");
        boolean userDefined = "USER_DEFINED".equals(type);
        String content = params.get("tags") == null ? "" : params.get("tags");
        Set<String> given = new LinkedHashSet<String>();
        if (userDefined) {
            for (String t : content.split(",")) {
                if (!t.isEmpty()) {
                    given.add(t);
                }
            }
        } else {
            Matcher m = Pattern.compile("\"([^\"]+)\":\"([^\"]*)\"").matcher(content);
            while (m.find()) {
                given.add(m.group(1) + "=" + m.group(2));
            }
        }
        Set<String> held = tags.computeIfAbsent(did, k -> new LinkedHashSet<String>());
        synchronized (held) {
            if ("1".equals(cmd)) { // set: the user-defined tags anew, preset tags key by key
                held.removeIf(t -> userDefined ? !t.contains("=")
                        : t.contains("=") && given.stream().anyMatch(g -> g.startsWith(t.split("=")[0] + "=")));
            }
            if ("2".equals(cmd)) {
                held.removeAll(given);
            } else {
                held.addAll(given);
            }
        }
        events.add("TAGS " + did + " " + type + " " + cmd);
        return "{\"ret\":0}";
    }

    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        String form = bos.toString("UTF-8");
        if (query != null) {
            form = form.isEmpty() ? query : form + "&" + query;
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static void main(String[] args) throws Exception {
        PushServer server = new PushServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        for (Map.Entry<String, String> p : server.clientProperties().entrySet()) {
            System.out.println("-D" + p.getKey() + "=" + p.getValue());
        }
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = console.readLine()) != null) {
            String[] parts = line.trim().split("\\s+", 6);
            if (parts.length == 6 && "send".equals(parts[0])) {
                int n = server.send(parts[1], parts[2], PushProto.PushMessage2.MessageType.valueOf(parts[3]), parts[4], parts[5]);
                System.out.println("sent to " + n + " device(s)");
            } else {
                System.out.println("events: " + server.events());
            }
        }
        server.stop();
    }
}
