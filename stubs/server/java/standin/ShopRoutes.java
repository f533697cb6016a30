// Stand-in for the shop server's API (the routing table of ShopServer): accounts, profile, addresses, goods,
// search, favourites, history, cart, checkout, orders, reviews, refunds, coupons, wallet, feedback, uploads,
// devices and packages, each as the app's callers read it (shared/endpoints.md).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static standin.ShopServer.*;

class ShopRoutes {
    static final long T0 = System.currentTimeMillis(), HOUR = 3600000L, DAY = 24 * HOUR;
    static final String IMG = "http://file-store.example/img/";
    static final Set<String> verified = new HashSet<>();

    static void on(String path, Route route) {
        ROUTES.put(path.startsWith("/fileUpload") ? path : "/Api/" + path, route);
    }

    static void register() throws JSONException {
        for (Object u : list(all("users"))) {
            setup((JSONObject) u);
        }
        ago("evaluates", "daysAgo", "evaluatetime");
        ago("goods", "ageDays", "createtime");
        user();
        address();
        goods();
        cart();
        order();
        favourites();
        wallet();
        devices();
    }

    /** Sets field of every db[kind] element to the time the element's days field says (days before start). */
    static void ago(String kind, String days, String field) throws JSONException {
        for (Object o : list(all(kind))) {
            ((JSONObject) o).put(field, T0 - ((JSONObject) o).optInt(days) * DAY);
        }
    }

    // ---- users ----

    /** Wallet, IM token and the welcome coupons of a new (or seeded) user. */
    static void setup(JSONObject u) throws JSONException {
        u.put("wallet_id", nextId("wallet")).put("yuntoken", uuid());
        JSONArray tpl = all("coupons");
        for (int i = 0; i < tpl.length(); i++) {
            JSONObject t = tpl.getJSONObject(i);
            long start = T0 + t.optInt("startDays") * DAY, end = T0 + t.optInt("endDays") * DAY;
            all("userCoupons").put(new JSONObject().put("id", nextId("coupon")).put("user_id", u.optInt("id"))
                    .put("type", t.optString("type")).put("price", t.optString("price")).put("minprice", t.optString("minprice"))
                    .put("detail", t.optString("detail")).put("start", date(start)).put("end", date(end))
                    .put("startTime", time(start)).put("endTime", time(end)).put("endMs", end).put("used", "0"));
        }
    }

    static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static JSONObject session(JSONObject u) throws JSONException {
        String token = uuid();
        tokens.put(token, u);
        return new JSONObject().put("token", token).put("logintoken", token).put("id", u.optInt("id")).put("yuntoken", u.optString("yuntoken"));
    }

    static JSONObject pub(JSONObject u) throws JSONException {
        JSONObject o = new JSONObject(u.toString());
        o.remove("password");
        return o;
    }

    /** The registered user with the phone field. */
    static JSONObject byPhone(Req r) throws JSONException {
        JSONObject u = find("users", "phone", r.s("phone"));
        if (u == null || r.s("phone").isEmpty()) {
            throw fail("该手机号未注册");
        }
        return u;
    }

    static JSONObject password(JSONObject u, Req r, String wrong) {
        if (!u.optString("password").equals(r.s("password"))) {
            throw fail(wrong);
        }
        return u;
    }

    static void newPassword(JSONObject u, Req r) throws JSONException {
        if (r.s("newPassword").isEmpty()) {
            throw fail("请输入新密码");
        }
        u.put("password", r.s("newPassword"));
    }

    /** Checks the code field against the last SMS code sent to the phone field. */
    static void smsCode(Req r) {
        if (r.s("code").isEmpty() || !r.s("code").equals(sms.get(r.s("phone")))) {
            throw fail("验证码错误");
        }
    }

    /** Copies the fields the request sent, of these keys, into o. */
    static JSONObject copy(Req r, JSONObject o, String... keys) throws JSONException {
        for (String k : keys) {
            if (r.p.containsKey(k)) {
                o.put(k, r.s(k));
            }
        }
        return o;
    }

    /** ok(data), or with no session code "0" "请先登录" and the same data (screens read it unchecked). */
    static JSONObject signedIn(JSONObject u, Object data) throws JSONException {
        JSONObject res = ok(data);
        return u == null ? res.put("code", "0").put("info", "请先登录") : res;
    }

    /** Removes the user's elements of db[kind]. */
    static void clear(String kind, JSONObject u) throws JSONException {
        for (Object o : list(mine(kind, u))) {
            remove(all(kind), o);
        }
    }

    /** The element of db[kind] with field = value owned by the user, or a failure with info missing. */
    static JSONObject owned(JSONObject u, String kind, String field, Object value, String missing) throws JSONException {
        JSONObject o = find(kind, field, value);
        if (o == null || o.optInt("user_id") != u.optInt("id")) {
            throw fail(missing);
        }
        return o;
    }

    static String openidField(Req r) {
        return "2".equals(r.s("type")) ? "qq_openid" : "wx_openid";
    }

