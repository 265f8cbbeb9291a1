package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * The server's Socket.IO endpoint (protocol v2, as the app's socket.io-client 1.x speaks it),
 * served by netty-socketio. An app connection names its user in the query (user_id=...) and joins
 * that user's room; the server pushes events such as add_device, unbind and device_share there.
 */
class SocketServer {

    private final SocketIOServer io;
    private final int port;

    private SocketServer(SocketIOServer io, int port) {
        this.io = io;
        this.port = port;
    }

    static SocketServer start(ServerState state) throws IOException {
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        SocketIOServer io = new SocketIOServer(config);
        io.addConnectListener(client -> {
            String userId = client.getHandshakeData().getSingleUrlParam("user_id");
            client.joinRoom(room(userId));
            state.log("socket connected for user " + userId);
        });
        io.start();
        return new SocketServer(io, port);
    }

    private static String room(Object userId) {
        return "user-" + userId;
    }

    String url() {
        return "http://127.0.0.1:" + port + "/socket.io";
    }

    void emit(long userId, String event, Object data) {
        io.getRoomOperations(room(userId)).sendEvent(event, data);
    }

    void stop() {
        io.stop();
    }
}
