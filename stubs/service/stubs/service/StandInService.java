package stubs.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's SOAP services (not the real ones), on this machine: answers each
 * operation from the data files in stubs/data, keeping writes in memory. Paths: /courts/ (the
 * courts portal's WebService), /hrwebservices/ (the HR service), /news/ (news), /images/ (files
 * of stubs/data/images). start() points the app at it through the system property
 * "mizan.service"; run main (port argument, default 8080) to keep one running.
 */
public class StandInService {
    public final Data data;
    public final HttpServer server;
    private final Service portal;
    private final Service hr;
    private final Service news;

    private StandInService(int port) throws IOException {
        data = Data.load(new File("stubs/data"));
        portal = new PortalService(data);
        hr = new HrService(data);
        news = new NewsService(data);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("mizan.service", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts on a free port with fresh data. */
    public static StandInService start() throws IOException {
        return new StandInService(0);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInService service = new StandInService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in service at " + System.getProperty("mizan.service"));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "text/xml; charset=utf-8";
        byte[] reply;
        try {
            if (path.startsWith("/images/")) {
                File file = new File(data.folder, "images/" + new File(path).getName());
                status = file.isFile() ? 200 : 404;
                reply = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                type = "image/png";
            } else {
                Service service = path.startsWith("/hrwebservices/") ? hr
                        : path.startsWith("/courts/") ? portal : path.startsWith("/news/") ? news : null;
                SoapRequest request = SoapRequest.read(readAll(exchange.getRequestBody()));
                if (service == null) {
                    throw new IllegalArgumentException("no service at " + path);
                }
                reply = SoapRequest.reply(request, service.answer(request)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            reply = SoapRequest.fault(e.toString()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** One service: the body of &lt;Op&gt;Result for a request (already XML-escaped where text). */
    interface Service {
        String answer(SoapRequest request) throws Exception;
    }
}
