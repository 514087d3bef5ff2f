package stubserver;

import java.util.List;
import java.util.Map;

import static stubserver.Store.list;
import static stubserver.Store.s;

/**
 * Stand-in content server (not the real service): the web pages the app opens, as plain HTML, and the
 * payment side. Every user is unpaid; the purchase pages and the Samsung in-app endpoint refuse.
 */
public class PayPages {
    static void register() {
        Http.route("/pay/man/policy/policy.aspx", r -> {
            String[] t = {"이용약관", "개인정보 처리방침", "이메일 및 알림 수신 동의"};
            int arg = Math.min(2, Math.max(0, r.i("arg", 0)));
            return Http.html(t[arg], "<p>견본 서버의 " + t[arg] + " 문서입니다. 실제 서비스의 약관이 아닙니다.</p>");
        });
        Http.route("/sisun/man/pay/PayAndEventGuide.aspx", r -> Http.html("이용권 및 이벤트 안내",
                "<p>이용권이 있으면 모든 시를 읽을 수 있습니다.</p><p>이 견본 서버에서는 이용권을 살 수 없습니다.</p>"));
        Http.route("/sisun/man/pay/UserPayInfo.aspx", r -> {
            Map<String, Object> u = Store.user(r.s("uid"));
            if (u == null || !s(u, "usersessionkey").equals(r.s("usk"))) return Http.html("내 이용권", "<p>로그인이 필요합니다.</p>");
            return Http.html("내 이용권", "<p>" + s(u, "usernickname") + " 님</p><p>이용권: 없음 (미결제)</p>");
        });
        Http.route("/pay/man/pay/AndroidIAP.aspx", r -> Http.html("이용권 구매", "<p>결제를 진행할 수 없습니다.</p>"));
        Http.route("/pay/man/pay/IOSIAP.aspx", r -> Http.html("이용권 구매", "<p>결제를 진행할 수 없습니다.</p>"));
        Http.route("/pay/api/SiyoilAPI/DoPaySamsung_IAP", r -> Http.res(500, "결제를 확인할 수 없습니다."));
        Http.route("/sisun/man/media.aspx", r -> {
            Map<String, Object> p = Store.poem(r.s("id"));
            return p == null ? null : Http.html(s(p, "subcontent_title"), "<p>" + s(p, "more") + "</p>");
        });
        // 선정 페이지: /sn 목록, /sn/<id> (또는 /sn/c/<id>) 한 편
        Http.route("/pay/sn", r -> {
            List<Map<String, Object>> l = list(Store.news, "selections");
            String id = r.path.substring(r.path.lastIndexOf('/') + 1);
            Map<String, Object> one = Store.find(l, "id", id);
            if (one != null) return Http.html(s(one, "title"), "<p>" + s(one, "body") + "</p><p><a href='/pay/sn'>목록</a></p>");
            StringBuilder b = new StringBuilder("<ul>");
            for (Map<String, Object> m : l) b.append("<li><a href='/pay/sn/").append(s(m, "id")).append("'>").append(s(m, "title")).append("</a></li>");
            return Http.html("이달의 선정 시", b + "</ul>");
        });
    }
}
