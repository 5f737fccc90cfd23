// Stand-in backend: the app's server (and the servers of the outside SDKs) can't be had, so this small JDK
// HttpServer on 127.0.0.1 answers every endpoint the code calls, computing each answer from the request and
// the data file it was started on (state in memory).
package com.up591.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class StandInServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final DataStore store;
    private final Router router;

    private StandInServer(HttpServer http, ExecutorService executor, DataStore store, Router router) {
        this.http = http;
        this.executor = executor;
        this.store = store;
        this.router = router;
    }

    public static StandInServer start(File dataFile) throws IOException {
        return start(dataFile, 0);
    }

    public static StandInServer start(File dataFile, int port) throws IOException {
        final DataStore store = DataStore.load(dataFile);
        final Router router = routes(store);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(store, router, exchange);
            }
        });
        http.start();
        StandInServer server = new StandInServer(http, executor, store, router);
        store.baseUrl = server.url();
        return server;
    }

    static Router routes(DataStore store) {
        Router router = new Router();
        new AccountHandler(store).register(router);
        new UserHandler(store).register(router);
        new SpecialHandler(store).register(router);
        new PaperHandler(store).register(router);
        new NoteHandler(store).register(router);
        new MiscHandler(store).register(router);
        new SdkHandler(store).register(router);
        return router;
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.lastSmsCodes.get(mobile);
        }
    }

    public List<String> endpoints() {
        return router.describe();
    }

    private static void serve(DataStore store, Router router, HttpExchange exchange) throws IOException {
        Response response;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            Request request = new Request(exchange.getRequestMethod().toUpperCase(), Request.decode(path),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), body);
            synchronized (store) {
                response = router.dispatch(request);
            }
        } catch (ApiError e) {
            response = Response.error(e);
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.error(new ApiError(500, 500, String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(response.status, head ? -1 : response.body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            if (!head) {
                out.write(response.body);
            }
        } finally {
            out.close();
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: StandInServer DATA_FILE [PORT]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        final StandInServer server = start(new File(args[0]), port);
        System.out.println("stand-in server on " + server.url() + " with " + args[0]);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                server.stop();
            }
        }));
        Thread.currentThread().join();
    }
}
