package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Http.map;
import static stubserver.Http.ok;
import static stubserver.Http.res;
import static stubserver.Store.s;
import static stubserver.Store.strings;

/**
 * Stand-in content server (not the real service): likes and one-line comments (/sisun/api/UASimple).
 * A user's likes are the poem ids in their "likes" list; only a comment's writer may edit or delete it.
 */
public class BoardApi {
    static final String API = "/sisun/api/UASimple/";

    static void register() {
        Http.route(API + "GetVoteResult", r -> vote(Store.user(r.s("userdbid")), r.s("subcontent_id")));
        Http.route(API + "DoVoteLike", r -> {
            Map<String, Object> u = Store.user(r.s("userdbid"));
            if (u == null) return res(300, "로그인이 필요합니다.");
            if (Store.poem(r.s("subcontent_id")) == null) return res(404, "없는 시입니다.");
            List<String> likes = strings(u, "likes");
            likes.remove(r.s("subcontent_id"));
            if (r.s("dolike").equals("1")) likes.add(r.s("subcontent_id"));
            return vote(u, r.s("subcontent_id"));
        });
        Http.route(API + "GetLikeList", r -> {
            Map<String, Object> u = Store.user(r.s("userdbid"));
            List<Object> l = new ArrayList<>();
            if (u != null) for (String sid : strings(u, "likes")) if (Store.poem(sid) != null) l.add(Store.row(Store.poem(sid)));
            return ok("lstlikeboard", l, "totalcount", l.size());
        });
        Http.route(API + "GetLineBoardList", r -> comments("subcontent_id", r.s("subcontent_id")));
        Http.route(API + "GetLineBoardListByUser", r -> comments("ref_userid", r.s("userdbid")));
        Http.route(API + "WriteLineBoard", r -> {
            if (Store.user(r.s("userdbid")) == null) return res(300, "로그인이 필요합니다.");
            if (Store.poem(r.s("subcontent_id")) == null) return res(404, "없는 시입니다.");
            if (r.s("bd_comment").isEmpty()) return res(301, "내용을 입력해 주세요.");
            Map<String, Object> c = map("id", Store.newId(), "ref_userid", r.s("userdbid"), "subcontent_id", r.s("subcontent_id"),
                    "board_comment", r.s("bd_comment"), "regdate", Store.now(), "moddate", Store.now());
            Store.comments.add(c);
            return ok("diclineboardresult", row(c));
        });
        Http.route(API + "EditLineBoard", r -> {
            Map<String, Object> c = own(r);
            if (c == null) return res(300, "본인이 쓴 글만 고칠 수 있습니다.");
            c.put("board_comment", r.s("bd_comment"));
            c.put("moddate", Store.now());
            return ok("diclineboardresult", row(c));
        });
        Http.route(API + "DeleteLineBoard", r -> {
            Map<String, Object> c = own(r);
            if (c == null) return res(300, "본인이 쓴 글만 지울 수 있습니다.");
            Store.comments.remove(c);
            return ok("diclineboardresult", row(c));
        });
    }

    private static Map<String, Object> vote(Map<String, Object> u, String sid) {
        int n = 0;
        for (Map<String, Object> x : Store.users) if (strings(x, "likes").contains(sid)) n++;
        boolean mine = u != null && strings(u, "likes").contains(sid);
        return ok("dicvoteinfo", map("likecount", String.valueOf(n)), "dicmyvoteinfo", mine ? map("dolike", "1") : map());
    }

    private static Map<String, Object> own(Http.Req r) {
        Map<String, Object> c = Store.find(Store.comments, "id", r.s("commentid"));
        return c != null && s(c, "ref_userid").equals(r.s("userdbid")) ? c : null;
    }

    /** Newest first. */
    private static Map<String, Object> comments(String key, String value) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> c : Store.comments) if (s(c, key).equals(value)) l.add(0, row(c));
        return ok("lstlineboard", l, "totalcount", l.size());
    }

    private static Map<String, Object> row(Map<String, Object> c) {
        Map<String, Object> r = Store.row(Store.poem(s(c, "subcontent_id"))), u = Store.user(s(c, "ref_userid"));
        r.putAll(c);
        r.put("bd_type", "1");
        r.put("usernickname", s(u, "usernickname").isEmpty() ? s(u, "userid") : s(u, "usernickname"));
        return r;
    }
}
