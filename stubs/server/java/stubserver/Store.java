package stubserver;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in content server (not the real service): the sample data of stubs/server/data and the state
 * that requests change (accounts, likes, comments, sijak), kept in memory for the life of the process.
 */
@SuppressWarnings("unchecked")
public class Store {
    static File dir;
    static Map<String, Object> content, gosijo, news;
    static List<Map<String, Object>> users, libraries, comments, sjContents, sjPoems;
    /** Every collection (modern and classical) and every poem; a poem carries its collection id as "cid". */
    static final List<Map<String, Object>> contents = new ArrayList<>(), poems = new ArrayList<>();
    static int nextId = 8000;

    // 사용자 정보 키 (dicsessioninfo, dicuserinfo, DICUSER)
    static final String[] USER_KEYS = {"refuserid", "userid", "usersessionkey", "username", "usernickname", "uemail",
            "userphonenum", "userbirthday", "usersex", "usertype", "loginkind", "payuser", "paytodate", "rec_userid",
            "coupon", "cash", "couponcount", "presentcount"};
    private static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

    static void load(File d) throws Exception {
        dir = d;
        content = read("content.json");
        gosijo = read("gosijo.json");
        news = read("news.json");
        Map<String, Object> u = read("users.json"), sj = read("sijak.json");
        users = list(u, "users");
        libraries = list(u, "libraries");
        comments = list(u, "comments");
        sjContents = list(sj, "contents");
        sjPoems = list(sj, "poems");
        for (Map<String, Object> c : list(content, "contents")) add(c, "1");
        for (Map<String, Object> c : list(gosijo, "contents")) add(c, "2");
    }

    private static void add(Map<String, Object> c, String type) {
        c.put("content_type", type);
        contents.add(c);
        for (Map<String, Object> p : list(c, "poems")) {
            p.put("cid", s(c, "id"));
            poems.add(p);
        }
    }

    static Map<String, Object> read(String name) throws Exception {
        return new ObjectMapper().readValue(new File(dir, name), Map.class);
    }

    static byte[] bytes(String name) throws Exception { return Files.readAllBytes(new File(dir, name).toPath()); }

    static List<Map<String, Object>> list(Map<String, Object> m, String k) {
        if (!(m.get(k) instanceof List)) m.put(k, new ArrayList<>());
        return (List<Map<String, Object>>) m.get(k);
    }

    static List<String> strings(Map<String, Object> m, String k) { return (List<String>) (List<?>) list(m, k); }

    static String s(Map<String, ?> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : v.toString();
    }

    static Map<String, Object> find(List<Map<String, Object>> l, String k, String v) {
        for (Map<String, Object> m : l) if (s(m, k).equals(v)) return m;
        return null;
    }

    static String newId() { return String.valueOf(++nextId); }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static Map<String, Object> user(String dbid) { return dbid.isEmpty() ? null : find(users, "refuserid", dbid); }

    /** The user a sijak or profile request speaks for: login id (userid or uid) plus its session key. */
    static Map<String, Object> auth(Http.Req r) {
        String id = r.s("userid").isEmpty() ? r.s("uid") : r.s("userid"), key = r.s("usersessionkey");
        for (Map<String, Object> u : users)
            if (!key.isEmpty() && s(u, "userid").equals(id) && s(u, "usersessionkey").equals(key)) return u;
        return null;
    }

    static Map<String, Object> userMap(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : USER_KEYS) m.put(k, s(u, k));
        for (String k : new String[]{"payuser", "coupon", "cash", "couponcount", "presentcount"})
            if (s(m, k).isEmpty()) m.put(k, "0");
        return m;
    }

    static Map<String, Object> content(String cid) { return find(contents, "id", cid); }

    static Map<String, Object> poem(String sid) { return find(poems, "subcontent_id", sid); }

    static Map<String, Object> gauthor(String id) { return find(list(gosijo, "authors"), "id", id); }

    /** A poem as the list screens and the reader read it (ids as strings). */
    static Map<String, Object> row(Map<String, Object> p) {
        Map<String, Object> c = content(s(p, "cid"));
        String sid = s(p, "subcontent_id"), title = s(p, "subcontent_title");
        boolean media = !s(p, "media").isEmpty();
        Map<String, Object> r = Http.map("content_id", s(c, "id"), "subcontent_id", sid, "subcontent_title", title,
                "content_title", s(c, "content_subject"), "content_subject", s(c, "content_subject"),
                "content_author", s(c, "content_author"), "content_publisher", s(c, "content_publisher"),
                "content_publish_date", s(c, "content_publish_date"), "content_type", s(c, "content_type"),
                "mediaid", media ? sid : "", "mediafilename", media ? "reading.wav" : "", "moreitem", "",
                "sk_title", title, "both_match", "1", "hit", s(p, "hit").isEmpty() ? "0" : s(p, "hit"));
        if (!s(p, "more").isEmpty()) r.put("moreitem", "[{\"itemtitle\":\"" + s(p, "more")
                + "\",\"itemdata\":\"{host}/sisun/man/media.aspx?id=" + sid + "\"}]");
        if (s(c, "content_type").equals("2")) {
            Map<String, Object> a = gauthor(s(p, "author_id"));
            r.put("content_author", s(a, "author_name"));
            r.put("author_name", s(a, "author_name"));
            r.put("display_author", s(a, "author_name"));
            r.put("display_author_hanja", s(a, "author_hanjaname"));
            r.put("ref_author_id", a == null ? "0" : s(a, "id"));
        }
        return r;
    }

    /** A poetry collection (or a classical anthology) row, with its cover URL. */
    static Map<String, Object> crow(Map<String, Object> c) {
        String id = s(c, "id");
        Map<String, Object> r = new LinkedHashMap<>(c);
        r.remove("poems");
        r.put("content_id", id);
        r.put("content_title", s(c, "content_subject"));
        r.put("scc", String.valueOf(list(c, "poems").size()));
        if (s(c, "content_seriesnum").isEmpty()) r.put("content_seriesnum", "-1");
        r.put("url", "{host}/sisun/api/Sisun/GetCoverImg?contentid=" + id);
        r.put("name", "COVERIMG_" + id + ".jpg");
        return r;
    }

    /** The initial consonant of a Hangul syllable, else the character upper-cased. */
    static String initial(String s) {
        if (s.isEmpty()) return "";
        char c = s.charAt(0);
        if (c >= 0xAC00 && c <= 0xD7A3) return String.valueOf(INITIALS.charAt((c - 0xAC00) / 588));
        return String.valueOf(c).toUpperCase();
    }

    /** A single initial consonant matches by first sound; any other word matches as a part of the text. */
    static boolean matches(String text, String word) {
        if (word.isEmpty()) return true;
        if (word.length() == 1 && INITIALS.contains(word)) return initial(text).equals(word);
        return text.toLowerCase().contains(word.toLowerCase());
    }
}
