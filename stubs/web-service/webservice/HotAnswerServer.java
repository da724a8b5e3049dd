/*
 * Stand-in for the web service that Common/Urls.java names, which can't be reached here: a small
 * HTTP server that answers the paths under /web/ that the app's models call, computed from a JSON
 * data file. The app reaches it through the JVM's proxy settings (http.proxyHost and
 * http.proxyPort on 127.0.0.1), so its URLs stay as they are.
 *
 * The data file holds {"days": [{"date", "updateTime", "answers": [...]}, ...], "questions": [...]},
 * days newest first. Run: java webservice.HotAnswerServer PORT DATA_FILE
 */
package webservice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class HotAnswerServer implements HttpHandler {

    private final JSONArray days;
    private final JSONArray questions;

    public HotAnswerServer(String dataFile) throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        days = data.getJSONArray("days");
        questions = data.getJSONArray("questions");
    }

    /**
     * Starts serving on 127.0.0.1 at the given port (0 picks a free one); stop it with stop(0).
     */
    public static HttpServer start(int port, String dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/web/", new HotAnswerServer(dataFile));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("serving " + args[1] + " on 127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/web/".length());
        String query = exchange.getRequestURI().getRawQuery();
        Object body = answer(path, query == null ? "" : query);
        byte[] bytes = body == null ? "not found".getBytes(StandardCharsets.UTF_8)
                : JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * The JSON array that a path answers, or null for a path the service does not have.
     */
    private Object answer(String path, String query) {
        if (path.equals("history_date")) {
            JSONArray dates = new JSONArray();
            for (int i = 0; i < days.size(); i++) {
                JSONObject date = new JSONObject();
                date.put("date", days.getJSONObject(i).getString("date"));
                date.put("updateTime", days.getJSONObject(i).getString("updateTime"));
                dates.add(date);
            }
            return dates;
        }
        if (path.equals("answer_api")) {
            return page(days.getJSONObject(0).getJSONArray("answers"), query);
        }
        if (path.startsWith("answer_api/")) {
            String date = path.substring("answer_api/".length());
            for (int i = 0; i < days.size(); i++) {
                if (days.getJSONObject(i).getString("date").equals(date)) {
                    return page(days.getJSONObject(i).getJSONArray("answers"), query);
                }
            }
            return new JSONArray();
        }
        if (path.equals("history_answer_api")) {
            List<Object> answers = new ArrayList<>();
            for (int i = 0; i < days.size(); i++) {
                answers.addAll(days.getJSONObject(i).getJSONArray("answers"));
            }
            if (parameter(query, "random").equals("false")) {
                answers.sort(mostFirst("vote"));
            }
            return page(answers, query);
        }
        if (path.equals("history_question_api")) {
            List<Object> sorted = new ArrayList<>(questions);
            sorted.sort(mostFirst("follow"));
            return page(sorted, query);
        }
        return null;
    }

    private static Comparator<Object> mostFirst(final String key) {
        return Comparator.comparingLong((Object item) -> ((JSONObject) item).getLongValue(key)).reversed();
    }

    /**
     * num=N gives the first N items, num=OFFSET,COUNT the COUNT items after OFFSET; no num gives the
     * first 30.
     */
    private static List<Object> page(List<Object> items, String query) {
        String num = parameter(query, "num");
        String[] parts = (num.isEmpty() ? "30" : num).split(",");
        int offset = parts.length == 2 ? Integer.parseInt(parts[0]) : 0;
        int count = Integer.parseInt(parts[parts.length - 1]);
        int from = Math.min(offset, items.size());
        return items.subList(from, Math.min(from + count, items.size()));
    }

    private static String parameter(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1).replace("%2C", ",");
            }
        }
        return "";
    }
}
