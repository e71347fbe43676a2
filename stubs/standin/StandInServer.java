/*
 * Stand-in for the two servers the game calls by fixed URLs; neither is rebuilt here. The game
 * reaches it through Java's http.proxyHost/http.proxyPort, so the URLs in the code stay as they are.
 * - The licence server (u2.aspx, asked by DorraNia.connect): it always refuses, that is answers "false".
 * - The score server (ScoreMaster1, asked by miderex.ScoreSender and miderex.ScoreFetcher): top10,
 *   login and update of game DORRANIA. It keeps its players in memory, first read from players.txt
 *   beside it ("name:score" a line).
 * Start: java standin.StandInServer [port]   (on 127.0.0.1, port 8642 when none is given)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer
{
    // each player: nickname, gsm, score
    private final List<String[]> players = new ArrayList<String[]>();
    private int gsmCount = 0;

    public static HttpServer start(int port) throws IOException
    {
        final StandInServer scores = new StandInServer();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("players.txt"), "UTF-8"));
        for (String line; (line = reader.readLine()) != null; )
        {
            if (line.indexOf(':') > 0)
            {
                scores.players.add(new String[] {line.substring(0, line.indexOf(':')), "", line.substring(line.indexOf(':') + 1).trim()});
            }
        }
        reader.close();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/u2.aspx", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws IOException
            {
                answer(exchange, "false");
            }
        });
        server.createContext("/cep/servlet/ScoreMaster1", new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws IOException
            {
                answer(exchange, scores.command(query(exchange)));
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException
    {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8642);
        System.out.println("Stand-in servers on 127.0.0.1:" + server.getAddress().getPort());
    }

    private synchronized String command(Map<String, String> query)
    {
        String command = query.get("command"), nickname = query.get("nickname");
        if ("top10".equals(command))
        {
            List<String[]> best = new ArrayList<String[]>(players);
            Collections.sort(best, (a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
            StringBuilder answer = new StringBuilder();
            for (int i = 0; i < 10 && i < best.size(); i++)
            {
                answer.append(i == 0 ? "" : ";").append(best.get(i)[0]).append(':').append(best.get(i)[2]);
            }
            return answer.toString();
        }
        if ("login".equals(command) && nickname != null && query.get("score") != null)
        {
            for (String[] player : players)
            {
                if (player[0].equals(nickname))
                {
                    return "ERROR";
                }
            }
            String gsm = "0555" + (1000000 + ++gsmCount);
            players.add(new String[] {nickname, gsm, query.get("score")});
            return "OK;" + gsm;
        }
        if ("update".equals(command) && query.get("score") != null)
        {
            for (String[] player : players)
            {
                if (player[1].length() > 0 && player[1].equals(query.get("gsm")))
                {
                    player[2] = query.get("score");
                    return "OK;" + player[1];
                }
            }
        }
        return "false";
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException
    {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : (raw == null ? "" : raw).split("&"))
        {
            int equals = pair.indexOf('=');
            if (equals > 0)
            {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return query;
    }

    public static void answer(HttpExchange exchange, String text) throws IOException
    {
        byte[] body = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