    static void user() {
        on("user/login.do", r -> ok("登录成功", session(password(byPhone(r), r, "密码错误"))));
        on("user/sendSMS.do", r -> {
            String phone = r.s("phone");
            if (!phone.matches("1\\d{10}")) {
                return new JSONObject().put("code", "0").put("info", "发送失败,")
                        .put("data", new JSONObject().put("code", "416").put("msg", "手机号码格式不正确"));
            }
            // No text message is sent here: the six-digit code is only kept for the later code
            // checks and printed on standard output, so a tester reads it from the console,
            // whereas a real SMS service would deliver it to the phone.
            String code = digits(6);
            sms.put(phone, code);
            System.out.println("[sms] " + phone + " -> " + code);
            return ok("发送成功", new JSONObject().put("code", "200").put("msg", "发送成功"));
        });
        on("user/checkSMS.do", r -> {
            smsCode(r);
            verified.add(r.s("phone"));
            return ok("验证成功", new JSONObject().put("code", "200"));
        });
        on("user/regist.do", r -> {
            String phone = r.s("phone");
            if (!verified.contains(phone)) {
                throw fail("请先验证手机号");
            }
            if (find("users", "phone", phone) != null) {
                throw fail("该手机号已注册");
            }
            if (r.s("password").isEmpty()) {
                throw fail("请输入密码");
            }
            JSONObject u = new JSONObject().put("id", nextId("user")).put("phone", phone).put("password", r.s("password"))
                    .put("nickname", r.s("nickname").isEmpty() ? "用户" + phone.substring(7) : r.s("nickname"))
                    .put("headimg", IMG + "head.png").put("sex", "0".equals(r.s("sex")) ? "0" : "1").put("level", "1")
                    .put("is_distributor", r.s("is_distributor")).put("money", "0.00").put("parent_id", 0)
                    .put("birthday", "").put("secretAge", "0").put("secretHome", "0").put("secretMarry", "0").put("secretSex", "0");
            for (String k : new String[]{"age", "xingzuo", "hometown", "location", "profile", "friend", "relationship_status", "sex_orientation"}) {
                u.put(k, "");
            }
            all("users").put(u);
            setup(u);
            verified.remove(phone);
            sms.remove(phone);
            return ok("注册成功", null);
        });
        on("user/forgetPassword.do", r -> {
            JSONObject u = byPhone(r);
            smsCode(r);
            newPassword(u, r);
            sms.remove(r.s("phone"));
            return ok("密码重置成功", null);
        });
        on("user/scopeLogin.do", r -> {
            JSONObject u = r.s("openid").isEmpty() ? null : find("users", openidField(r), r.s("openid"));
            if (u == null) {
                throw fail("该账号未绑定手机号，请先绑定");
            }
            return ok("登录成功", session(u));
        });
        on("user/bindAccount.do", r -> {
            bindOpenid(password(byPhone(r), r, "密码错误"), r);
            return ok("绑定成功", null);
        });
        on("user/safeAccount.do", r -> {
            bindOpenid(me(r), r);
            return ok("绑定成功", null);
        });
        on("user/cancleAccount.do", r -> {
            me(r).remove(openidField(r));
            return ok("解绑成功", null);
        });
        on("user/findSafeInfo.do", r -> {
            JSONObject u = who(r);
            return signedIn(u, new JSONObject().put("isWX", u != null && u.has("wx_openid") ? "1" : "0")
                    .put("isQQ", u != null && u.has("qq_openid") ? "1" : "0"));
        });
        on("user/appLogin.do", r -> {
            JSONObject g = find("guests", "appId", r.s("appId"));
            if (g == null) {
                all("guests").put(g = new JSONObject().put("id", nextId("user")).put("appId", r.s("appId"))
                        .put("yuntoken", uuid()));
            }
            return ok(new JSONObject().put("id", g.optInt("id")).put("yuntoken", g.optString("yuntoken")));
        });
        on("user/findUser.do", r -> {
            JSONObject u = who(r);
            if (u == null) {
                throw new Fail("2", "登录已失效，请重新登录");
            }
            return ok(pub(u));
        });
        on("user/showUserDetail.do", r -> ok(pub(me(r))));
        on("user/editUserInfo.do", r -> {
            JSONObject u = me(r);
            if (r.p.containsKey("nickname") && r.s("nickname").trim().isEmpty()) {
                throw fail("昵称不能为空");
            }
            copy(r, u, "nickname", "sex", "friend", "location", "headimg");
            return ok("修改成功", null);
        });
        on("user/editAge.do", r -> {
            copy(r, me(r), "age", "xingzuo", "birthday", "secretAge");
            return ok("修改成功", null);
        });
        on("user/editPassword.do", r -> {
            newPassword(password(me(r), r, "原密码错误"), r);
            return ok("密码修改成功", null);
        });
        on("user/editPhone.do", r -> {
            JSONObject u = password(me(r), r, "密码错误");
            if (!r.s("phone").matches("1\\d{10}")) {
                throw fail("手机号码格式不正确");
            }
            JSONObject other = find("users", "phone", r.s("phone"));
            if (other != null && other != u) {
                throw fail("该手机号已被使用");
            }
            u.put("phone", r.s("phone"));
            return ok("手机号修改成功", null);
        });
        on("user/feedback.do", r -> {
            JSONObject u = me(r);
            if (r.s("content").trim().isEmpty()) {
                throw fail("请输入反馈内容");
            }
            JSONObject type = find("feedbackTypes", "id", r.s("type"));
            all("feedbacks").put(new JSONObject().put("user_id", u.optInt("id"))
                    .put("feedbacktype", type == null ? "其他" : type.optString("feedbacktype")).put("content", r.s("content"))
                    .put("status", "0").put("imgs", wrap(array(r.s("imagelist")), "img")));
            return ok("反馈成功，感谢您的宝贵意见", null);
        });
        on("user/findFeedbackList.do", r -> ok(mine("feedbacks", me(r))));
        on("user/clearUserSearch.do", r -> {
            clear("searches", me(r));
            return ok("清除成功", null);
        });
        on("feedBackType/findFeedBackType.do", r -> ok(all("feedbackTypes")));
        on("feedBackType/findTuihuoType.do", r -> ok(all("tuihuoTypes")));
    }

    static void bindOpenid(JSONObject u, Req r) throws JSONException {
        if (r.s("openid").isEmpty()) {
            throw fail("授权失败");
        }
        JSONObject other = find("users", openidField(r), r.s("openid"));
        if (other != null && other != u) {
            throw fail("该账号已绑定其他用户");
        }
        u.put(openidField(r), r.s("openid"));
    }

    // ---- addresses ----

