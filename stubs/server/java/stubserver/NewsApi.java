package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Http.ok;
import static stubserver.Http.page;
import static stubserver.Store.list;
import static stubserver.Store.s;

/**
 * Stand-in content server (not the real service): FAQ, notices (noticetype 1 notice, 2 new poems, 3 events)
 * and their images.
 */
public class NewsApi {
    static void register() {
        Http.route("/sisun/api/Sisun/GetSisunFaq", r -> ok("LSTDICRESULT", list(Store.news, "faq")));
        Http.route("/sisun/api/Sisun/GetSisunNotice", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> n : list(Store.news, "notices")) if (s(n, "noti_type").equals(r.s("noticetype"))) l.add(0, n);
            return ok("LSTDICRESULT", page(l, r.i("countbypage", 10), r.i("pageindex", 0)), "totalcount", l.size());
        });
        Http.route("/sisun/api/Sisun/GetSisunImage", r -> Http.file("event.png"));
    }
}
