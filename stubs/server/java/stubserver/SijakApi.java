package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.Http.map;
import static stubserver.Http.ok;
import static stubserver.Http.page;
import static stubserver.Http.res;
import static stubserver.Store.s;
import static stubserver.Store.strings;

/**
 * Stand-in content server (not the real service): Sijak, the users' own collections ("content") and poems
 * ("subcontent"), under /sisun/api/sijak. Changes need the owner's userid + usersessionkey; others see only
 * published poems (isexposition "1"). Replies carry both spellings the callers read (tag/taginfo,
 * likecnt/likecount, scrapcnt/scrapcount, TOTALCNT/totalcount).
 */
public class SijakApi {
    static final String API = "/sisun/api/sijak/";

    static void register() {
        Http.route(API + "Sijak_ContentList2", r -> {
            boolean mine = r.s("mylist").equals("1");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : Store.sjContents)
                if ((r.s("userdbid").matches("-1|") || s(c, "refuserid").equals(r.s("userdbid"))) && (mine || count(c, false) > 0))
                    l.add(content(c, mine));
            return list(l, r, true);
        });
        // mylist "1": 내 시 (contentid 가 있으면 그 시집, "" 또는 "-1" 이면 전부); "0": 공개된 시. SortWay "0" 좋아요순, "1" 최신순
        Http.route(API + "Sijak_SubContentList3", r -> {
            Map<String, Object> me = Store.auth(r);
            boolean mine = r.s("mylist").equals("1"), one = !r.s("contentid").matches("-1|");
            if (mine && me == null) return denied();
            List<Map<String, Object>> l = poems(me, p -> (!one || s(p, "refcontentid").equals(r.s("contentid")))
                    && (mine ? owner(p).equals(s(me, "refuserid")) : s(p, "isexposition").equals("1"))
                    && found(p, r.s("searchword")));
            if (one) l.sort(Comparator.comparingInt(p -> Integer.parseInt(s(p, "orderid"))));
            else if (r.s("SortWay").equals("0")) l.sort(Comparator.comparingInt(p -> -Integer.parseInt(s(p, "likecnt"))));
            return list(l, r, !one && !r.s("SortWay").equals("0"));
        });
        Http.route(API + "Sijak_SetContent2", r -> {
            Map<String, Object> me = Store.auth(r), c;
            if (me == null) return denied();
            if (r.s("contentid").equals("-1")) {
                c = map("id", Store.newId(), "refuserid", s(me, "refuserid"), "content_title", r.s("contenttitle").isEmpty() ? "제목 없음" : r.s("contenttitle"));
                Store.sjContents.add(0, c);
            } else if ((c = mine(me, r.s("contentid"))) == null) return denied();
            if (r.s("settitle").equals("1") && !r.s("contenttitle").isEmpty()) c.put("content_title", r.s("contenttitle"));
            if (r.file != null && r.file.length > 0) c.put("cover", r.file);
            return ok("LSTDICRESULT", List.of(content(c, true)));
        });
        Http.route(API + "Sijak_DeleteContent", r -> {
            Map<String, Object> me = Store.auth(r);
            List<Map<String, Object>> del = new ArrayList<>();
            for (String id : r.s("contentids").split(",")) {
                if (id.trim().isEmpty()) continue;
                Map<String, Object> c = mine(me, id.trim());
                if (c == null) return denied();
                del.add(c);
            }
            Store.sjContents.removeAll(del);
            Store.sjPoems.removeIf(p -> Store.find(Store.sjContents, "id", s(p, "refcontentid")) == null);
            return ok();
        });
        Http.route(API + "Sijak_SetSubContent", r -> write(r, !r.s("subcontentid").matches("0?")));
        Http.route(API + "Sijak_CreateSubContent", r -> write(r, false));
        Http.route(API + "Sijak_DeleteSubContent", r -> {
            Map<String, Object> p = minePoem(r, r.s("subcontentid"));
            if (p == null) return denied();
            Store.sjPoems.remove(p);
            return ok();
        });
        Http.route(API + "Sijak_UpdateSubContentOrderId", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (String id : r.s("subcontentids").split(",")) {
                if (id.trim().isEmpty()) continue;
                Map<String, Object> p = minePoem(r, id.trim());
                if (p == null) return denied();
                l.add(p);
            }
            for (int i = 0; i < l.size(); i++) l.get(i).put("orderid", String.valueOf(i));
            return ok();
        });
        Http.route(API + "Sijak_UpdateSubContentExposition", r -> {
            Map<String, Object> p = minePoem(r, r.s("subcontentid"));
            if (p == null) return denied();
            p.put("isexposition", r.s("exposition").equals("1") ? "1" : "0");
            return ok("isexposition", s(p, "isexposition"), "DICRESULT", map("isexposition", s(p, "isexposition")));
        });
        Http.route(API + "Sijak_Content", r -> {
            Map<String, Object> me = Store.auth(r), c = Store.find(Store.sjContents, "id", r.s("contentid"));
            boolean own = c != null && me != null && s(c, "refuserid").equals(s(me, "refuserid"));
            return ok("LSTDICRESULT", c != null && (own || count(c, false) > 0) ? List.of(content(c, own)) : List.of());
        });
        Http.route(API + "Sijak_SubContent", r -> {
            Map<String, Object> me = Store.auth(r);
            return ok("LSTDICRESULT", poems(me, p -> s(p, "id").equals(r.s("subcontentid")) && visible(p, me)));
        });
        Http.route(API + "Sijak_SetLike", r -> mark(r, "sjlikes", "likestate", "islike", "likecnt", "likecount"));
        Http.route(API + "Sijak_SetScrap", r -> mark(r, "sjscraps", "scrapstate", "isscrap", "scrapcnt", "scrapcount"));
        Http.route(API + "Sijak_SearchByKeyword3", r -> list(poems(Store.auth(r), p -> s(p, "isexposition").equals("1")
                && !r.s("searchword").isEmpty() && found(p, r.s("searchword"))), r, true));
        Http.route(API + "Sijak_SearchByTag3", r -> list(poems(Store.auth(r), p -> s(p, "isexposition").equals("1")
                && tags(s(p, "taginfo")).contains(r.s("tag").replace("#", "").trim())), r, true));
        Http.route(API + "Sijak_GetScrapList", r -> {
            Map<String, Object> me = Store.auth(r);
            if (me == null) return denied();
            return list(poems(me, p -> strings(me, "sjscraps").contains(s(p, "id")) && visible(p, me)
                    && found(p, r.s("searchword"))), r, true);
        });
        Http.route(API + "Sijak_GetFriendList", r -> {
            Map<String, Object> me = Store.auth(r);
            if (me == null) return denied();
            List<Map<String, Object>> l = new ArrayList<>();
            for (String id : strings(me, "friends")) {
                Map<String, Object> f = Store.user(id);
                if (f == null || !r.s("searchword").isEmpty() && !SearchApi.has(nick(f), r.s("searchword"))) continue;
                int poems = 0, contents = 0;
                for (Map<String, Object> c : Store.sjContents)
                    if (s(c, "refuserid").equals(id) && count(c, false) > 0) { contents++; poems += count(c, false); }
                l.add(map("id", id, "usernickname", nick(f), "subcontentcnt", String.valueOf(poems), "contentcnt", String.valueOf(contents)));
            }
            return list(l, r, false);
        });
        Http.route(API + "Sijak_GetUserProfile", r -> {
            Map<String, Object> u = Store.user(r.s("profileuserid"));
            return u == null ? res(404, "없는 사용자입니다.") : ok("DICRESULT", profile(u, Store.auth(r)));
        });
        Http.route(API + "Sijak_SetUserProfile", r -> {
            Map<String, Object> me = Store.auth(r);
            if (me == null) return denied();
            me.put("userprofile", r.s("userprofile"));
            return ok("DICRESULT", profile(me, me));
        });
        Http.route(API + "Sijak_SetFriend", r -> {
            Map<String, Object> me = Store.auth(r), u = Store.user(r.s("profileuserid"));
            if (me == null || u == null || u == me) return denied();
            List<String> f = strings(me, "friends");
            if (!f.remove(r.s("profileuserid"))) f.add(r.s("profileuserid"));
            return ok("DICRESULT", map("isfriend", f.contains(r.s("profileuserid")) ? "1" : "0"));
        });
        Http.route(API + "GetSijakCoverImage", r -> {
            Map<String, Object> c = Store.find(Store.sjContents, "id", r.s("contentid"));
            return c != null && c.get("cover") != null ? new Http.Raw("image/png", (byte[]) c.get("cover")) : Http.file("sijak.png");
        });
        // 추천 태그는 "#새벽" 꼴: 편집기는 입력 중인 "#조각" 을 통째로 이 값으로 바꾼다
        Http.route(API + "Sijak_SearchTagList", r -> {
            Map<String, Integer> n = new LinkedHashMap<>();
            String w = r.s("tag").replace("#", "").trim();
            for (Map<String, Object> p : Store.sjPoems)
                if (s(p, "isexposition").equals("1")) for (String t : tags(s(p, "taginfo"))) if (t.startsWith(w)) n.merge(t, 1, Integer::sum);
            List<Object> l = new ArrayList<>();
            n.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
                    .forEach(e -> l.add(map("tag", "#" + e.getKey(), "cnt", String.valueOf(e.getValue()))));
            return ok("LSTDICRESULT", l);
        });
    }

    /** Pages by lastdbid (ids below it, newest first) when given, else by pageindex. */
    private static Map<String, Object> list(List<Map<String, Object>> l, Http.Req r, boolean byId) {
        int count = r.i("countbypage", 100), last = r.i("lastdbid", -1);
        List<Map<String, Object>> rows = new ArrayList<>(l);
        if (byId && last > 0) {
            rows.removeIf(m -> Integer.parseInt(s(m, "id")) >= last);
            rows = page(rows, count, 0);
        } else rows = page(rows, count, r.i("pageindex", 0));
        return ok("LSTDICRESULT", rows, "TOTALCNT", String.valueOf(l.size()), "totalcount", l.size());
    }

    /** Rows of the poems that pass, newest first, as the viewer sees them. */
    private static List<Map<String, Object>> poems(Map<String, Object> me, Predicate<Map<String, Object>> f) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> p : Store.sjPoems) if (f.test(p)) l.add(poem(p, me));
        l.sort(Comparator.comparingInt(m -> -Integer.parseInt(s(m, "id"))));
        return l;
    }

    private static Map<String, Object> poem(Map<String, Object> p, Map<String, Object> me) {
        Map<String, Object> c = Store.find(Store.sjContents, "id", s(p, "refcontentid")), r = new LinkedHashMap<>(p);
        String likes = String.valueOf(users("sjlikes", s(p, "id"))), scraps = String.valueOf(users("sjscraps", s(p, "id")));
        r.putAll(map("refuserid", s(c, "refuserid"), "usernickname", nick(Store.user(s(c, "refuserid"))), "content_title", s(c, "content_title"),
                "tag", s(p, "taginfo"), "likecnt", likes, "likecount", likes, "scrapcnt", scraps, "scrapcount", scraps,
                "islike", has(me, "sjlikes", p), "isscrap", has(me, "sjscraps", p), "isrecommend", "0"));
        return r;
    }

    private static Map<String, Object> content(Map<String, Object> c, boolean all) {
        int likes = 0, scraps = 0;
        for (Map<String, Object> p : Store.sjPoems)
            if (s(p, "refcontentid").equals(s(c, "id"))) { likes += users("sjlikes", s(p, "id")); scraps += users("sjscraps", s(p, "id")); }
        return map("id", s(c, "id"), "content_title", s(c, "content_title"), "refuserid", s(c, "refuserid"),
                "usernickname", nick(Store.user(s(c, "refuserid"))), "subcontentcnt", String.valueOf(count(c, all)),
                "likecnt", String.valueOf(likes), "likecount", String.valueOf(likes), "scrapcnt", String.valueOf(scraps),
                "scrapcount", String.valueOf(scraps), "islike", "0", "isscrap", "0");
    }

    private static Map<String, Object> write(Http.Req r, boolean edit) {
        Map<String, Object> me = Store.auth(r), c = mine(me, r.s("contentid")), p;
        if (c == null) return denied();
        if (edit) {
            if ((p = minePoem(r, r.s("subcontentid"))) == null) return denied();
        } else {
            int order = 0;
            for (Map<String, Object> x : Store.sjPoems) if (s(x, "refcontentid").equals(s(c, "id"))) order = Math.max(order, Integer.parseInt(s(x, "orderid")) + 1);
            p = map("id", Store.newId(), "regdate", Store.now(), "orderid", String.valueOf(order));
            Store.sjPoems.add(p);
        }
        p.putAll(map("refcontentid", s(c, "id"), "subcontenttitle", r.s("subcontenttitle"), "subcontenttext", r.s("subcontenttext"),
                "taginfo", r.s("taginfo"), "isexposition", r.s("exposition").equals("0") ? "0" : "1"));
        return ok("LSTDICRESULT", List.of(poem(p, me)));
    }

    private static Map<String, Object> mark(Http.Req r, String key, String state, String is, String cnt, String cnt2) {
        Map<String, Object> me = Store.auth(r), p = Store.find(Store.sjPoems, "id", r.s("subcontentid"));
        if (me == null || p == null || !visible(p, me)) return denied();
        List<String> l = strings(me, key);
        l.remove(s(p, "id"));
        if (r.s(state).equals("1")) l.add(s(p, "id"));
        String n = String.valueOf(users(key, s(p, "id")));
        return ok("DICRESULT", map(is, has(me, key, p), cnt, n, cnt2, n));
    }

    private static Map<String, Object> profile(Map<String, Object> u, Map<String, Object> me) {
        int likes = 0, scraps = 0;
        for (Map<String, Object> p : Store.sjPoems)
            if (owner(p).equals(s(u, "refuserid"))) { likes += users("sjlikes", s(p, "id")); scraps += users("sjscraps", s(p, "id")); }
        return map("likecnt", String.valueOf(likes), "scrapcnt", String.valueOf(scraps), "usernickname", nick(u),
                "userprofile", s(u, "userprofile"), "isfriend", me != null && strings(me, "friends").contains(s(u, "refuserid")) ? "1" : "0");
    }

    private static Map<String, Object> mine(Map<String, Object> me, String cid) {
        Map<String, Object> c = Store.find(Store.sjContents, "id", cid);
        return me != null && c != null && s(c, "refuserid").equals(s(me, "refuserid")) ? c : null;
    }

    private static Map<String, Object> minePoem(Http.Req r, String id) {
        Map<String, Object> me = Store.auth(r), p = Store.find(Store.sjPoems, "id", id);
        return me != null && p != null && owner(p).equals(s(me, "refuserid")) ? p : null;
    }

    private static String owner(Map<String, Object> p) { return s(Store.find(Store.sjContents, "id", s(p, "refcontentid")), "refuserid"); }

    private static boolean visible(Map<String, Object> p, Map<String, Object> me) {
        return s(p, "isexposition").equals("1") || me != null && owner(p).equals(s(me, "refuserid"));
    }

    private static int count(Map<String, Object> c, boolean all) {
        int n = 0;
        for (Map<String, Object> p : Store.sjPoems) if (s(p, "refcontentid").equals(s(c, "id")) && (all || s(p, "isexposition").equals("1"))) n++;
        return n;
    }

    private static int users(String key, String id) {
        int n = 0;
        for (Map<String, Object> u : Store.users) if (strings(u, key).contains(id)) n++;
        return n;
    }

    private static String has(Map<String, Object> me, String key, Map<String, Object> p) {
        return me != null && strings(me, key).contains(s(p, "id")) ? "1" : "0";
    }

    private static String nick(Map<String, Object> u) { return s(u, "usernickname").isEmpty() ? s(u, "username") : s(u, "usernickname"); }

    private static List<String> tags(String taginfo) {
        List<String> l = new ArrayList<>(Arrays.asList(taginfo.split("[#\\s,]+")));
        l.remove("");
        return l;
    }

    private static boolean found(Map<String, Object> p, String w) {
        return w.isEmpty() || SearchApi.has(s(p, "subcontenttitle") + " " + s(p, "subcontenttext"), w);
    }

    private static Map<String, Object> denied() { return res(300, "권한이 없습니다. 다시 로그인해 주세요."); }
}
