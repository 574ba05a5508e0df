// Stand-in for the TalbeTec (CoCoA) server (a host program no registry serves): entry point behind the TalbeTecServer script.
package standin.cocoa;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;

/** TalbeTecServer [-p port]: each connection on 127.0.0.1:port gets its own interpreter until it closes. */
public class TalbeTecServer {
    public static final int DEFAULT_PORT = 49152;

    public static void main(String[] args) throws IOException {
        int port = DEFAULT_PORT;
        try {
            for (int i = 0; i < args.length; i++) {
                if (!args[i].equals("-p") || i + 1 == args.length) throw new IllegalArgumentException();
                port = Integer.parseInt(args[++i].trim());
            }
        } catch (IllegalArgumentException e) {
            System.err.println("usage: TalbeTecServer [-p port]");
            System.exit(2);
        }
        ServerSocket server = null;
        try {
            server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException | IllegalArgumentException e) {
            System.out.println("TalbeTec server stand-in cannot listen on 127.0.0.1:" + port + ": " + e.getMessage());
            System.exit(1);
        }
        System.out.println("TalbeTec server stand-in listening on 127.0.0.1:" + server.getLocalPort());
        System.out.flush();
        while (true) {
            Socket s = server.accept();
            Thread t = new Thread(() -> {
                try (s) {
                    new Interpreter(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8),
                            new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)))
                            .run(null);
                } catch (IOException e) {
                    System.err.println("connection: " + e.getMessage());
                }
            }, "connection " + s.getRemoteSocketAddress());
            t.setDaemon(true);
            t.start();
        }
    }
}
