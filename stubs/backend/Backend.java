// Stand-in for MFFG's web backend (PHP scripts that can't be had here): one program on the JDK's HTTP server,
// on 127.0.0.1:80, answering every path the app calls whatever the host name, GET and POST alike.
// It keeps users, posts, comments, likes, alerts and device ids in memory, seeded from seed.txt beside it.
// Run by hand: java stubs/backend/Backend.java   (the tests and the start command bring it up themselves)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Backend {
    static final Path DIR = Paths.get("stubs", "backend");
    static final String[] POSITIONS = {"QB", "WR", "TE", "RB", "KK", "DF"};

    static class User { int id; String coachName, password, teamNames, email, imgname = "profile.png"; boolean premium; }
    static class Comment {
        int id, uid; String module, postId, text, postedDate;
        Set<Integer> likers = new HashSet<>(), dislikers = new HashSet<>();
    }

    final List<User> users = new ArrayList<>();
    final Map<String, List<String[]>> posts = new HashMap<>();      // block, shop, news, alert, rank-QB ... rank-DF
    final List<Comment> comments = new ArrayList<>();
    final List<String> devices = new ArrayList<>();
    int nextUserId = 1, nextCommentId = 1;

    public static HttpServer start() throws IOException {
        Backend backend = new Backend();
        for (String line : Files.readAllLines(DIR.resolve("seed.txt"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            backend.posts.computeIfAbsent(f[0], k -> new ArrayList<>()).add(java.util.Arrays.copyOfRange(f, 1, f.length));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", backend::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("MFFG backend stand-in on 127.0.0.1:80");
    }

    void handle(HttpExchange ex) throws IOException {
        byte[] body;
        int status = 200;
        String type = "text/html; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
            q.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String header = ex.getRequestHeaders().getFirst("json");
            if (header != null) q.putAll(parseJson(header));
            if (path.startsWith("/uploads1/")) {
                String name = path.substring("/uploads1/".length());
                boolean known;
                synchronized (this) { known = users.stream().anyMatch(u -> u.imgname.equals(name)); }
                Path file = DIR.resolve("profile.png");
                if (known && Files.exists(file)) { body = Files.readAllBytes(file); type = "image/png"; }
                else { body = "Not found".getBytes(); status = 404; }
            } else {
                String answer;
                synchronized (this) { answer = answer(path.substring(path.lastIndexOf('/') + 1), q); }
                if (answer == null) { answer = "Not found"; status = 404; }
                body = answer.getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            body = ("Error: " + e).getBytes(StandardCharsets.UTF_8);
            status = 500;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    String answer(String script, Map<String, String> q) {
        switch (script) {
            case "signup.php": return signup(q.get("coachName"), q.get("password"), q.get("teamNames"), q.get("email"));
            case "login.php": {
                User u = find(x -> x.coachName.equals(q.get("uname")) && x.password.equals(q.get("pword")));
                return u == null ? "" : String.valueOf(u.id);
            }
            case "login_pro.php": {
                User u = find(x -> x.email.equals(q.get("email")) && x.password.equals(q.get("password")));
                return u == null ? "NO" : u.coachName + "," + u.id + "," + (u.premium ? "premium" : "free");
            }
            case "premium.php": {  // the stand-in's own switch, for tests only: makes the account with that email premium
                User u = find(x -> x.email.equals(q.get("email")));
                if (u == null) return "NO";
                u.premium = true;
                return "premium";
            }
            case "viewProfile.php": {
                User u = user(q.get("id"));
                return list("profiles", u == null ? List.of() : List.of(obj("coachName", u.coachName, "teamNames", u.teamNames,
                        "email", u.email, "password", u.password, "imgname", u.imgname)));
            }
            case "editProfileDetails.php": return editProfile(q);
            case "pm.php": {
                String id = q.getOrDefault("devregid", "");
                if (id.isEmpty()) return "No device id";
                if (!devices.contains(id)) devices.add(id);
                return "saved";
            }
            case "bblock.php": return posts("posts", "block", null, p -> obj("pid", p[0], "post", p[1], "postedDate", p[2]));
            case "blockPosts.php": return posts("stories", "block", q.get("pid"), p -> obj("pid", p[0], "post", p[1], "postedDate", p[2]));
            case "stories.php": return posts("stories", "shop", null, p -> obj("storyId", p[0], "storyTitle", p[1], "postedDate", p[3]));
            case "shopPosts.php": return posts("stories", "shop", q.get("storyId"),
                    p -> obj("storyId", p[0], "storyTitle", p[1], "story", p[2], "postedDate", p[3]));
            case "SandD.php": return posts("sleepers", "news", null, p -> obj("postID", p[0], "post", p[1]));
            case "sleepPost.php": return posts("stories", "news", q.get("postID"), p -> obj("postID", p[0], "post", p[1], "postedDate", p[2]));
            case "getBlockComments.php": return comments("block", q.get("pid"), c -> obj("id", c.id, "pid", c.postId,
                    "comment", c.text, "coachName", coach(c), "uid", c.uid, "postedDate", c.postedDate));
            case "com.php": return comments("shop", q.get("storyId"), c -> obj("id", c.id, "storyId", c.postId,
                    "comments", c.text, "coachName", coach(c), "postedDate", c.postedDate));
            case "sdComments.php": return comments("news", q.get("pid"), c -> obj("id", c.id, "pid", c.postId,
                    "comments", c.text, "coachName", coach(c), "postedDate", c.postedDate));
            case "addBlkComment.php": return addComment("block", q.get("pid"), q.get("uid"), q.get("comments"));
            case "addComment.php": return addComment("shop", q.get("storyId"), q.get("userId"), q.get("comments"));
            case "sd_addComments.php": return addComment("news", q.get("pid"), q.get("uid"), q.get("comments"));
            case "blockLikes.php": return likes(q.get("cid"), "comment", true);
            case "shoplikes.php":
            case "sleepLikes.php": return likes(q.get("cid"), "comments", true);
            case "DfLikes.php":
            case "dfLikes.php": return likes(q.get("commentID"), "comment", false);
            case "askGuruLikesUpdate.php": return like(q);
            case "newAlert.php": {
                List<String[]> alerts = posts.getOrDefault("alert", List.of());
                return alerts.isEmpty() ? "{}" : alert(alerts.get(alerts.size() - 1));
            }
            case "allAlerts.php": {
                List<String> all = new ArrayList<>();
                List<String[]> alerts = posts.getOrDefault("alert", List.of());
                for (int i = alerts.size() - 1; i >= 0; i--) all.add(alert(alerts.get(i)));
                return "[" + String.join(",", all) + "]";
            }
            default:
        }
        for (String pos : POSITIONS) {
            String p = pos.charAt(0) + pos.substring(1).toLowerCase();
            if (script.equals("rankings" + pos + ".php"))
                return posts("Rankings", "rank-" + pos, null, r -> obj("rank", r[0], "name", r[1], "Vs", r[2], "Notes", r[3]));
            if (script.equals(pos.equals("QB") ? "getQbComment.php" : "get" + p + "Rank.php"))
                return comments(pos, null, c -> obj("commentID", c.id, "comment", c.text, "uid", c.uid,
                        "coachName", coach(c), "postedDate", c.postedDate));
            if (script.equals(pos.equals("QB") ? "addQbComment.php" : "add" + p + "Rank.php"))
                return addComment(pos, "", q.get("uid"), q.get("comment"));
        }
        return null;
    }

    String signup(String name, String password, String team, String email) {
        for (String f : new String[] {name, password, team, email})
            if (f == null || f.isBlank()) return "All fields are required";
        if (find(u -> u.coachName.equalsIgnoreCase(name.trim())) != null) return "Coach name already taken";
        if (find(u -> u.email.equalsIgnoreCase(email.trim())) != null) return "Email already registered";
        User u = new User();
        u.id = nextUserId++;
        u.coachName = name.trim();
        u.password = password;
        u.teamNames = team.trim();
        u.email = email.trim();
        users.add(u);
        return "saved";
    }

    String editProfile(Map<String, String> q) {
        User u = user(q.get("id"));
        if (u == null) return "Unknown user";
        if (!u.password.equals(q.get("opwd"))) return "Old password is wrong";
        String name = q.getOrDefault("un", "").trim(), mail = q.getOrDefault("mail", "").trim();
        if (name.isEmpty() || mail.isEmpty() || q.getOrDefault("tns", "").isBlank()) return "All fields are required";
        if (find(x -> x != u && x.coachName.equalsIgnoreCase(name)) != null) return "Coach name already taken";
        if (find(x -> x != u && x.email.equalsIgnoreCase(mail)) != null) return "Email already registered";
        u.coachName = name;
        u.email = mail;
        u.teamNames = q.get("tns").trim();
        if (!q.getOrDefault("npwd", "").isEmpty()) u.password = q.get("npwd");
        return "Profile updated";
    }

    String addComment(String module, String postId, String uid, String text) {
        User u = user(uid);
        if (u == null) return "Unknown user";
        if (text == null || text.isBlank()) return "Empty comment";
        if (!module.equals(module.toUpperCase()) && posts.getOrDefault(module, List.of()).stream().noneMatch(p -> p[0].equals(postId)))
            return "Unknown post";
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.uid = u.id;
        c.module = module;
        c.postId = postId;
        c.text = text;
        c.postedDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        comments.add(c);
        return "Comment posted";
    }

    String likes(String cid, String textField, boolean withDate) {
        Comment c = comment(cid);
        if (c == null) return list("likes", List.of());
        String one = withDate
                ? obj(textField, c.text, "coachName", coach(c), "postedDate", c.postedDate, "lc", c.likers.size(), "dc", c.dislikers.size())
                : obj(textField, c.text, "coachName", coach(c), "lc", c.likers.size(), "dc", c.dislikers.size());
        return list("likes", List.of(one));
    }

    String like(Map<String, String> q) {
        Comment c = comment(q.get("c"));
        User u = user(q.get("u"));
        if (c == null) return "Unknown comment";
        if (u == null) return "Unknown user";
        Set<Integer> set = "1".equals(q.get("l")) ? c.likers : "1".equals(q.get("d")) ? c.dislikers : null;
        if (set == null) return "Nothing to count";
        return set.add(u.id) ? "saved" : "already counted";
    }

    String posts(String key, String kind, String id, java.util.function.Function<String[], String> row) {
        List<String> out = new ArrayList<>();
        for (String[] p : posts.getOrDefault(kind, List.of()))
            if (id == null || p[0].equals(id)) out.add(row.apply(p));
        return list(key, out);
    }

    String comments(String module, String postId, java.util.function.Function<Comment, String> row) {
        List<String> out = new ArrayList<>();
        for (Comment c : comments)
            if (c.module.equals(module) && (postId == null || c.postId.equals(postId))) out.add(row.apply(c));
        return list(module.equals(module.toUpperCase()) ? "comment" : "comments", out);
    }

    static String alert(String[] a) {
        return "{\"FeedId\":" + Integer.parseInt(a[0]) + "," + obj("Header", a[1], "Text", a[2], "DisplayDate", a[3]).substring(1);
    }

    User find(java.util.function.Predicate<User> test) {
        for (User u : users) if (test.test(u)) return u;
        return null;
    }

    User user(String id) { return find(u -> String.valueOf(u.id).equals(id)); }

    Comment comment(String id) {
        for (Comment c : comments) if (String.valueOf(c.id).equals(id)) return c;
        return null;
    }

    String coach(Comment c) {
        User u = user(String.valueOf(c.uid));
        return u == null ? "" : u.coachName;
    }

    // A JSON object whose values are all strings
    static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(quote(kv[i].toString())).append(':');
            sb.append(quote(String.valueOf(kv[i + 1])));
        }
        return sb.append('}').toString();
    }

    static String list(String key, List<String> items) {
        return "{" + quote(key) + ":[" + String.join(",", items) + "]}";
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    // A flat JSON object of strings and numbers, as the app's request header "json" holds
    static Map<String, String> parseJson(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        int[] i = {s.indexOf('{') + 1};
        while (true) {
            skip(s, i);
            if (i[0] >= s.length() || s.charAt(i[0]) == '}') return m;
            String key = string(s, i);
            skip(s, i);
            i[0]++;  // ':'
            skip(s, i);
            String value;
            if (s.charAt(i[0]) == '"') value = string(s, i);
            else {
                int start = i[0];
                while (i[0] < s.length() && ",}".indexOf(s.charAt(i[0])) < 0) i[0]++;
                value = s.substring(start, i[0]).trim();
            }
            m.put(key, value);
            skip(s, i);
            if (i[0] < s.length() && s.charAt(i[0]) == ',') i[0]++;
        }
    }

    static void skip(String s, int[] i) {
        while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0]))) i[0]++;
    }

    static String string(String s, int[] i) {
        StringBuilder sb = new StringBuilder();
        i[0]++;  // opening quote
        while (s.charAt(i[0]) != '"') {
            char ch = s.charAt(i[0]++);
            if (ch == '\\') {
                char e = s.charAt(i[0]++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i[0], i[0] + 4), 16)); i[0] += 4; break;
                    default: sb.append(e);
                }
            } else sb.append(ch);
        }
        i[0]++;
        return sb.toString();
    }
}
