package stubserver;

import java.util.Map;
import java.util.UUID;

import static stubserver.Http.map;
import static stubserver.Http.ok;
import static stubserver.Http.res;
import static stubserver.Store.s;

/**
 * Stand-in content server (not the real service): accounts under /sisun/api/UA.
 * SNS logins send the e-mail as id and password; library accounts are checked against the library's members.
 */
public class AccountApi {
    static void register() {
        Http.route("/sisun/api/UA/AuthUser", r -> {
            Map<String, Object> u = Store.find(Store.users, "userid", r.s("userid"));
            if (u == null || !s(u, "userpwd").equals(r.s("userpwd")) || !s(u, "usertype").equals(r.s("usertype")))
                return res(210, "아이디 또는 비밀번호가 맞지 않습니다.");
            u.put("pushid", r.s("pushid"));
            return ok("dicsessioninfo", Store.userMap(u));
        });
        Http.route("/sisun/api/UA/CHKUSERID", r -> {
            Map<String, Object> u = Store.find(Store.users, "userid", r.s("strcheck"));
            return u == null ? ok() : withType(res(260, "이미 있는 아이디입니다."), s(u, "usertype"));
        });
        Http.route("/sisun/api/UA/CreateAccount", r -> {
            if (r.s("userid").isEmpty()) return res(300, "아이디를 입력해 주세요.");
            if (Store.find(Store.users, "userid", r.s("userid")) != null) return res(260, "이미 있는 아이디입니다.");
            Map<String, Object> u = create(r, r.s("usertype"));
            u.put("rec_userid", r.s("rec_userid"));
            return ok("dicuserinfo", Store.userMap(u));
        });
        Http.route("/sisun/api/UA/UpdateProfile", r -> {
            Map<String, Object> u = Store.auth(r);
            if (u == null) return res(300, "로그인 정보가 맞지 않습니다.");
            r.p.putIfAbsent("userphonenum", r.s("userphone"));
            for (String k : new String[]{"userpwd", "username", "usernickname", "userphonenum", "userbirthday", "usersex", "uemail", "rec_userid"})
                if (!r.s(k).isEmpty()) u.put(k, r.s(k));
            if (r.file != null && r.file.length > 0) u.put("picture", r.file);
            return ok("dicsessioninfo", Store.userMap(u));
        });
        Http.route("/sisun/api/UA/GetUAProfileImage", r -> {
            Map<String, Object> u = Store.user(r.s("userdbid"));
            return u != null && u.get("picture") != null ? new Http.Raw("image/jpeg", (byte[]) u.get("picture")) : Http.file("profile.png");
        });
        Http.route("/sisun/api/UA/GetLIBList", r -> {
            java.util.List<Object> l = new java.util.ArrayList<>();
            for (Map<String, Object> lib : Store.libraries)
                l.add(map("id", s(lib, "id"), "groupguid", s(lib, "groupguid"), "groupname", s(lib, "groupname")));
            return ok("LISTRESULT", l);
        });
        // checklogin "1": 도서관 회원 확인 후 로그인, 앱 계정이 없으면 alreadyexistuser "0". "0": 앱 계정을 만든다.
        Http.route("/sisun/api/UA/LIBAuthUser", r -> {
            Map<String, Object> lib = Store.find(Store.libraries, "groupguid", r.s("aguid"));
            Map<String, Object> member = lib == null ? null : Store.find(Store.list(lib, "members"), "userid", r.s("userid"));
            if (member == null || !s(member, "userpwd").equals(r.s("userpwd"))) return res(20, "인증에 실패했습니다.");
            Map<String, Object> u = null;
            for (Map<String, Object> x : Store.users)
                if (s(x, "libguid").equals(r.s("aguid")) && s(x, "userid").equals(r.s("userid"))) u = x;
            if (r.s("checklogin").equals("1")) {
                if (u == null) return ok("dicsessioninfo", map("alreadyexistuser", "0"));
            } else {
                if (u != null) return res(260, "이미 가입된 회원입니다.");
                u = create(r, "10");
                u.put("libguid", r.s("aguid"));
                u.put("loginkind", "lib");
            }
            u.put("pushid", r.s("pushid"));
            Map<String, Object> m = Store.userMap(u);
            m.put("alreadyexistuser", "1");
            return ok("dicsessioninfo", m);
        });
    }

    private static Map<String, Object> withType(Map<String, Object> m, String type) {
        m.put("AppUserType", type);
        return m;
    }

    private static Map<String, Object> create(Http.Req r, String type) {
        Map<String, Object> u = map("refuserid", Store.newId(), "userid", r.s("userid"), "userpwd", r.s("userpwd"),
                "usertype", type, "usersessionkey", UUID.randomUUID().toString().replace("-", ""),
                "username", r.s("username"), "usernickname", r.s("usernickname"), "uemail", r.s("uemail"),
                "userphonenum", r.s("userphonenum"), "userbirthday", r.s("userbirthday"), "usersex", r.s("usersex"),
                "pushid", r.s("pushid"));
        Store.users.add(u);
        return u;
    }
}
