package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Http.map;
import static stubserver.Http.ok;
import static stubserver.Http.page;
import static stubserver.Http.res;
import static stubserver.Store.list;
import static stubserver.Store.s;

/**
 * Stand-in content server (not the real service): intro, today's and recommended poems, collections,
 * poems, authors, media and images.
 */
@SuppressWarnings("unchecked")
public class SisunApi {
    static final String API = "/sisun/api/";

    static void register() {
        Http.route(API + "Sisun/GetIntroContent_POST", r -> {
            Map<String, Object> u = Store.user(r.s("userdbid"));
            if (u != null) u.put("pushid", r.s("pushid"));
            Map<String, Object> d = new LinkedHashMap<>(intro());
            d.put("intro_info", Http.JSON.writeValueAsString(d.get("intro_info")));
            // 업데이트 안내: 최소 버전보다 낮으면 필수(100), 최신보다 낮으면 선택(200), 아니면 없음(0)
            int code = Integer.parseInt(r.s("devicecode").isEmpty() ? "0" : r.s("devicecode"));
            d.put("chk_app_r", code < Integer.parseInt(s(d, "min_app_code")) ? "100"
                    : code < Integer.parseInt(s(d, "chk_app_code")) ? "200" : "0");
            d.put("noticount", String.valueOf(list(Store.news, "notices").size()));
            d.put("sscount", String.valueOf(list(Store.news, "selections").size()));
            return ok("DICUSER", u == null ? map() : Store.userMap(u), "DICRESULT", d);
        });
        Http.route(API + "Sisun/GetIntroInfoImage", r -> {
            Map<String, Object> info = (Map<String, Object>) intro().get("intro_info");
            return r.s("imageid").equals(s(info, "id")) ? Http.file(s(info, "ref_imgpath")) : null;
        });
        // recommendtype 1: 오늘의 시 (하루에 한 편, 오늘부터 거꾸로), 2: 추천 주제
        Http.route(API + "Sisun/v2_GetSisunRecommend", r -> {
            List<Object> l = new ArrayList<>();
            Calendar day = Calendar.getInstance();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
            boolean today = !r.s("recommendtype").equals("2");
            List<Map<String, Object>> picks = list(Store.content, today ? "today" : "themes");
            // 지난 오늘의 시: todaydays 일 동안 고른 시가 차례로 돌아온다
            int n = today ? Math.max(picks.size(), Integer.parseInt(s(Store.content, "todaydays"))) : picks.size();
            for (int i = 0; i < n; i++) {
                Map<String, Object> t = picks.get(i % picks.size());
                List<Object> rows = new ArrayList<>();
                for (String sid : Store.strings(t, "poems")) rows.add(Store.row(Store.poem(sid)));
                l.add(map("rec_type", today ? "1" : "2", "rec_title", s(t, "rec_title"), "rec_reason", s(t, "rec_reason"),
                        "todaydate", f.format(day.getTime()), "content_vs_subcontent", "1", "result", rows));
                day.add(Calendar.DATE, -1);
            }
            return ok("LSTDICRESULT", page(l, r.i("countbypage", 10), r.i("pageindex", 0)), "totalcount", l.size());
        });
        Http.route(API + "Sisun/GetSisunInfo", r -> {
            Map<String, Object> c = Store.content(r.s("contentid"));
            if (c == null) return res(404, "없는 시집입니다.");
            Map<String, Object> item = Store.crow(c);
            item.put("content_use", "1");
            return ok("ITEMRESULT", item);
        });
        Http.route(API + "Sisun/GetSubContentItem", r -> {
            Map<String, Object> p = Store.poem(r.s("subcontentid"));
            return p == null ? res(404, "없는 시입니다.") : ok("ITEMRESULT", Store.row(p));
        });
        Http.route(API + "SisunContent/GetSisunSubContentContent", r -> {
            Map<String, Object> p = Store.poem(r.s("subcontentid"));
            if (p == null) return res(404, "없는 시입니다.");
            Map<String, Object> row = Store.row(p);
            return ok("content", s(p, "content"), "content_use", "1", "DICITEM", row.containsKey("ref_author_id") ? row : map());
        });
        Http.route(API + "SisunContent/GetSisunContentMediaInfo", r -> {
            Map<String, Object> p = Store.poem(r.s("subcontentid"));
            if (p == null) return res(404, "없는 시입니다.");
            return ok("DICRESULT", map("url", s(p, "media").isEmpty() ? "" : "{host}/sisun/media/reading.wav"));
        });
        Http.route("/sisun/media/reading.wav", r -> Http.file("reading.wav"));
        Http.route(API + "SisunContent/GetSisunContentContent_Image", r -> Http.file("cover.png"));
        Http.route(API + "Sisun/GetCoverImg", r -> Store.content(r.s("contentid")) == null ? null : Http.file("cover.png"));
        // contentdiv 0 전체, 1 동시, 2 청소년; orderway 0 등록순, 1 제목, 2 시인, 3 출간일; ascdesc 1 역순
        Http.route(API + "Sisun/GetSisunList", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : Store.contents)
                if (s(c, "content_type").equals("1") && (r.s("contentdiv").matches("0?") || s(c, "contentdiv").equals(r.s("contentdiv"))))
                    l.add(Store.crow(c));
            String key = new String[]{"id", "content_subject", "content_author", "content_publish_date"}[Math.min(3, Math.max(0, r.i("orderway", 0)))];
            sort(l, key, r.s("ascdesc").equals("1"));
            return ok("LISTRESULT", page(l, r.i("countbypage", 10000), r.i("pageindex", 0)), "totalcount", l.size());
        });
        Http.route(API + "Sisun/GetSubContentList", r -> {
            Map<String, Object> c = Store.content(r.s("contentid"));
            if (c == null) return res(404, "없는 시집입니다.");
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : list(c, "poems")) l.add(Store.row(p));
            return ok("LISTRESULT", l, "totalcount", l.size());
        });
        Http.route(API + "Author/GetAuthorList", r -> {
            List<Map<String, Object>> l = new ArrayList<>(list(Store.content, "authors"));
            sort(l, "author_name", r.s("ascdesc").equals("1"));
            return ok("lstresult", page(l, r.i("countbypage", 10000), r.i("pageindex", 0)), "totalcount", l.size());
        });
        Http.route(API + "Author/GetAuthorInfoList", r -> {
            Map<String, Object> a = Store.find(list(Store.content, "authors"), "id", s(Store.content(r.s("contentid")), "author_id"));
            return a == null ? res(404, "시인 정보가 없습니다.") : ok("lstresult", List.of(a), "totalcount", 1);
        });
        Http.route(API + "Author/GetContentListByAuthor", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> c : Store.contents) if (s(c, "author_id").equals(r.s("dbid"))) l.add(Store.crow(c));
            return ok("lstresult", l, "totalcount", l.size());
        });
        Http.route(API + "Author/GetAuthorImage", r -> Http.file("author.png"));
        Http.route(API + "SisunMedia/GetAuthorReadingMediaList", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : Store.poems) if (!s(p, "media").isEmpty()) l.add(Store.row(p));
            return ok("LSTDICRESULT", l, "totalcount", l.size());
        });
    }

    static Map<String, Object> intro() { return (Map<String, Object>) Store.news.get("intro"); }

    static void sort(List<Map<String, Object>> l, String key, boolean desc) {
        Comparator<Map<String, Object>> c = key.equals("id") ? Comparator.comparingInt(m -> Integer.parseInt(s(m, "id")))
                : Comparator.comparing(m -> s(m, key));
        l.sort(desc ? c.reversed() : c);
    }
}