    static String freight(String province) {
        JSONObject f = db.optJSONObject("freight");
        for (java.util.Iterator<String> it = f.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!"default".equals(k) && province.startsWith(k)) {
                return f.optString(k);
            }
        }
        return f.optString("default", "0.00");
    }

    /** Checks the sent address and copies it into a. */
    static JSONObject checkAddress(Req r, JSONObject a) throws JSONException {
        if (r.s("consignee").trim().isEmpty() || r.s("phone").trim().isEmpty() || r.s("address").trim().isEmpty()) {
            throw fail("请完善收货信息");
        }
        if (r.s("province").length() < 2) {
            throw fail("请选择所在地区");
        }
        return copy(r, a, "consignee", "phone", "province", "address");
    }

    /** The address userAddressId names (those calls send no loginToken). */
    static JSONObject addressOf(Req r) throws JSONException {
        JSONObject a = find("addresses", "id", r.s("userAddressId"));
        if (a == null) {
            throw fail("地址不存在");
        }
        return a;
    }

    static JSONObject defaultAddress(JSONObject u) throws JSONException {
        JSONArray a = mine("addresses", u);
        for (int i = 0; i < a.length(); i++) {
            if ("1".equals(a.getJSONObject(i).optString("isdefault"))) {
                return a.getJSONObject(i);
            }
        }
        return a.length() > 0 ? a.getJSONObject(0) : null;
    }

    static void address() {
        on("userAddress/findUserAddress.do", r -> {
            JSONArray a = mine("addresses", me(r)), out = new JSONArray();
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = new JSONObject(a.getJSONObject(i).toString());
                out.put(o.put("baoyou", freight(o.optString("province"))));
            }
            return ok(out);
        });
        on("userAddress/addUserAddress.do", r -> {
            JSONObject u = me(r);
            all("addresses").put(checkAddress(r, new JSONObject()).put("id", nextId("address")).put("user_id", u.optInt("id"))
                    .put("isdefault", mine("addresses", u).length() == 0 ? "1" : "0"));
            return ok("添加成功", null);
        });
        on("userAddress/updateUserAddress.do", r -> {
            checkAddress(r, addressOf(r));
            return ok("修改成功", null);
        });
        on("userAddress/deleteUserAddress.do", r -> {
            JSONObject a = addressOf(r);
            remove(all("addresses"), a);
            JSONObject owner = find("users", "id", a.optInt("user_id"));
            if ("1".equals(a.optString("isdefault")) && owner != null && defaultAddress(owner) != null) {
                defaultAddress(owner).put("isdefault", "1");
            }
            return ok("删除成功", null);
        });
        on("userAddress/updateUserAddressDefault.do", r -> {
            JSONObject u = me(r), a = owned(u, "addresses", "id", r.s("userAddressid"), "地址不存在");
            JSONArray mine = mine("addresses", u);
            for (int i = 0; i < mine.length(); i++) {
                mine.getJSONObject(i).put("isdefault", "0");
            }
            a.put("isdefault", "1");
            return ok("设置成功", null);
        });
    }

    // ---- goods, flash sale, reviews, search ----

    static JSONObject goodsById(Object id) throws JSONException {
        JSONObject g = find("goods", "id", id);
        if (g == null) {
            throw fail("商品不存在");
        }
        return g;
    }

    /** Goods by goods id, or by flash-sale item id (the screens send either as gid). */
    static JSONObject goodsOf(String id) throws JSONException {
        JSONObject g = find("goods", "id", id), item = item(id);
        return g == null && item != null ? goodsById(item.optInt("goods_id")) : goodsById(id);
    }

    static JSONObject spec(JSONObject g, String specid) throws JSONException {
        JSONArray s = g.getJSONArray("specs");
        for (int i = 0; i < s.length(); i++) {
            if (s.getJSONObject(i).optString("id").equals(specid)) {
                return s.getJSONObject(i);
            }
        }
        throw fail("请选择商品规格");
    }

    /** "0" running, "1" not started, "2" ended. */
    static String status(JSONObject session) {
        long now = now();
        return now < start(session) ? "1" : now < end(session) ? "0" : "2";
    }

    static long start(JSONObject s) {
        return T0 + s.optInt("startHours") * HOUR;
    }

    static long end(JSONObject s) {
        return T0 + s.optInt("endHours") * HOUR;
    }

    static JSONObject item(String id) throws JSONException {
        for (Object s : list(all("limitedspikes"))) {
            for (Object i : list(((JSONObject) s).getJSONArray("items"))) {
                if (((JSONObject) i).optString("id").equals(id)) {
                    return ((JSONObject) i).put("session", ((JSONObject) s).optInt("id"));
                }
            }
        }
        return null;
    }

    /** The running flash-sale item for this goods and spec, or null. */
    static JSONObject flash(JSONObject g, JSONObject spec) throws JSONException {
        for (Object s : list(all("limitedspikes"))) {
            if ("0".equals(status((JSONObject) s))) {
                for (Object i : list(((JSONObject) s).getJSONArray("items"))) {
                    JSONObject it = (JSONObject) i;
                    if (it.optInt("goods_id") == g.optInt("id") && it.optInt("specid") == spec.optInt("id")
                            && it.optInt("sold") < it.optInt("stock")) {
                        return it;
                    }
                }
            }
        }
        return null;
    }

    /** What one piece of this spec costs now (the flash-sale price while a sale of it runs). */
    static double price(JSONObject g, JSONObject spec) throws JSONException {
        JSONObject f = flash(g, spec);
        return Double.parseDouble((f != null ? f : spec).optString("discount"));
    }

    /** Goods as the goods lists read them. */
    static JSONArray cards(JSONArray goods) throws JSONException {
        JSONArray out = new JSONArray();
        for (Object o : list(goods)) {
            JSONObject g = (JSONObject) o;
            out.put(new JSONObject().put("id", g.optInt("id")).put("img", g.optString("img")).put("goodsname", g.optString("goodsname"))
                    .put("discount", g.optString("discount")).put("property", g.optString("property")));
        }
        return out;
    }

    static JSONArray sorted(JSONArray a, java.util.Comparator<JSONObject> c) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : list(a)) {
            l.add((JSONObject) o);
        }
        l.sort(c);
        JSONArray out = new JSONArray();
        for (JSONObject o : l) {
            out.put(o);
        }
        return out;
    }

    static JSONArray bySales() throws JSONException {
        return sorted(all("goods"), (x, y) -> y.optInt("salesvolume") - x.optInt("salesvolume"));
    }

    static JSONArray evaluates(JSONObject g) throws JSONException {
        JSONArray out = new JSONArray();
        for (Object o : list(all("evaluates"))) {
            if (((JSONObject) o).optInt("goods_id") == g.optInt("id")) {
                out.put(o);
            }
        }
        return sorted(out, (x, y) -> Long.compare(y.optLong("evaluatetime"), x.optLong("evaluatetime")));
    }

    static JSONObject evaluate(JSONObject e, String imgKey) throws JSONException {
        JSONArray imgs = wrap(e.optJSONArray("imgs"), "img");
        return new JSONObject().put("id", e.optInt("id")).put("nickname", e.optString("nickname")).put("headimg", e.optString("headimg"))
                .put("content", e.optString("content")).put("score", e.optInt("score")).put("evaluatetime", e.optLong("evaluatetime"))
                .put("replyContent", e.optString("replyContent")).put("imgtrue", imgs.length() > 0 ? "1" : "0").put(imgKey, imgs);
    }

    /** The fields goods detail and flash-sale detail share. */
    static JSONObject detail(JSONObject g, JSONObject u) throws JSONException {
        JSONArray explain = new JSONArray(), rec = new JSONArray(), ev = new JSONArray();
        for (Object e : list(g.getJSONArray("explain"))) {
            explain.put(new JSONObject().put("title", ((JSONObject) e).optString("title")));
        }
        for (Object o : list(bySales())) {
            JSONObject other = (JSONObject) o;
            if (other != g && other.optInt("goods_type_id") == g.optInt("goods_type_id")) {
                rec.put(other);
            }
        }
        JSONArray all = evaluates(g);
        for (int i = 0; i < all.length() && i < 2; i++) {
            ev.put(evaluate(all.getJSONObject(i), "goods_evaluate_img"));
        }
        JSONObject fav = u == null ? null : favourite(u, g.optInt("id"));
        return new JSONObject().put("goodsname", g.optString("goodsname")).put("idCard", g.optString("idCard"))
                .put("collectionid", fav == null ? "0" : fav.optString("id"))
                .put("shoppingCart", u == null ? JSONObject.NULL : (Object) cartCount(u)).put("price", g.optString("price"))
                .put("property", g.optString("property")).put("salesvolume", g.optInt("salesvolume"))
                .put("goods_type_id", g.optInt("goods_type_id")).put("goods_img", wrap(g.getJSONArray("images"), "img")).put("goods_explain", explain)
                .put("recommendGoods", cards(rec)).put("goods_evaluate", ev);
    }

    static void browse(JSONObject u, JSONObject g, String limitid, String status) throws JSONException {
        for (Object o : list(mine("browse", u))) {
            JSONObject b = (JSONObject) o;
            if (b.optInt("goods_id") == g.optInt("id") && b.optString("limitid").equals(limitid)) {
                remove(all("browse"), b);
            }
        }
        all("browse").put(new JSONObject().put("user_id", u.optInt("id")).put("goods_id", g.optInt("id"))
                .put("limitid", limitid).put("status", status).put("time", now()));
    }

    /** The items of a flash-sale session as the home page and the session page read them. */
    static JSONArray spikeItems(JSONObject s) throws JSONException {
        JSONArray items = new JSONArray();
        for (Object o : list(s.getJSONArray("items"))) {
            JSONObject it = (JSONObject) o, g = goodsById(it.optInt("goods_id"));
            items.put(new JSONObject().put("id", it.optInt("id")).put("goods_id", g.optInt("id")).put("goodsname", g.optString("goodsname"))
                    .put("img", g.optString("img")).put("discount", it.optString("discount")).put("price", g.optString("price"))
                    .put("scale", scale(it)));
        }
        return items;
    }

    static void goods() {
        on("goods/findHome.do", r -> {
            JSONObject home = null;
            for (Object o : list(sorted(all("limitedspikes"), (x, y) -> Long.compare(start(x), start(y))))) {
                JSONObject s = (JSONObject) o;
                if (home == null && !"2".equals(status(s)) || "0".equals(status(s))) {
                    home = s;
                }
            }
            Object spike = JSONObject.NULL;
            if (home != null) {
                spike = new JSONObject().put("limitedspikes", spikeItems(home)).put("limitedspikeid", home.optInt("id")).put("status", status(home));
            }
            return ok(new JSONObject().put("convers", all("convers")).put("goodsType", all("categories")).put("homeLimitedspike", spike));
        });
        on("goods/recommendGoods.do", r -> ok(cards(page(bySales(), r.i("pageNo"), 6))));
        on("goods/findGoodsByType.do", r -> {
            JSONArray of = new JSONArray();
            for (Object o : list(all("goods"))) {
                if (((JSONObject) o).optString("goods_type_id").equals(r.s("typeid"))) {
                    of.put(o);
                }
            }
            String c = r.s("condition");
            of = sorted(of, "2".equals(c) ? (x, y) -> Long.compare(y.optLong("createtime"), x.optLong("createtime"))
                    : "3".equals(c) ? (x, y) -> Double.compare(x.optDouble("discount"), y.optDouble("discount"))
                    : (x, y) -> y.optInt("salesvolume") - x.optInt("salesvolume"));
            return ok(cards(page(of, r.i("pageNo"), 10)));
        });
        on("goods/findGoodsDetail.do", r -> {
            JSONObject g = goodsById(r.s("gid")), u = who(r);
            if (u != null) {
                browse(u, g, "0", "");
            }
            return ok(detail(g, u).put("id", g.optInt("id")).put("discount", g.optString("discount"))
                    .put("goodsdetail", g.optString("goodsdetail")));
        });
        on("explain/findExplainDetail.do", r -> ok(goodsOf(r.s("gid")).getJSONArray("explain")));
        on("goodsEvaluate/findGoodsEvaluateAll.do", r -> {
            JSONArray all = new JSONArray(), good = new JSONArray(), pic = new JSONArray(), mid = new JSONArray(), bad = new JSONArray();
            for (Object o : list(evaluates(goodsOf(r.s("gid"))))) {
                JSONObject e = evaluate((JSONObject) o, "goodsEvaluateImgs");
                int score = e.optInt("score");
                all.put(e);
                (score >= 4 ? good : score == 3 ? mid : bad).put(e);
                if ("1".equals(e.optString("imgtrue"))) {
                    pic.put(e);
                }
            }
            return ok(new JSONObject().put("totalCount", all.length()).put("goodCount", good.length()).put("pictureCount", pic.length())
                    .put("zhonpinCount", mid.length()).put("chapinCount", bad.length()).put("goodsEvaluatesAll", all)
                    .put("goodsEvaluates2", good).put("goodsEvaluates3", pic).put("goodsEvaluates4", mid).put("goodsEvaluates5", bad));
        });
        on("limitedspike/findLimitedspikes.do", r -> {
            JSONObject s = find("limitedspikes", "id", r.s("limitedspikeid"));
            if (s == null) {
                throw fail("活动不存在");
            }
            return ok(new JSONObject().put("starttime", start(s)).put("endtime", end(s)).put("status", status(s)).put("limitedspikes", spikeItems(s)));
        });
        on("limitedspike/limitedspikeGood.do", r -> {
            JSONObject it = item(r.s("id"));
            if (it == null) {
                throw fail("活动商品不存在");
            }
            JSONObject s = find("limitedspikes", "id", it.optInt("session")), g = goodsById(it.optInt("goods_id"));
            JSONObject u = who(r);
            if (u != null) {
                browse(u, g, it.optString("id"), status(s));
            }
            return ok(detail(g, u).put("id", it.optInt("id")).put("goods_id", g.optInt("id")).put("discount", it.optString("discount"))
                    .put("scale", scale(it)).put("salesvolume", it.optInt("sold")).put("starttime", start(s)).put("endtime", end(s))
                    .put("goodsdetail", "http://api.shop.example/Api/" + g.optString("goodsdetail")));
        });
        on("goods/findSearch.do", r -> {
            JSONObject u = who(r);
            JSONArray mine = new JSONArray();
            Set<String> seen = new HashSet<>();
            for (Object o : list(u == null ? new JSONArray() : mine("searches", u))) {
                if (seen.add(((JSONObject) o).optString("search"))) {
                    mine.put(new JSONObject().put("search", ((JSONObject) o).optString("search")));
                }
            }
            return ok(new JSONObject().put("userSearchs", mine).put("hotSearch", wrap(all("hotSearch"), "search")));
        });
        on("goods/search.do", r -> {
            String key = r.s("search").trim();
            if (key.isEmpty()) {
                throw fail("请输入搜索内容");
            }
            JSONObject u = tokens.get(r.s("token"));
            if (u != null) {
                all("searches").put(new JSONObject().put("user_id", u.optInt("id")).put("search", key));
            }
            JSONArray out = new JSONArray();
            for (Object o : list(bySales())) {
                JSONObject g = (JSONObject) o, type = find("categories", "id", g.optInt("goods_type_id"));
                if (g.optString("goodsname").contains(key) || type != null && type.optString("typename").contains(key)) {
                    out.put(g);
                }
            }
            return ok(cards(out));
        });
        on("goods/clearGoods.do", r -> {
            clear("browse", me(r));
            return ok("清除成功", null);
        });
    }

    static String scale(JSONObject item) {
        return money(item.optInt("stock") == 0 ? 100 : item.optInt("sold") * 100.0 / item.optInt("stock"));
    }

    // ---- cart and checkout ----

    static int cartCount(JSONObject u) throws JSONException {
        int n = 0;
        for (Object o : list(mine("cart", u))) {
            n += ((JSONObject) o).optInt("num");
        }
        return n;
    }

    /** One checkout line: goods, spec and count, priced now. */
    static JSONObject line(JSONObject g, JSONObject spec, int num, Object id) throws JSONException {
        if (num < 1) {
            throw fail("请选择购买数量");
        }
        return new JSONObject().put("id", id).put("goods_id", g.optInt("id")).put("gid", g.optInt("id")).put("specid", spec.optInt("id"))
                .put("goodsname", g.optString("goodsname")).put("specname", spec.optString("specname")).put("img", g.optString("img"))
                .put("num", num).put("discount", money(price(g, spec)));
    }

    /** The checkout line of a cart row. */
    static JSONObject line(JSONObject c) throws JSONException {
        JSONObject g = goodsById(c.optInt("goods_id"));
        return line(g, spec(g, c.optString("specid")), c.optInt("num"), c.optInt("id"));
    }

    static double sum(JSONArray lines) {
        double t = 0;
        for (Object o : list(lines)) {
            t += ((JSONObject) o).optDouble("discount") * ((JSONObject) o).optInt("num");
        }
        return t;
    }

    /** The user's coupons usable on this total (unused, not expired, minimum reached), best first. */
    static JSONArray coupons(JSONObject u, double total) throws JSONException {
        JSONArray out = new JSONArray();
        for (Object o : list(mine("userCoupons", u))) {
            JSONObject c = (JSONObject) o;
            if ("0".equals(c.optString("used")) && !overdue(c) && total >= c.optDouble("minprice")) {
                out.put(coupon(c));
            }
        }
        return sorted(out, (x, y) -> Double.compare(off(y, total), off(x, total)));
    }

    static boolean overdue(JSONObject c) {
        return now() > c.optLong("endMs");
    }

    static JSONObject coupon(JSONObject c) throws JSONException {
        JSONObject o = new JSONObject(c.toString()).put("isOverdue", overdue(c) ? "1" : "0");
        o.remove("endMs");
        o.remove("used");
        o.remove("user_id");
        return o;
    }

    /** How much a coupon takes off a total: type 1 its amount, type 2 a rate in tenths (9.5 = 95 %), type 3 nothing now. */
    static double off(JSONObject c, double total) {
        String t = c.optString("type");
        return "1".equals(t) ? Math.min(total, c.optDouble("price")) : "2".equals(t) ? total - total * c.optDouble("price") / 10 : 0;
    }

    static JSONObject checkout(JSONObject u, JSONArray lines) throws JSONException {
        double total = sum(lines);
        JSONObject out = new JSONObject().put("goods", lines).put("total", money(total)).put("userCoupon", coupons(u, total));
        JSONObject a = defaultAddress(u);
        return a == null ? out : out.put("userAddressDefault", new JSONObject(a.toString()));
    }

    static void cart() {
        on("shoppingCart/findShoppingCartNum.do", r -> ok(cartCount(me(r))));
        on("shoppingCart/findShoppingCart.do", r -> {
            JSONArray out = new JSONArray();
            for (Object o : list(mine("cart", me(r)))) {
                out.put(line((JSONObject) o));
            }
            return ok(out);
        });
        on("shoppingCart/editShooppingCart.do", r -> {
            JSONObject c = cartRow(me(r), r.s("cartId"));
            JSONObject g = goodsById(c.optInt("goods_id"));
            if (r.i("num") < 1 || r.i("num") > spec(g, c.optString("specid")).optInt("num")) {
                throw fail("库存不足");
            }
            c.put("num", r.i("num"));
            return ok("修改成功", null);
        });
        on("shoppingCart/delShooppingCart.do", r -> {
            JSONObject u = me(r);
            for (String id : r.s("cartId").split(",")) {
                remove(all("cart"), cartRow(u, id.trim()));
            }
            return ok("删除成功", null);
        });
        on("shoppingCart/showShoppingCart.do", r -> {
            JSONObject g = goodsById(r.s("gid"));
            JSONArray specs = new JSONArray();
            for (Object o : list(g.getJSONArray("specs"))) {
                JSONObject s = (JSONObject) o;
                specs.put(new JSONObject().put("id", s.optInt("id")).put("specname", s.optString("specname"))
                        .put("discount", money(price(g, s))).put("num", s.optInt("num")).put("img", s.optString("img")));
            }
            return ok(new JSONObject().put("goodsSpecs", specs).put("img", g.optString("img")));
        });
        on("shoppingCart/addShoppingCart.do", r -> {
            JSONObject u = me(r), g = goodsById(r.s("gid")), s = spec(g, r.s("specid"));
            JSONObject row = null;
            for (Object o : list(mine("cart", u))) {
                if (((JSONObject) o).optString("specid").equals(s.optString("id"))) {
                    row = (JSONObject) o;
                }
            }
            int num = r.i("num") + (row == null ? 0 : row.optInt("num"));
            if (r.i("num") < 1) {
                throw fail("请选择购买数量");
            }
            if (num > s.optInt("num")) {
                throw fail("库存不足");
            }
            if (row == null) {
                all("cart").put(row = new JSONObject().put("id", nextId("cart")).put("user_id", u.optInt("id"))
                        .put("goods_id", g.optInt("id")).put("specid", s.optInt("id")));
            }
            row.put("num", num);
            return ok("加入购物车成功", null);
        });
        on("shoppingCart/buyNow.do", r -> {
            JSONObject u = me(r), g = goodsById(r.s("gid"));
            JSONArray lines = new JSONArray().put(line(g, spec(g, r.s("specid")), r.i("num"), g.optInt("id")));
            return ok(checkout(u, lines));
        });
        on("shoppingCart/goGalance.do", r -> {
            JSONObject u = me(r);
            JSONArray lines = new JSONArray();
            for (String id : r.s("idStr").split(",")) {
                lines.put(line(cartRow(u, id.trim())));
            }
            return ok(checkout(u, lines));
        });
    }

    static JSONObject cartRow(JSONObject u, String id) throws JSONException {
        return owned(u, "cart", "id", id, "购物车商品不存在");
    }

    // ---- orders ----

    static JSONObject order(JSONObject u, String field, String value) throws JSONException {
        return owned(u, "orders", field, value, "订单不存在");
    }

    /** The order if its status is one of these, else a failure with this info. */
    static JSONObject when(JSONObject o, String refused, int... statuses) {
        for (int s : statuses) {
            if (o.optInt("order_status_id") == s) {
                return o;
            }
        }
        throw fail(refused);
    }

    static String number() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + digits(4);
    }

    static JSONObject newOrder(JSONObject u, JSONArray items, double total) throws JSONException {
        JSONObject o = new JSONObject().put("id", nextId("order")).put("user_id", u.optInt("id"))
                .put("ordernumber", number())
                .put("order_status_id", 1).put("createtime", now()).put("orderTime", time(now())).put("items", items)
                .put("total", money(total)).put("freight", "0.00").put("goodsTotal", money(total));
        for (String k : new String[]{"payTime", "fahuotime", "oktime", "confirmationtime", "quxiaotime", "remarks", "consignee", "phone", "province", "address"}) {
            o.put(k, "");
        }
        all("orders").put(o);
        return o;
    }

    /** The answer to a payment request: balance (3) settles now, Alipay (1) and WeChat (2) get an order string only. */
    static JSONObject pay(JSONObject u, JSONObject o, String payType) throws Exception {
        when(o, "订单状态已改变", 1);
        String subject = o.getJSONArray("items").getJSONObject(0).optString("goodsname");
        if ("3".equals(payType)) {
            spend(u, o.optDouble("total"), o.has("device_id") ? "设备续费" : "订单支付", o.optString("ordernumber"));
            o.put("payway", "3").put("payTime", time(now()));
            if (o.has("pid")) {
                JSONObject pack = find("packages", "pid", o.optInt("pid"));
                Map<String, Object> d = device(o.optString("device_id"));
                renew(d, pack);
                o.put("order_status_id", 5).put("oktime", time(now()));
            } else {
                o.put("order_status_id", 2);
                for (Object i : list(o.getJSONArray("items"))) {
                    JSONObject g = find("goods", "id", ((JSONObject) i).optInt("goods_id"));
                    if (g != null) {
                        g.put("salesvolume", g.optInt("salesvolume") + ((JSONObject) i).optInt("num"));
                    }
                }
            }
            return ok("支付成功", null);
        }
        if ("1".equals(payType) || "2".equals(payType)) {
            o.put("payway", payType);
            return ok("请完成支付", thirdParty(payType, o.optString("ordernumber"), o.optDouble("total"), subject));
        }
        throw fail("请选择支付方式");
    }

    static Object thirdParty(String payType, String ordernumber, double total, String subject) throws Exception {
        if ("1".equals(payType)) {
            // The order string follows the Alipay app-pay parameter layout, but no request is made
            // to Alipay and its sign is random digits. A real string carries an RSA2 signature
            // over the other parameters, which Alipay verifies, so this string cannot complete a
            // real payment.
            String biz = new JSONObject().put("out_trade_no", ordernumber).put("total_amount", money(total)).put("subject", subject)
                    .put("product_code", "QUICK_MSECURITY_PAY").toString();
            return new JSONObject().put("payresult", "app_id=" + db.getJSONObject("alipay").optString("app_id")
                    + "&biz_content=" + java.net.URLEncoder.encode(biz, "UTF-8") + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + java.net.URLEncoder.encode(time(now()), "UTF-8") + "&version=1.0&sign=" + digits(32));
        }
        // No prepay order is created with WeChat Pay here: prepayid, noncestr and sign are random
        // digits. A real prepayid is issued by WeChat Pay's server, and a real sign is a signature
        // over the other fields, which the WeChat client checks.
        JSONObject wx = db.getJSONObject("wechat");
        return new JSONObject().put("appid", wx.optString("appid")).put("partnerid", wx.optString("partnerid"))
                .put("prepayid", "wx" + digits(28)).put("package", "Sign=WXPay").put("noncestr", digits(16))
                .put("timestamp", String.valueOf(now() / 1000)).put("sign", digits(32));
    }

    /** Balance payment: lowers the balance and adds a "-" record. */
    static void spend(JSONObject u, double amount, String detail, String ordernumber) throws JSONException {
        double money = u.optDouble("money");
        if (amount > money + 1e-9) {
            throw fail("余额不足");
        }
        u.put("money", money(money - amount));
        record(u, "1", amount, detail, ordernumber);
    }

    static void record(JSONObject u, String type, double amount, String detail, String ordernumber) throws JSONException {
        all("records").put(new JSONObject().put("id", nextId("record")).put("wallet_id", u.optInt("wallet_id"))
                .put("type", type).put("count", money(amount)).put("detail", detail).put("tiem", time(now())).put("payTime", time(now()))
                .put("applyType", "3").put("isDelete", "0").put("ordernumber", ordernumber));
    }

    static JSONObject listView(JSONObject o) throws JSONException {
        JSONArray items = o.getJSONArray("items");
        JSONObject first = items.getJSONObject(0);
        int total = 0;
        for (Object i : list(items)) {
            total += ((JSONObject) i).optInt("num");
        }
        return new JSONObject().put("id", o.optInt("id")).put("ordernumber", o.optString("ordernumber"))
                .put("order_status_id", o.optInt("order_status_id")).put("payway", o.optString("payway"))
                .put("createtime", o.optLong("createtime")).put("orderTime", o.optString("orderTime")).put("orderImg", first.optString("orderImg"))
                .put("totalNum", total).put("itemnum", first.optInt("num")).put("goodsname", first.optString("goodsname"))
                .put("specname", first.optString("specname")).put("total", o.optString("total")).put("specprice", first.optString("discount"));
    }

    static final int[][] TABS = {{}, {1}, {2}, {3}, {4}, {5}, {6}, {7, 8, 9}};

    static void order() {
        on("order/submitOrder.do", r -> {
            JSONObject u = me(r), a = owned(u, "addresses", "id", r.s("addressId"), "请选择收货地址");
            JSONArray idStr, items = new JSONArray(), cartRows = new JSONArray();
            try {
                idStr = new JSONArray(r.s("idStr"));
            } catch (JSONException e) {
                throw fail("请选择商品");
            }
            for (Object o : list(idStr)) {
                JSONObject want = (JSONObject) o, g = goodsById(want.optString("gid")), s = spec(g, want.optString("specid"));
                if (want.optInt("num") > s.optInt("num")) {
                    throw fail(g.optString("goodsname") + "库存不足");
                }
                if ("1".equals(r.s("type"))) {
                    cartRows.put(cartRow(u, want.optString("id")));
                }
                JSONObject l = line(g, s, want.optInt("num"), s.optInt("id")).put("orderImg", g.optString("img"));
                l.remove("img");
                items.put(l);
            }
            if (items.length() == 0) {
                throw fail("请选择商品");
            }
            double goodsTotal = sum(items), freight = Double.parseDouble(freight(a.optString("province"))), off = 0;
            JSONObject c = null;
            if (!r.s("couponid").isEmpty()) {
                c = owned(u, "userCoupons", "id", r.s("couponid"), "优惠券不可用");
                if (!"0".equals(c.optString("used")) || overdue(c) || goodsTotal < c.optDouble("minprice")) {
                    throw fail("优惠券不可用");
                }
                off = off(c, goodsTotal);
                c.put("used", "1");
            }
            for (int i = 0; i < items.length(); i++) {
                JSONObject l = items.getJSONObject(i), g = goodsById(l.optInt("goods_id")), s = spec(g, l.optString("specid"));
                JSONObject f = flash(g, s);
                if (f != null) {
                    f.put("sold", f.optInt("sold") + l.optInt("num"));
                }
                s.put("num", s.optInt("num") - l.optInt("num"));
            }
            for (Object row : list(cartRows)) {
                remove(all("cart"), row);
            }
            JSONObject o = newOrder(u, items, Math.max(0, goodsTotal + freight - off)).put("payway", r.s("payType"))
                    .put("goodsTotal", money(goodsTotal)).put("freight", money(freight))
                    .put("couponid", c == null ? "" : c.optString("id")).put("remarks", r.s("remarks"));
            for (String k : new String[]{"consignee", "phone", "province", "address"}) {
                o.put(k, a.optString(k));
            }
            return ok("下单成功", new JSONObject().put("ordernumber", o.optString("ordernumber")));
        });
        on("order/payOrder.do", r -> {
            JSONObject u = me(r), res = pay(u, order(u, "ordernumber", r.s("ordernumber")), r.s("payType"));
            // the device pages' host (api.appvendor.example) answers a balance payment with code "2"
            return "3".equals(r.s("payType")) && r.host.startsWith("api.appvendor.example") ? res.put("code", "2") : res;
        });
        on("order/findOrderList.do", r -> {
            JSONObject u = me(r);
            List<JSONObject> owners = new ArrayList<>();
            if (r.i("where") == 3) {
                for (Object o : list(all("users"))) {
                    JSONObject x = (JSONObject) o;
                    if (x.optInt("parent_id") == u.optInt("id") && (r.i("xia_user_id") == 0 || r.i("xia_user_id") == x.optInt("id"))) {
                        owners.add(x);
                    }
                }
            } else {
                owners.add(u);
            }
            JSONArray of = new JSONArray();
            int[] tab = TABS[Math.max(0, Math.min(7, r.i("type")))];
            for (JSONObject owner : owners) {
                for (Object x : list(mine("orders", owner))) {
                    JSONObject o = (JSONObject) x;
                    boolean status = tab.length == 0;
                    for (int s : tab) {
                        status |= o.optInt("order_status_id") == s;
                    }
                    boolean where = r.i("where") == 4 ? o.optString("device_id").equals(r.s("device_id")) : !o.has("device_id");
                    boolean match = o.optString("ordernumber").contains(r.s("keyword"));
                    for (Object i : list(o.getJSONArray("items"))) {
                        match |= ((JSONObject) i).optString("goodsname").contains(r.s("keyword"));
                    }
                    if (status && where && match) {
                        of.put(listView(o));
                    }
                }
            }
            return ok(page(of, r.i("pageNo"), 10));
        });
        on("order/findOrderDetail.do", r -> {
            JSONObject o = order(me(r), "id", r.s("id"));
            JSONArray shop = new JSONArray();
            for (Object i : list(o.getJSONArray("items"))) {
                JSONObject l = (JSONObject) i;
                shop.put(new JSONObject().put("id", l.optInt("id")).put("goods_id", l.optInt("goods_id")).put("goodsname", l.optString("goodsname"))
                        .put("specname", l.optString("specname")).put("orderImg", l.optString("orderImg"))
                        .put("discount", l.optString("discount")).put("num", l.optInt("num")));
            }
            JSONObject d = listView(o).put("shoplist", shop).put("tv_goods_shop_total", o.optString("goodsTotal"))
                    .put("tv_goods_order_total_all", money(o.optDouble("goodsTotal") + o.optDouble("freight")));
            for (String k : new String[]{"payTime", "fahuotime", "oktime", "confirmationtime", "quxiaotime", "consignee", "phone",
                    "province", "address", "remarks", "freight"}) {
                d.put(k, o.optString(k));
            }
            if (o.has("tuikuan")) {
                d.put("tuikuan", o.getJSONObject("tuikuan")).put("tuikuanimg", o.getJSONArray("tuikuanimg"));
            }
            return ok(d);
        });
        on("order/findLogistics.do", r -> {
            JSONObject o = find("orders", "ordernumber", r.s("ordernumber"));
            if (o == null || !o.has("logistics")) {
                throw fail("暂无物流信息");
            }
            JSONObject l = o.getJSONObject("logistics");
            JSONArray steps = new JSONArray();
            JSONArray seed = db.getJSONObject("logistics").getJSONArray("steps");
            for (int i = seed.length() - 1; i >= 0; i--) {
                long at = l.optLong("shipped") + seed.getJSONArray(i).optInt(0) * HOUR;
                if (i == 0 || at <= now()) {
                    steps.put(new JSONObject().put("context", seed.getJSONArray(i).optString(1)).put("time", time(at)));
                }
            }
            return ok(new JSONObject().put("name", l.optString("name")).put("salNum", l.optString("salNum")).put("data", steps));
        });
        // The stand-in's merchant ships an order when the buyer asks for it ("提醒商家发货").
        on("order/deliverGoods.do", r -> {
            JSONObject o = when(order(me(r), "ordernumber", r.s("ordernumber")), "订单状态已改变", 2);
            JSONArray companies = db.getJSONObject("logistics").getJSONArray("companies");
            o.put("order_status_id", 3).put("fahuotime", time(now())).put("confirmationtime", "预计" + date(now() + 10 * DAY) + "自动确认收货")
                    .put("logistics", new JSONObject().put("name", companies.optString(o.optInt("id") % companies.length()))
                            .put("salNum", "7" + digits(12)).put("shipped", now()));
            return ok("已提醒商家发货", null);
        });
        on("order/cancleOrder.do", r -> {
            JSONObject u = me(r), o = when(order(u, "ordernumber", r.s("ordernumber")), "该订单不能取消", 1, 2);
            if (o.optInt("order_status_id") == 2 && "3".equals(o.optString("payway"))) {
                u.put("money", money(u.optDouble("money") + o.optDouble("total")));
                record(u, "2", o.optDouble("total"), "订单取消退款", o.optString("ordernumber"));
            }
            for (Object i : list(o.getJSONArray("items"))) {
                JSONObject l = (JSONObject) i, g = find("goods", "id", l.optInt("goods_id"));
                if (g != null) {
                    JSONObject s = spec(g, l.optString("specid"));
                    s.put("num", s.optInt("num") + l.optInt("num"));
                }
            }
            JSONObject c = find("userCoupons", "id", o.optString("couponid"));
            if (c != null) {
                c.put("used", "0");
            }
            o.put("order_status_id", 6).put("quxiaotime", time(now()));
            return ok("订单已取消", null);
        });
        on("order/confirmOrder.do", r -> {
            when(order(me(r), "ordernumber", r.s("ordernumber")), "订单状态已改变", 3).put("order_status_id", 4).put("oktime", time(now()));
            return ok("确认收货成功", null);
        });
        on("order/delOrder.do", r -> {
            remove(all("orders"), when(order(me(r), "id", r.s("order_id")), "该订单不能删除", 5, 6, 7));
            return ok("删除成功", null);
        });
        on("order/tuihuoOrder.do", r -> {
            JSONObject o = when(order(me(r), "ordernumber", r.s("ordernumber")), "该订单不能申请退货", 2, 3, 4);
            if (r.s("body").trim().isEmpty()) {
                throw fail("请填写退货说明");
            }
            o.put("order_status_id", 8).put("tuikuanimg", wrap(array(r.s("img")), "path"))
                    .put("tuikuan", new JSONObject().put("addtime", time(now())).put("number", r.s("number")).put("body", r.s("body"))
                            .put("type", r.s("type")).put("returns", "").put("shenhetime", "null"));
            return ok("退货申请已提交", null).put("message", "退货申请已提交，请等待审核");
        });
        on("order/addGoodsEvaluate.do", r -> {
            JSONObject u = me(r), o = when(order(u, "id", r.s("order_id")), "该订单不能评价", 4);
            if (r.s("content").trim().isEmpty()) {
                throw fail("请输入评价内容");
            }
            JSONArray pics = array(r.s("img"));
            for (Object i : list(o.getJSONArray("items"))) {
                all("evaluates").put(new JSONObject().put("id", nextId("evaluate")).put("goods_id", ((JSONObject) i).optInt("goods_id"))
                        .put("nickname", u.optString("nickname")).put("headimg", u.optString("headimg"))
                        .put("content", r.s("content")).put("score", Math.max(1, Math.min(5, r.i("score")))).put("evaluatetime", now())
                        .put("replyContent", "").put("imgs", pics));
            }
            o.put("order_status_id", 5);
            return ok("评价成功", null);
        });
    }

    // ---- favourites, history, coupons, notices ----

    static JSONObject favourite(JSONObject u, int goodsId) throws JSONException {
        for (Object o : list(mine("favourites", u))) {
            if (((JSONObject) o).optInt("goods_id") == goodsId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /**
     * Favourite or history rows as the lists read them, grouped by the day of their "time", in order:
     * [{dates, list[]}]; the goods image goes under imgKey, a favourite's id and a visit's status are passed on.
     */
    static JSONArray byDay(JSONArray rows, String imgKey) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject group = null;
        for (Object o : list(rows)) {
            JSONObject row = (JSONObject) o, g = goodsById(row.optInt("goods_id")), it = item(row.optString("limitid"));
            String day = date(row.optLong("time"));
            if (group == null || !group.optString("dates").equals(day)) {
                out.put(group = new JSONObject().put("dates", day).put("list", new JSONArray()));
            }
            group.getJSONArray("list").put(new JSONObject().put("id", row.opt("id")).put(imgKey, g.optString("img"))
                    .put("goodsname", g.optString("goodsname")).put("goods_id", g.optInt("id")).put("limitid", row.optString("limitid"))
                    .put("status", row.opt("status")).put("price", g.optString("price"))
                    .put("discount", (it == null ? g : it).optString("discount")));
        }
        return out;
    }

    static void favourites() {
        on("usercollectionGood/collectionGood.do", r -> {
            JSONObject u = me(r), g = goodsById(r.s("gid")), fav = favourite(u, g.optInt("id"));
            if (fav != null) {
                remove(all("favourites"), fav);
                return ok("已取消收藏", new JSONObject().put("result", "0"));
            }
            String limitid = "0";
            JSONArray seen = mine("browse", u);
            if (seen.length() > 0 && seen.getJSONObject(0).optInt("goods_id") == g.optInt("id")) {
                limitid = seen.getJSONObject(0).optString("limitid");
            }
            all("favourites").put(new JSONObject().put("id", nextId("favourite")).put("user_id", u.optInt("id"))
                    .put("goods_id", g.optInt("id")).put("limitid", limitid).put("time", now()));
            return ok("收藏成功", new JSONObject().put("result", "1"));
        });
        on("usercollectionGood/findCollectionInfo.do", r -> ok(byDay(page(mine("favourites", me(r)), r.i("page"), 10), "goodsImg")));
        on("usercollectionGood/delCollection.do", r -> {
            remove(all("favourites"), owned(me(r), "favourites", "id", r.s("id"), "收藏不存在"));
            return ok("已取消收藏", null);
        });
        on("record/findBrowseRecord.do", r -> ok(byDay(page(mine("browse", me(r)), r.i("pageNo"), 10), "img")));
        on("post/shareRecord.do", r -> {
            JSONObject u = me(r);
            all("shares").put(new JSONObject().put("user_id", u.optInt("id")).put("goods_id", goodsOf(r.s("id")).optInt("id"))
                    .put("shareType", r.s("shareType")));
            return ok("分享成功", null);
        });
        // The stand-in keeps no posts, videos or notices: clearing finds nothing, the notice dot stays off.
        on("post/clearPost.do", r -> ok("清除成功", null));
        on("post/clearVideo.do", r -> ok("清除成功", null));
        on("notify/hasNotice.do", r -> ok(new JSONObject().put("result", "0")));
        on("userCoupon/findUserCoupon.do", r -> {
            JSONArray out = new JSONArray();
            for (Object o : list(mine("userCoupons", me(r)))) {
                if ("0".equals(((JSONObject) o).optString("used"))) {
                    out.put(coupon((JSONObject) o));
                }
            }
            return ok(out);
        });
        on("liveBroadcast/findIsAnchor.do", r -> {
            JSONObject u = who(r);
            return signedIn(u, new JSONObject().put("isAnchor", u != null && "1".equals(u.optString("is_distributor")) ? "1" : "0"));
        });
        on("/fileUpload/upload", r -> {
            if (r.files.isEmpty()) {
                throw fail("请选择图片");
            }
            JSONObject paths = new JSONObject();
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                byte[] b = f.getValue();
                String path = "upload/" + date(now()).replace("-", "") + "/" + nextId("upload") + (jpeg(b) ? ".jpg" : ".png");
                uploads.put("/" + path, b);
                paths.put(f.getKey(), path);
            }
            return ok("上传成功", new JSONArray().put(paths));
        });
    }

    // ---- wallet ----

    static boolean hasCard(JSONObject u, String num) throws JSONException {
        for (Object o : list(mine("banks", u))) {
            if (((JSONObject) o).optString("bankNum").equals(num)) {
                return true;
            }
        }
        return false;
    }

    static void wallet() {
        on("wallet/findMoneyByUserid.do", r -> {
            JSONObject u = me(r);
            return ok(new JSONObject().put("money", u.optString("money")).put("id", u.optInt("wallet_id")).put("rate", 1));
        });
        on("wallet/findWalletDetail.do", r -> {
            JSONArray out = new JSONArray(), all = all("records");
            for (int i = all.length() - 1; i >= 0; i--) {
                if (all.getJSONObject(i).optString("wallet_id").equals(r.s("wallet_id"))) {
                    out.put(all.get(i));
                }
            }
            return ok(out);
        });
        on("wallet/findWalletCount.do", r -> ok(all("rechargeOptions")));
        // Recharge is paid only through Alipay or WeChat, whose stand-ins never pay: the balance stays.
        on("wallet/recharge.do", r -> {
            JSONObject u = me(r);
            if (r.d("money") <= 0) {
                throw fail("请输入充值金额");
            }
            if (!"1".equals(r.s("payway")) && !"2".equals(r.s("payway"))) {
                throw fail("请选择支付方式");
            }
            return ok("请完成支付", thirdParty(r.s("payway"), "CZ" + number(), r.d("money"), "钱包充值"));
        });
        on("wallet/bindingBank.do", r -> {
            JSONObject u = me(r);
            String num = r.s("bankNum").replace(" ", "");
            if (r.s("bankName").trim().isEmpty()) {
                throw fail("请输入持卡人姓名");
            }
            if (!num.matches("\\d{12,19}")) {
                throw fail("请输入正确的银行卡号");
            }
            if (hasCard(u, num)) {
                throw fail("该银行卡已绑定");
            }
            all("banks").put(new JSONObject().put("user_id", u.optInt("id")).put("bankName", r.s("bankName")).put("bankNum", num));
            return ok("绑定成功", null);
        });
        on("wallet/findBankList.do", r -> ok(mine("banks", me(r))));
        on("wallet/cashPostal.do", r -> {
            JSONObject u = me(r);
            if (!hasCard(u, r.s("bankNum"))) {
                throw fail("请选择银行卡");
            }
            if (r.d("money") <= 0) {
                throw fail("请输入提现金额");
            }
            String num = r.s("bankNum");
            spend(u, r.d("money"), "提现至银行卡(尾号" + num.substring(Math.max(0, num.length() - 4)) + ")", "");
            return ok("提现申请已提交", null);
        });
    }

    // ---- devices and packages ----

    static int num(Object v) {
        return v == null ? 0 : (int) Double.parseDouble(v.toString());
    }

    /** A device of this user (by id), of the kind (1 air, 2 water) the path serves. */
    static Map<String, Object> myDevice(JSONObject u, Map<String, Object> d, int kind) {
        if (d == null || num(part(d, "device").get("user_id")) != u.optInt("id") || kind != 0 && num(part(d, "device").get("device_moule")) != kind) {
            throw fail("设备不存在");
        }
        return d;
    }

    static Map<String, Object> byKey(String key) {
        String id = deviceIdOf(key);
        if (id == null) {
            throw fail("设备不存在");
        }
        return device(id);
    }

    /** Adds a package's days or litres to a water purifier and lifts its lease lock. */
    static void renew(Map<String, Object> d, JSONObject pack) {
        synchronized (d) {
            d.put("shengflowtypezhi", num(d.get("shengflowtypezhi")) + pack.optInt("zhi"));
            Map<String, Object> js = part(d, "jingShui");
            if (js != null && (num(js.get("lock")) == 2 || num(js.get("lock")) == 3)) {
                js.put("lock", 1);
            }
        }
    }

    static void devices() {
        on("device/GetMyDeviceList.do", r -> {
            JSONObject u = who(r);
            JSONArray of = new JSONArray();
            for (String id : deviceIds()) {
                Map<String, Object> d = device(id), dev = part(d, "device");
                if (u == null || num(dev.get("user_id")) != u.optInt("id")) {
                    continue;
                }
                Map<String, Object> state = part(d, num(dev.get("device_moule")) == 2 ? "jingShui" : "kongjing");
                of.put(new JSONObject().put("id", num(dev.get("id"))).put("device_name", dev.get("device_name")).put("key", dev.get("key"))
                        .put("model", dev.get("model")).put("online", num(dev.get("online"))).put("isShare", num(dev.get("isShare")))
                        .put("jlock", num(state.get("lock")) == 2 ? "2" : "1").put("device_moule", num(dev.get("device_moule")))
                        .put("price_model", state.containsKey("price_model") ? num(state.get("price_model")) : 1));
            }
            return signedIn(u, page(of, r.i("pageNo"), 10));
        });
        on("device/GetDeviceInfo.do", r -> ok(snapshot(myDevice(me(r), device(r.s("device_id")), 2))));
        on("kongjing/GetDeviceInfo.do", r -> ok(snapshot(myDevice(me(r), device(r.s("device_id")), 1))));
        on("device/DeviceActivationPackageSelect.do", r -> {
            Map<String, Object> d = myDevice(me(r), device(r.s("device_id")), 0);
            Map<String, Object> js = part(d, "jingShui");
            int model = js == null ? 1 : num(js.get("price_model"));
            JSONArray out = new JSONArray();
            for (Object o : list(all("packages"))) {
                int type = ((JSONObject) o).optInt("type");
                if (model == 1 || model == 2 && type == 1 || model == 3 && type != 1) {
                    out.put(o);
                }
            }
            return ok(out);
        });
        on("device/PackageDownOrder.do", r -> {
            JSONObject u = me(r), pack = find("packages", "pid", r.s("pid"));
            Map<String, Object> d = myDevice(u, byKey(r.s("device_key")), 0);
            if (pack == null) {
                throw fail("套餐不存在");
            }
            if (!"1".equals(r.s("payType")) && !"2".equals(r.s("payType")) && !"3".equals(r.s("payType"))) {
                throw fail("请选择支付方式");
            }
            Map<String, Object> dev = part(d, "device");
            JSONArray items = new JSONArray().put(new JSONObject().put("id", pack.optInt("pid")).put("goods_id", 0)
                    .put("goodsname", dev.get("device_name") + " " + pack.optString("name"))
                    .put("specname", pack.optInt("zhi") + (pack.optInt("type") == 1 ? "天" : "L")).put("orderImg", IMG + "package.png")
                    .put("discount", pack.optString("price")).put("num", 1));
            JSONObject o = newOrder(u, items, pack.optDouble("price")).put("device_id", String.valueOf(dev.get("id"))).put("pid", pack.optInt("pid"));
            try {
                return pay(u, o, r.s("payType"));
            } catch (Fail f) {
                remove(all("orders"), o);
                throw f;
            }
        });
        Route activate = r -> {
            JSONObject u = me(r);
            Map<String, Object> d = byKey(r.s("device_key")), dev = part(d, "device");
            int owner = num(dev.get("user_id"));
            if (owner != 0 && owner != u.optInt("id")) {
                throw fail("设备已被其他用户绑定");
            }
            if (num(dev.get("activation")) == 1) {
                throw fail("设备已激活");
            }
            double price = db.optDouble("activationPrice");
            if ("3".equals(r.s("payType"))) {
                spend(u, price, "设备激活", String.valueOf(dev.get("key")));
                dev.put("activation", 1);
                dev.put("user_id", u.optInt("id"));
                return new JSONObject().put("code", "2").put("info", "支付成功");
            }
            if ("1".equals(r.s("payType")) || "2".equals(r.s("payType"))) {
                return ok("请完成支付", thirdParty(r.s("payType"), "JH" + dev.get("key") + digits(4), price, "设备激活"));
            }
            throw fail("请选择支付方式");
        };
        on("device/PayDeviceOrder.do", activate);
        on("kongjing/PayDeviceOrder.do", activate);
    }

    // ---- small helpers ----

    static long now() {
        return System.currentTimeMillis();
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(ms));
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(ms));
    }

    static List<Object> list(JSONArray a) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            l.add(a.opt(i));
        }
        return l;
    }

    /** Each value of a (null: none) as {key: value}. */
    static JSONArray wrap(JSONArray a, String key) throws JSONException {
        JSONArray out = new JSONArray();
        for (Object v : list(a)) {
            out.put(new JSONObject().put(key, v));
        }
        return out;
    }

    /** The JSON array the text holds ("" or not an array: empty). */
    static JSONArray array(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
