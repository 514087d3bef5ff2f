package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static stubserver.Http.map;
import static stubserver.Http.ok;
import static stubserver.Http.page;
import static stubserver.Store.list;
import static stubserver.Store.s;

/**
 * Stand-in content server (not the real service): search over the sample poems, collections and authors,
 * recommended search words and tag search.
 */
public class SearchApi {
    static final String API = "/sisun/api/";

    static void register() {
        // searchkeytype 1 제목, 2 본문, 3 (또는 그 밖) 둘 다; 결과는 maxfetchrecord 개까지
        Http.route(API + "Sisun/SearchContent", r -> {
            String w = r.s("searchword");
            int type = r.i("searchkeytype", 3), max = r.i("maxfetchrecord", 100);
            List<Object> subs = new ArrayList<>(), cons = new ArrayList<>();
            for (Map<String, Object> p : Store.poems)
                if (modern(p) && subs.size() < max && ((type & 1) != 0 && has(s(p, "subcontent_title"), w) || (type & 2) != 0 && has(s(p, "content"), w)))
                    subs.add(Store.row(p));
            for (Map<String, Object> c : Store.contents)
                if (s(c, "content_type").equals("1") && cons.size() < max && has(s(c, "content_subject"), w)) cons.add(Store.crow(c));
            return ok("lstresult", List.of(map("resulttype", "content_search", "lstresult", cons),
                    map("resulttype", "subcontent_search", "lstresult", subs)), "totalcount", subs.size());
        });
        Http.route(API + "Author/SearchAuthor", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> a : list(Store.content, "authors"))
                if (has(s(a, "author_name"), r.s("searchword")) && l.size() < r.i("maxfetchrecord", 100)) l.add(a);
            return ok("lstresult", l, "totalcount", l.size());
        });
        Http.route(API + "Sisun/SearchSisun2", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> c : Store.contents)
                if (s(c, "content_type").equals("1") && l.size() < r.i("maxfetchrecord", 100)
                        && (has(s(c, "content_subject"), r.s("searchword")) || has(s(c, "content_author"), r.s("searchword"))))
                    l.add(Store.crow(c));
            return ok("lstresult", List.of(map("resulttype", "content_search", "lstresult", l)), "totalcount", l.size());
        });
        Http.route(API + "CRM/GetSearchKeywordList", r ->
                ok("kwlst", list(Store.content, "searchwords"), "reqkwlst", list(Store.content, "searchwords")));
        Http.route(API + "Sisun/GetKeywordList", r -> ok("LSTDICRESULT", list(Store.content, "keywords")));
        // searchkeyids "12;7": 고른 태그 가운데 하나라도 있는 시, 모두 있으면 both_match "1"
        Http.route(API + "Sisun/SearchByTagKeyword", r -> {
            List<Map<String, Object>> l = tagged(r.s("searchkeyids"), list(Store.content, "keywords"), "result", true);
            return ok("lstresult", List.of(map("resulttype", "subcontent_search",
                    "lstresult", page(l, r.i("countbypage", 100), r.i("pageindex", 0)))), "totalcount", l.size());
        });
    }

    static boolean modern(Map<String, Object> p) { return s(Store.content(s(p, "cid")), "content_type").equals("1"); }

    static boolean has(String text, String word) { return !word.isEmpty() && text.toLowerCase().contains(word.toLowerCase()); }

    /** Poems carrying any of the tags whose ids are listed ("12;7"), from the given tag groups. */
    static List<Map<String, Object>> tagged(String ids, List<Map<String, Object>> groups, String listKey, boolean modern) {
        List<String> words = new ArrayList<>(), want = Arrays.asList(ids.split("[;,]"));
        for (Map<String, Object> g : groups)
            for (Map<String, Object> k : list(g, listKey)) if (want.contains(s(k, "id"))) words.add(s(k, "keyword"));
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> p : Store.poems) {
            if (modern(p) != modern) continue;
            List<String> tags = Store.strings(p, "tags");
            long n = words.stream().filter(tags::contains).count();
            if (n == 0) continue;
            Map<String, Object> row = Store.row(p);
            row.put("both_match", n == words.size() ? "1" : "0");
            l.add(row);
        }
        return l;
    }
}
