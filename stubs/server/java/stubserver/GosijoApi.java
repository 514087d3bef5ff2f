package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Http.ok;
import static stubserver.Http.page;
import static stubserver.Http.res;
import static stubserver.Store.list;
import static stubserver.Store.s;

/**
 * Stand-in content server (not the real service): classical sijo (/sisun/api/sisun/op). Anthologies are
 * collections with content_type "2", so the reader opens their poems through the same content endpoints.
 * The search calls answer with code 0 and the list under "lst", as their callers read it.
 */
public class GosijoApi {
    static final String OP = "/sisun/api/sisun/op/";

    static void register() {
        Http.route(OP + "GetSubContentListByIndexer", r -> ok("LISTRESULT", poems(p -> Store.matches(s(p, "subcontent_title"), r.s("searchword")))));
        Http.route(OP + "GetContentList", r -> ok("LISTRESULT", anthologies("")));
        Http.route(OP + "GetSubContentList", r -> ok("LISTRESULT", poems(p -> s(p, "cid").equals(r.s("contentid")))));
        Http.route(OP + "GetAuthorList", r -> ok("LISTRESULT", authors(a -> Store.matches(s(a, "author_name"), r.s("searchword")))));
        Http.route(OP + "GetAuthorDetail", r -> ok("LISTRESULT", authors(a -> s(a, "id").equals(r.s("contentid")))));
        Http.route(OP + "GetSubContentListByAuthor", r -> ok("LISTRESULT", poems(p -> s(p, "author_id").equals(r.s("dbid")))));
        Http.route(OP + "GetContenInfo", r -> {
            List<Map<String, Object>> l = anthologies("");
            l.removeIf(c -> !s(c, "id").equals(r.s("contentid")));
            return ok("LISTRESULT", l);
        });
        // searchtargettype 1 시조 (제목, 본문), 2 작가, 4 문헌
        Http.route(OP + "SearchContent", r -> {
            String w = r.s("searchword"), t = r.s("searchtargettype");
            List<Map<String, Object>> l = t.equals("2") ? authors(a -> SearchApi.has(s(a, "author_name"), w))
                    : t.equals("4") ? anthologies(w)
                    : poems(p -> SearchApi.has(s(p, "subcontent_title") + " " + s(p, "content"), w));
            return zero(l, r);
        });
        Http.route(OP + "GetKeywordList", r -> zero(list(Store.gosijo, "keywords"), null));
        Http.route(OP + "SearchContentByTag", r -> zero(SearchApi.tagged(r.s("searchkeyids"), list(Store.gosijo, "keywords"), "r", false), r));
    }

    private static Map<String, Object> zero(List<Map<String, Object>> l, Http.Req r) {
        Map<String, Object> m = res(0, "success");
        m.put("lst", r == null ? l : page(l, r.i("pgcount", 100), r.i("pgidx", 0)));
        m.put("totalcount", l.size());
        return m;
    }

    private static List<Map<String, Object>> poems(java.util.function.Predicate<Map<String, Object>> f) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> p : Store.poems) if (!SearchApi.modern(p) && f.test(p)) l.add(Store.row(p));
        return l;
    }

    private static List<Map<String, Object>> anthologies(String word) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> c : Store.contents)
            if (s(c, "content_type").equals("2") && (word.isEmpty() || SearchApi.has(s(c, "content_subject") + s(c, "content_subject2"), word)))
                l.add(Store.crow(c));
        SisunApi.sort(l, "content_subject2", false);
        return l;
    }

    private static List<Map<String, Object>> authors(java.util.function.Predicate<Map<String, Object>> f) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> a : list(Store.gosijo, "authors")) if (f.test(a)) l.add(a);
        SisunApi.sort(l, "author_name", false);
        return l;
    }
}
