// Stand-in backend (the app's server can't be had): maps method and path to the endpoint that answers.
package com.up591.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Router {

    public interface Endpoint {
        Response handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String template;
        final Pattern pattern;
        final List<String> names;
        final Endpoint endpoint;

        Route(String method, String template, Pattern pattern, List<String> names, Endpoint endpoint) {
            this.method = method;
            this.template = template;
            this.pattern = pattern;
            this.names = names;
            this.endpoint = endpoint;
        }
    }

    private final List<Route> routes = new ArrayList<Route>();

    public void add(String method, String template, Endpoint endpoint) {
        List<String> names = new ArrayList<String>();
        StringBuilder regex = new StringBuilder("^");
        Matcher m = Pattern.compile("\\{([A-Za-z_][A-Za-z0-9_]*)\\}").matcher(template);
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(template.substring(last, m.start())));
            regex.append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(template.substring(last))).append("/?$");
        routes.add(new Route(method, template, Pattern.compile(regex.toString()), names, endpoint));
    }

    public List<String> describe() {
        List<String> list = new ArrayList<String>();
        for (Route route : routes) {
            list.add(route.method + " " + route.template);
        }
        return list;
    }

    Response dispatch(Request request) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(request.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(request.method)) {
                continue;
            }
            Map<String, String> params = new HashMap<String, String>();
            for (int i = 0; i < route.names.size(); i++) {
                params.put(route.names.get(i), Request.decode(m.group(i + 1)));
            }
            request.pathParams = params;
            return route.endpoint.handle(request);
        }
        if (pathKnown) {
            throw new ApiError(405, 405, request.method + " not allowed on " + request.path);
        }
        throw ApiError.notFound("no endpoint " + request.method + " " + request.path);
    }
}
