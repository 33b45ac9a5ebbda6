/*
 * Stands in for the app's backend, the host behind api/BookApiService (and the log collector and
 * upload hosts), which cannot be had. A plain HTTP server on loopback that serves the endpoints the
 * app's code calls and answers in the JSON shapes the beans read: BaseBean code 10000 with
 * code/message/result, and code 200 for the /app/comment endpoints and chapter text. State lives in
 * memory, seeded from books.json beside this file. Users are found by the "token" the app sends, as
 * a header or a form/query field. Billing answers unpaid (its web cashier, /upay/cashier, too); coins,
 * VIP and coupons come only from a test's call to grantCoins/grantVip/grantCoupon, gift codes only
 * from addGiftCode. Points (积分) are a ledger apart from coins. The pictures the seed names lie beside
 * it and are served under /pics/.
 */
package com.zalratec.hailiangxs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The backend replacement. {@code new BookServer().start(port)} listens on 127.0.0.1; tests read
 * and change the state through the public methods at the bottom.
 */
public class BookServer {

    public static final int DEFAULT_PORT = 18080;
    static final int OK = 10000, FAIL = 10001, NO_LOGIN = 10002;
    private static final Logger LOG = Logger.getLogger("BookServer");
    /** The key utils/ThirdInfoUtils passes to CryptoUtils.decrypt for /pay/buy's contents. */
    private static final String PAY_KEY = "YOUR_DECRYPT_KEY";

    interface Handler {
        Object handle(Req r);
    }

    /** One request: its path, its fields (query and form merged), its body and its user. */
    static class Req {
        String path;
        final Map<String, String> params = new HashMap<>();
        String body = "";
        /** Where the request came to, "host:port" as its Host header names it. */
        String host;
        final Map<String, byte[]> files = new HashMap<>();
        User user;

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static class User {
        long uid;
        String token, mobile = "", nickname, avatar = "", signature = "", rmdCode, channelId = "";
        int isDevice = 1, platformType, isRegister, coins, autoBuy = 2, shakes, invitees;
        long vipEnd, freeTimeEnd, invitedBy;
        /* Today's reading seconds, reading credits, extra tiers credited and shakes; day is the day they count. */
        String day = "";
        int readSecs, readCredits, readTiers, dayShakes;
        /** The points (积分) ledger, oldest first, each row as profit_list and bankroll_history answer it. */
        final List<Map<String, Object>> points = new ArrayList<>();
        final Set<String> giftCodes = new HashSet<>();
        List<Integer> channels;
        final Set<Integer> shelf = new LinkedHashSet<>();
        final Map<Integer, Map<String, Object>> history = new LinkedHashMap<>();
        final Map<Integer, Set<Integer>> bought = new HashMap<>();
        final List<Map<String, Object>> orders = new ArrayList<>();
        final List<Coupon> coupons = new ArrayList<>();
        final List<Map<String, Object>> consumed = new ArrayList<>();
    }

    /** A coupon a test granted: price yuan off an order of at least usingPrice yuan, until endTime. */
    static class Coupon {
        int id, price, usingPrice;
        long endTime;
    }

    static class Comment {
        int id, bookId, star, agreeNum;
        long uid;
        String nickname, content, createAt;
        final Set<Long> agreedBy = new HashSet<>();
        final List<Map<String, Object>> sub = new ArrayList<>();
    }

    /* The seed file's shape. */
    static class Seed {
        JsonObject sys_conf, read_rule, ads;
        JsonArray open_status, marquee, banners, pay_types;
        List<JsonObject> products;
        int sign_coin, recommend_seconds;
        int shake_limit;
        List<Integer> shake_prizes;
        List<Integer> hot_book_ids;
        Invite invite;
        List<SeedType> types;
        List<SeedChannel> channels;
        List<SeedBook> books;
        List<SeedComment> comments;
    }

    static class Invite {
        int max_number;
        String desc, share_title, share_describe;
        List<String> describe;
    }

    static class SeedType {
        int type_id, kind, gender;
        String type_name, order;
        List<Integer> book_ids;
    }

    static class SeedChannel {
        int channel_id;
        String channel_name;
        boolean is_default;
        List<SeedModule> modules;
    }

    static class SeedModule {
        int type, type_id, right_type;
        String module_name, right_title;
    }

    static class SeedBook {
        int book_id, category_id, category_category, pay_type, book_hot_num, chapter_price, read_num;
        String book_name, author_name, book_brief;
        boolean finished;
        List<SeedChapter> chapters;
    }

    static class SeedChapter {
        String name, text;
    }

    static class SeedComment {
        int book_id, star, agree_num;
        String nickname, content;
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final long startSecs = System.currentTimeMillis() / 1000;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Seed seed;
    private final Map<Integer, SeedBook> books = new LinkedHashMap<>();
    private final Map<Integer, SeedType> types = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private final List<Map<String, Object>> logs = new ArrayList<>();
    private final Map<String, Integer> giftCodes = new HashMap<>();
    private long nextUid = 10001;
    private int nextId = 1;
    private HttpServer http;

    public BookServer() {
        InputStream in = BookServer.class.getResourceAsStream("books.json");
        if (in == null) throw new IllegalStateException("books.json is not on the classpath");
        seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        for (SeedBook b : seed.books) books.put(b.book_id, b);
        for (SeedType t : seed.types) types.put(t.type_id, t);
        for (SeedComment c : seed.comments) {
            Comment m = new Comment();
            m.id = nextId++;
            m.bookId = c.book_id;
            m.nickname = c.nickname;
            m.content = c.content;
            m.star = c.star;
            m.agreeNum = c.agree_num;
            m.createAt = day(startSecs - 86400L * (seed.comments.size() + 1 - m.id));
            comments.add(m);
        }
        routes();
    }

    /* ---------------------------------------------- endpoints ---------------------------------------------- */

    private void routes() {
        // account
        on("/public/sys_init", r -> {
            User u = r.user != null ? r.user : newUser(r);
            Map<String, Object> m = map("sys_conf", seed.sys_conf, "open_status", seed.open_status,
                    "login_info", loginInfo(u, 0), "user_info", userInfo(u), "readtime_info", map("read_time", today(u).readSecs / 60),
                    "hot_info", hotWords(), "free_time", map("free_time", freeTime(u)), "switch", "0",
                    "sign_info", signInfo(), "menu_list", new ArrayList<>(),
                    "upgrade_info", map("version_code", 0, "url", "", "text", "", "force_upgrade", "0"));
            return ok(m);
        });
        on("/captcha/validatecode", r -> {
            String mobile = r.param("mobile");
            if (!mobile.matches("1\\d{10}")) return fail("手机号格式不正确");
            String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
            captchas.put(mobile, code);
            LOG.info("captcha for " + mobile + ": " + code);
            return ok(null);
        });
        on("/public/login", r -> {
            String account = r.param("account");
            if (account.isEmpty()) {   // device login
                User u = r.user != null && r.user.isDevice == 1 ? r.user : newUser(r);
                return ok(loginInfo(u, 0));
            }
            String code = captchas.get(account);
            if (code == null || !code.equals(r.param("verify_code"))) return fail("验证码错误");
            User u = null;
            for (User x : users.values()) if (account.equals(x.mobile)) u = x;
            // a device account with a shelf or history gives way to an existing phone account only once confirmed
            if (u != null && r.user != null && r.user.isDevice == 1 && (!r.user.shelf.isEmpty() || !r.user.history.isEmpty())
                    && r.intParam("is_replace", 0) != 1) {
                Map<String, Object> ask = ok(map("login_type", 2));
                ask.put("message", "已换绑到该手机号的账号，当前设备账号的书架不会带过去");
                return ask;
            }
            captchas.remove(account);
            int registered = 0;
            if (u == null) {
                u = newUser(r);
                u.isDevice = 0;
                u.platformType = 4;
                u.mobile = account;
                registered = 1;
            } else if (u.token == null) {
                token(u);
            }
            return ok(loginInfo(u, registered));
        });
        on("/public/thirdlogin", r -> fail("暂不支持第三方登录"));
        on("/public/user_auth", r -> fail("暂不支持第三方登录"));
        on("/user/logout", r -> {
            if (r.user == null) return noLogin();
            tokens.remove(r.user.token);
            r.user.token = null;
            return ok(null);
        });
        on("/user/info", r -> r.user == null ? noLogin() : ok(userInfo(r.user)));
        on("/user/updateuser", r -> {
            if (r.user == null) return noLogin();
            if (r.params.containsKey("nickname")) {
                String name = r.param("nickname").trim();
                if (name.isEmpty()) return fail("昵称不能为空");
                r.user.nickname = name;
            }
            if (r.params.containsKey("signature")) r.user.signature = r.param("signature").trim();
            if (r.params.containsKey("avatar")) r.user.avatar = r.param("avatar");
            return ok(userInfo(r.user));
        });
        on("/upload/upheadimg", r -> {
            byte[] image = r.files.get("image");
            if (image == null || image.length == 0) return fail("请选择图片");
            String path = "upload/" + (r.user == null ? 0 : r.user.uid) + "_" + nextId++ + ".jpg";
            uploads.put(path, image);
            return ok(map("filepath", path));
        });
        on("/user/user_space", r -> {
            User u = r.user;
            if (u == null) return noLogin();
            return ok(map("read_time", today(u).readSecs / 60, "k_coin", balance(u), "invite_desc", seed.invite.desc,
                    "book_balance", u.coins, "invite_max_number", seed.invite.max_number, "user_invite_number", u.invitees,
                    "new_user_cashout", 0, "is_vip", vip(u), "vip_effective_time", u.vipEnd));
        });
        on("/user/coin_info", r -> r.user == null ? noLogin() : ok(map("k_coin", balance(r.user),
                "total_coin", sum(entries(r.user, 1, false), false), "today_coin", sum(entries(r.user, 1, false), true))));
        on("/user/bankroll_history", r -> r.user == null ? noLogin()
                : ok(page(entries(r.user, r.intParam("user_type", 1), false), r.intParam("page_index", 1), r.intParam("page_num", 20))));
        on("/sign/sign_status", r -> r.user == null ? noLogin() : ok(signInfo()));
        on("/user/share_coin", r -> r.user == null ? noLogin() : ok(map("coin", 0)));
        on("/task/receive", r -> r.user == null ? noLogin() : ok(map("coin", 0)));
        on("/activity/get_gift", r -> {
            if (r.user == null) return noLogin();
            if (today(r.user).dayShakes >= seed.shake_limit) return fail("今日摇一摇次数已用完");
            r.user.dayShakes++;
            int num = seed.shake_prizes.get(r.user.shakes++ % seed.shake_prizes.size());   // the table in turn; 0 wins nothing
            if (num > 0) ledger(r.user, 1, "摇一摇奖励", num, false);
            return ok(map("num", num));
        });
        on("/redeem/c_code", r -> {
            if (r.user == null) return noLogin();
            String code = r.param("t_code").trim();
            Integer num = giftCodes.get(code);
            if (num == null) return fail("兑换码无效");
            if (!r.user.giftCodes.add(code)) return fail("兑换码已使用");
            ledger(r.user, 1, "兑换码奖励", num, false);
            return ok(map("integral", num));
        });
        on("/user/binding_list", r -> r.user == null ? noLogin() : ok(list(
                map("w_type", "wx", "status", 0, "nickname", ""), map("w_type", "alipay", "status", 0, "nickname", ""))));
        on("/user/binding", r -> fail("绑定失败"));
        on("/user/remove_binding", r -> r.user == null ? noLogin() : ok(null));
        on("/invite/info", r -> {
            User u = r.user;
            if (u == null) return noLogin();
            List<Object> describe = new ArrayList<>();
            for (String d : seed.invite.describe) describe.add(map("describe", d));
            return ok(map("invite_info", map("share_url", "", "invite_code", u.rmdCode, "qrcode_url", "",
                            "invite_people_num", u.invitees, "invite_vip_num", 0, "playbill_url", ""),
                    "invite_describe", describe,
                    "share_info", map("title", seed.invite.share_title, "describe", seed.invite.share_describe, "url", "")));
        });
        on("/invite/add", r -> {
            if (r.user == null) return noLogin();
            if (r.user.invitedBy != 0) return fail("已填写过邀请码");
            for (User x : users.values()) {
                if (x != r.user && x.rmdCode.equalsIgnoreCase(r.param("invite_code").trim())) {
                    r.user.invitedBy = x.uid;
                    x.invitees++;
                    return ok(null);
                }
            }
            return fail("邀请码无效");
        });

        // ads: the app's own positions from the seed, a "redirect" object sent as Base64 JSON in redirect_url,
        // a pic_url as the address of its picture
        on("/ads/list_info", r -> {
            Map<String, Object> config = r.user == null ? map() : map("vip_status", list(map("is_vip", vip(r.user))));
            for (Map.Entry<String, JsonElement> e : seed.ads.entrySet()) {
                JsonArray ads = e.getValue().deepCopy().getAsJsonArray();
                for (JsonElement ad : ads) {
                    JsonObject o = picture(ad.getAsJsonObject(), "pic_url", r);
                    if (o.has("redirect")) o.addProperty("redirect_url", Base64.getEncoder()
                            .encodeToString(o.remove("redirect").toString().getBytes(StandardCharsets.UTF_8)));
                }
                config.put(e.getKey(), ads);
            }
            return ok(config);
        });
        on("/ads/get_free_time", r -> r.user == null ? noLogin() : ok(map("free_time", freeTime(r.user))));
        on("/ads/view_video", r -> {
            if (r.user == null) return noLogin();
            long now = now();
            r.user.freeTimeEnd = Math.max(now, r.user.freeTimeEnd) + seed.sys_conf.get("skip_ad_time").getAsLong();
            return ok(map("free_time", freeTime(r.user)));
        });

        // books
        on("/novel/detail", r -> {
            SeedBook b = books.get(r.intParam("nid", 0));
            return b == null ? fail("书籍不存在") : ok(book(b, r.user, true));
        });
        on("/novel/recommend", r -> {
            int nid = r.intParam("nid", 0), tid = r.intParam("tid", 0);
            List<SeedBook> same = new ArrayList<>(), other = new ArrayList<>();
            for (SeedBook b : books.values()) if (b.book_id != nid) (b.category_id == tid ? same : other).add(b);
            return ok(books(same.isEmpty() ? other : same, r.user));
        });
        on("/recommend/book_list", r -> {
            List<SeedBook> rel = byReadNum(r.intParam("book_id", 0));
            return ok(map("book_rel_list", books(rel, r.user), "book_rel_info", map("rule1", seed.recommend_seconds)));
        });
        on("/book/types", r -> {
            SeedType t = types.get(r.intParam("type_id", 0));
            if (t == null) return fail("分类不存在");
            return ok(map("statistics_id", "type_" + t.type_id, "name", t.type_name, "author", "", "intro", "",
                    "author_photo", "", "book_list", books(page(typeBooks(t), r.intParam("pn", 1), 10), r.user)));
        });
        on("/book/ranks", r -> {
            List<Object> out = new ArrayList<>();
            for (SeedType t : types.values()) {
                if (t.kind == r.intParam("type", 1) && (t.gender == 1) == (r.intParam("gender", 1) == 1)) {
                    out.add(map("type_id", t.type_id, "type_name", t.type_name, "statistics_id", "type_" + t.type_id));
                }
            }
            return ok(out);
        });
        on("/book/types_change", r -> {
            int bookId = r.intParam("book_id", 0), typeId = r.intParam("type_id", 0);
            List<SeedBook> all;
            if (typeId == 11) {   // "others also read" for a book
                SeedBook b = books.get(bookId);
                all = new ArrayList<>();
                for (SeedBook x : books.values()) {
                    if (x.book_id != bookId && (b == null || x.category_category == b.category_category)) all.add(x);
                }
            } else {
                SeedType t = types.get(typeId);
                if (t == null) return fail("分类不存在");
                all = typeBooks(t);
            }
            return ok(books(rotate(all, r.intParam("pn", 1), r.intParam("count", 6)), r.user));
        });
        on("/book/limit_free_list", r -> {
            SeedType t = types.get(r.intParam("type_id", 0));
            if (t == null) return fail("分类不存在");
            return ok(books(page(typeBooks(t), r.intParam("pn", 1), r.intParam("count", 10)), r.user));
        });
        on("/book/city_channel_detail", r -> {
            SeedChannel c = channel(r.intParam("channel_id", 0));
            if (c == null) return fail("频道不存在");
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < c.modules.size(); i++) {
                SeedModule m = c.modules.get(i);
                SeedType t = types.get(m.type_id);
                List<SeedBook> list = typeBooks(t);
                Map<String, Object> block = map("type_id", t.type_id, "rel_id", t.type_id, "block_name", t.type_name,
                        "num", list.size(), "author", "", "intro", "", "content", "", "author_photo", "",
                        "tags", new ArrayList<>(), "expire_time", 0, "book_list", m.type == 1 ? banners(1, r) : books(list, r.user));
                out.add(map("type", m.type, "num_type", 0, "module_name", m.module_name,
                        "statistics_id", "channel_" + c.channel_id + "_" + i, "right_title", m.right_title,
                        "right_type", m.right_type, "subhead", "", "background", "", "block", list(block)));
            }
            return ok(out);
        });
        on("/user/my_channel", r -> {
            List<Integer> mine = myChannels(r.user);
            List<Object> my = new ArrayList<>(), other = new ArrayList<>();
            for (int id : mine) my.add(channelBean(channel(id)));
            for (SeedChannel c : seed.channels) if (!mine.contains(c.channel_id)) other.add(channelBean(c));
            return ok(map("my_channel", my, "default_channel", other));
        });
        on("/user/edit_channel", r -> {
            if (r.user == null) return noLogin();
            List<Integer> ids = new ArrayList<>();
            for (int id : ints(r.param("my_channel_ids"))) if (channel(id) != null && !ids.contains(id)) ids.add(id);
            if (ids.isEmpty()) return fail("至少保留一个频道");
            r.user.channels = ids;
            return ok(null);
        });
        on("/banner/index", r -> ok(banners(r.intParam("type", 0), r)));
        on("/book/lamp", r -> ok(seed.marquee));
        on("/search/suggest", r -> {
            String kw = r.param("kw").trim();
            List<Object> out = new ArrayList<>();
            Set<String> authors = new LinkedHashSet<>();
            for (SeedBook b : search(kw)) {
                if (b.book_name.contains(kw)) out.add(word(b.book_name, b.book_id, b.author_name));
                if (b.author_name.contains(kw)) authors.add(b.author_name);
            }
            for (String a : authors) out.add(word(a, 0, a));
            return ok(out);
        });
        on("/search/result", r -> ok(books(page(search(r.param("kw").trim()), r.intParam("pn", 1), 10), r.user)));

        // shelf and history
        on("/book/shelf_list", r -> {
            if (r.user == null) return noLogin();
            List<SeedBook> list = new ArrayList<>();
            for (int id : r.user.shelf) list.add(books.get(id));
            return ok(books(list, r.user));
        });
        on("/book/add_shelf", r -> {
            if (r.user == null) return noLogin();
            if (!books.containsKey(r.intParam("book_id", 0))) return fail("书籍不存在");
            r.user.shelf.add(r.intParam("book_id", 0));
            return ok(null);
        });
        on("/book/del_shelf", r -> {
            if (r.user == null) return noLogin();
            r.user.shelf.removeAll(ints(r.param("bookids")));
            return ok(null);
        });
        on("/book/sync_shelf", r -> {
            if (r.user == null) return noLogin();
            for (int id : ints(r.param("bookids"))) if (books.containsKey(id)) r.user.shelf.add(id);
            return ok(null);
        });
        on("/book/get_read_history", r -> {
            if (r.user == null) return noLogin();
            List<Map<String, Object>> out = new ArrayList<>();
            List<Integer> ids = new ArrayList<>(r.user.history.keySet());
            Collections.reverse(ids);
            for (int id : page(ids, r.intParam("pn", 1), r.intParam("count", 100))) {
                Map<String, Object> m = book(books.get(id), r.user, false);
                Map<String, Object> h = r.user.history.get(id);
                m.put("last_chapter", h.get("chapter_id"));
                m.put("read_time", h.get("time"));
                out.add(m);
            }
            return ok(out);
        });
        on("/book/add_read_history", r -> {
            if (r.user == null) return noLogin();
            int id = r.intParam("book_id", 0);
            if (!books.containsKey(id)) return fail("书籍不存在");
            r.user.history.remove(id);   // re-insert so the newest is last
            r.user.history.put(id, map("chapter_id", r.intParam("chapter_id", 1), "chapter_name", r.param("chapter_name"), "time", now()));
            return ok(null);
        });
        on("/user/add_last_chapter", r -> {
            if (r.user == null) return noLogin();
            Map<String, Object> h = r.user.history.get(r.intParam("book_id", 0));
            if (h == null) return fail("书籍不存在");
            h.put("chapter_id", r.intParam("last_chapter", 1));
            return ok(null);
        });
        on("/book/add_readtime", r -> {
            User u = r.user;
            if (u == null) return noLogin();
            today(u).readSecs += Math.max(0, r.intParam("read_time", 0));
            int credits = Math.min(seed.read_rule.get("max_read_num").getAsInt(), u.readSecs / 30);
            for (; u.readCredits < credits; u.readCredits++) {
                ledger(u, 1, "阅读奖励", seed.read_rule.get("read30_coin").getAsInt(), true);
            }
            JsonArray tiers = seed.read_rule.getAsJsonArray("read_extra_coin");   // ascending by time
            while (u.readTiers < tiers.size()) {
                JsonObject t = tiers.get(u.readTiers).getAsJsonObject();
                if (u.readSecs / 60 < t.get("time").getAsInt()) break;
                ledger(u, 1, "阅读满" + t.get("time").getAsInt() + "分钟奖励", t.get("coin").getAsInt(), true);
                u.readTiers++;
            }
            return ok(map("read_time", u.readSecs / 60));
        });
        on("/book/del_read_history", r -> {
            if (r.user == null) return noLogin();
            if ("all".equals(r.param("book_id"))) r.user.history.clear();
            else r.user.history.remove(r.intParam("book_id", 0));
            return ok(null);
        });

        // catalogs, chapter text, purchase
        on("/chapter/all", r -> {
            SeedBook b = books.get(r.intParam("nid", 0));
            return b == null ? fail("书籍不存在") : ok(catalog(b, b.chapters.size()));
        });
        Handler content = r -> {
            SeedBook b = books.get(r.intParam("book_id", 0));
            int id = r.intParam("chapter_id", 0);
            if (b == null || id < 1 || id > b.chapters.size()) return map("code", 404, "message", "章节不存在");
            return map("code", 200, "message", "ok", "rows", chapter(b, id, r.user));
        };
        on("/chapterefs/content", content);
        on("/book/xiaoshuo/bookRead", content);
        on("/chapterefs/cache_info", r -> {
            SeedBook b = books.get(r.intParam("book_id", 0));
            if (b == null) return fail("书籍不存在");
            List<String> ids = new ArrayList<>();
            for (int id = 1; id <= b.chapters.size(); id++) if (readable(b, id, r.user)) ids.add(String.valueOf(id));
            return ok(map("book_id", b.book_id, "chapter_count", b.chapters.size(), "chapter_ids", String.join(",", ids)));
        });
        on("/chapterefs/content_cache", r -> {
            SeedBook b = books.get(r.intParam("book_id", 0));
            if (b == null) return fail("书籍不存在");
            List<Integer> wanted = ints(r.param("chapter_ids"));
            List<Object> out = new ArrayList<>();
            for (int id = 1; id <= b.chapters.size(); id++) {
                if ((wanted.isEmpty() || wanted.contains(id)) && readable(b, id, r.user)) out.add(chapter(b, id, r.user));
            }
            return ok(out);
        });
        on("/chapterefs/user_read", this::record);
        on("/book/buy", r -> {
            User u = r.user;
            if (u == null) return noLogin();
            SeedBook b = books.get(r.intParam("book_id", 0));
            if (b == null) return fail("书籍不存在");
            List<Integer> ids = new ArrayList<>();
            if (r.intParam("asset_type", 1) == 2) {   // the whole book: every chapter still locked
                for (int id = b.book_hot_num + 1; id <= b.chapters.size(); id++) if (!readable(b, id, u)) ids.add(id);
            } else {
                int id = r.intParam("chapter_id", 0);
                if (id < 1 || id > b.chapters.size()) return fail("章节不存在");
                if (!readable(b, id, u)) ids.add(id);
            }
            if (ids.isEmpty()) return fail("已购买");
            int price = ids.size() * chapterPrice(b, u);
            if (price > u.coins) return fail("书币不足，请充值");
            u.coins -= price;
            Set<Integer> set = u.bought.get(b.book_id);
            if (set == null) u.bought.put(b.book_id, set = new TreeSet<>());
            set.addAll(ids);
            if (r.params.containsKey("buy_chapter_status")) u.autoBuy = r.intParam("buy_chapter_status", 2);
            u.consumed.add(0, map("id", nextId++, "create_time", time(now()), "asset_type", r.intParam("asset_type", 1),
                    "book_name", b.book_name, "chapter_name", ids.size() == 1 ? b.chapters.get(ids.get(0) - 1).name : "全本",
                    "chapter_sets", join(ids), "price", price));
            return ok(map("user_id", u.uid, "user_balance", u.coins, "total_balance", u.coins, "today_balance", 0,
                    "gmt_modified", now(), "book_balance", u.coins, "total_book_balance", u.coins,
                    "real_amount", price, "buy_chapter_status", u.autoBuy));
        });
        on("/book/buy_status", r -> {
            if (r.user == null) return noLogin();
            r.user.autoBuy = r.intParam("buy_chapter_status", 2);
            return ok(null);
        });
        on("/book/read_rule", r -> ok(seed.read_rule));
        on("/book/profit_list", r -> {
            if (r.user == null) return noLogin();
            List<Map<String, Object>> rows = entries(r.user, 1, true);
            int pn = r.intParam("page_index", 1);
            return ok(map("page_index", pn, "total_page", (rows.size() + 19) / 20, "list", page(rows, pn, 20),
                    "today_coin", sum(rows, true)));
        });
        on("/consume/order_list", r -> r.user == null ? noLogin()
                : ok(page(r.user.consumed, r.intParam("page_index", 1), r.intParam("page_num", 20))));

        // billing: orders are created and stay unpaid
        on("/recharge/type_list", r -> ok(seed.pay_types));
        on("/recharge/product_list", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject o : seed.products) {
                if (r.param("product_type").isEmpty() || o.get("product_type").getAsInt() == r.intParam("product_type", 0)) {
                    JsonObject p = o.deepCopy();
                    p.addProperty("id", o.get("product_id").getAsInt());
                    p.addProperty("recharge_type", r.intParam("recharge_type", 1));
                    p.addProperty("coupons_price", "");
                    out.add(p);
                }
            }
            return ok(out);
        });
        on("/pay/buy", r -> {
            User u = r.user;
            if (u == null) return noLogin();
            JsonObject p = null;
            for (JsonObject o : seed.products) if (o.get("product_id").getAsInt() == r.intParam("product_id", 0)) p = o;
            if (p == null) return fail("请选择商品");
            int price = p.get("price").getAsInt();
            Coupon coupon = coupon(u, r.intParam("coupons_id", 0));
            if (r.intParam("coupons_id", 0) != 0 && (coupon == null || couponStatus(coupon) != 1 || price < coupon.usingPrice)) {
                return fail("优惠券不可用");
            }
            if (coupon != null) price = Math.max(0, price - coupon.price);
            String orderId = "XS" + startSecs + nextId++;
            u.orders.add(map("order_id", orderId, "product_id", p.get("product_id").getAsInt(),
                    "product_type", p.get("product_type").getAsInt(), "product_name", p.get("product_name").getAsString(),
                    "recharge_type", r.intParam("recharge_type", 1), "price", price, "coupons_id", r.intParam("coupons_id", 0),
                    "amount", p.get("amount").getAsInt(), "book_id", r.intParam("book_id", 0),
                    "create_time", time(now()), "order_status", 0));
            // A product the seed marks "web" is paid on the web cashier below, the others in the pay app.
            Map<String, Object> order = map("order_id", orderId, "pay_type", r.intParam("recharge_type", 1) == 1 ? "wechat" : "alipay");
            if (p.has("open_type")) {
                order.putAll(map("open_type", "web", "payment_url", baseUrl() + "upay/cashier?order_id=" + orderId,
                        "referer_url", baseUrl(), "return_url", baseUrl() + "upay/return?order_id=" + orderId));
            } else {
                order.putAll(map("open_type", "app", "sign_url", "out_trade_no=" + orderId + "&total_amount=" + price));
            }
            return ok(map("contents", encrypt(gson.toJson(order))));
        });
        on("/pay/order_status", this::orderStatus);
        on("/pay/alipay_cycle_notify", this::orderStatus);
        on("/pay/alipay_cycle_unsign", r -> fail("您未开通续费功能"));
        on("/pay/order_list", r -> r.user == null ? noLogin() : ok(new ArrayList<>()));   // only paid orders are listed
        on("/upay/alpy_url", r -> ok(map("rec_url", "")));
        on("/upay/cashier", r -> {   // the web-pay stand-in: the cashier page answers that the order is unpaid
            for (User u : users.values()) {
                for (Map<String, Object> o : u.orders) {
                    if (o.get("order_id").equals(r.param("order_id"))) return fail("订单未支付");
                }
            }
            return fail("订单不存在");
        });
        on("/recharge/coupons_list", r -> {
            if (r.user == null) return noLogin();
            List<Object> out = new ArrayList<>();
            for (Coupon c : r.user.coupons) {
                if (couponStatus(c) == r.intParam("status", 1)) out.add(map("id", c.id, "title", "充值优惠券",
                        "price", c.price, "using_price", c.usingPrice, "end_time", c.endTime,
                        "expire_desc", "有效期至" + day(c.endTime),
                        "detail", "订单满" + c.usingPrice + "元可用，充值书币或开通会员时抵扣",
                        "status", couponStatus(c)));
            }
            return ok(page(out, r.intParam("page_index", 1), r.intParam("page_num", 20)));
        });
        on("/recharge/user_coupons_number", r -> {
            if (r.user == null) return noLogin();
            int n = 0;
            for (Coupon c : r.user.coupons) if (couponStatus(c) == 1) n++;
            return ok(map("total_number", n));
        });
        on("/recharge/new_uoupons_info", r -> {
            if (r.user == null) return noLogin();
            Coupon c = coupon(r.user, r.intParam("coupons_id", 0));
            return c == null ? fail("优惠券不存在")
                    : ok(map("c_title", "充值优惠券", "price", c.price, "effective_time", "有效期至" + day(c.endTime)));
        });

        // feedback
        on("/public/insertuserfeedback", r -> {
            if (r.param("content").trim().isEmpty()) return fail("反馈内容不能为空");
            feedbacks.add(map("uid", r.user == null ? 0 : r.user.uid, "content", r.param("content"), "contact", r.param("contact"),
                    "novels_id", r.intParam("novels_id", 0), "chapters_id", r.intParam("chapters_id", 0), "filepath", r.param("filepath"),
                    "create_at", now()));
            return ok(null);
        });
        on("/app/read/feedback", r -> {
            feedbacks.add(map("uid", r.user == null ? 0 : r.user.uid, "report", r.body, "create_at", now()));
            return map("code", 200, "message", "ok");
        });
        on("/public/feedback_list", r -> {
            if (r.user == null) return noLogin();
            List<Object> mine = new ArrayList<>();
            for (int i = feedbacks.size() - 1; i >= 0; i--) {
                Map<String, Object> f = feedbacks.get(i);
                if (f.get("uid").equals(r.user.uid) && f.containsKey("content")) {
                    mine.add(map("content", f.get("content"), "create_at", f.get("create_at"), "reply", "", "reply_at", 0,
                            "service_avatar", "", "user_avatar", r.user.avatar));
                }
            }
            return ok(map("list", page(mine, r.intParam("page_index", 1), 10), "total_page", Math.max(1, (mine.size() + 9) / 10)));
        });

        // comments (code 200)
        on("/app/comment/hotCommnet", r -> {
            List<Comment> list = bookComments(r.intParam("book_id", 0), 0);
            list.sort((a, b) -> b.agreeNum - a.agreeNum);
            return map("code", 200, "rows", commentRows(page(list, 1, 10), r.user));
        });
        on("/app/comment/newsCommnet", r -> map("code", 200,
                "rows", commentRows(page(bookComments(r.intParam("book_id", 0), r.intParam("cid", 0)), 1, 10), r.user)));
        on("/app/comment/agree", r -> {
            Comment c = comment(r.intParam("cid", 0));
            if (r.user == null) return map("code", 401, "message", "请先登录");
            if (c == null) return map("code", 404, "message", "评论不存在");
            if (c.agreedBy.add(r.user.uid)) c.agreeNum++;
            return map("code", 200, "message", "ok");
        });
        on("/app/comment/postComment", r -> {
            User u = r.user;
            if (u == null) return map("code", 401, "message", "请先登录");
            String text = r.param("content").trim();
            if (text.isEmpty()) return map("code", 400, "message", "评论内容不能为空");
            if (!books.containsKey(r.intParam("book_id", 0))) return map("code", 404, "message", "书籍不存在");
            if (r.intParam("cid", 0) != 0) {   // a reply to comment cid, to the user uid
                Comment c = comment(r.intParam("cid", 0));
                if (c == null) return map("code", 404, "message", "评论不存在");
                User to = users.get((long) r.intParam("uid", 0));
                c.sub.add(map("user_id", u.uid, "nickname", u.nickname, "be_nickname", to == null ? c.nickname : to.nickname,
                        "content", text));
            } else {
                Comment c = new Comment();
                c.id = nextId++;
                c.bookId = r.intParam("book_id", 0);
                c.uid = u.uid;
                c.nickname = u.nickname;
                c.content = text;
                c.star = r.intParam("star", 5);
                c.createAt = day(now());
                comments.add(c);
            }
            return map("code", 200, "message", "ok");
        });

        // log collector: accept and record
        for (String path : new String[]{"/collect_log/action/user_action", "/collect_log/action/online_time",
                "/collect_log/action/search", "/collect_log/action/book_action", "/collect_log/action/chapter_info",
                "/collect_log/action/book_error", "/collect_log/ad/ad_info", "/collect_log/action/recharge",
                "/collect_log/user/device_info", "/collect_log/action/oper_book", "/collect_log/action/click",
                "/cheating_log/cheating/cheating_info"}) {
            on(path, this::record);
        }
    }

    private Object record(Req r) {
        logs.add(map("path", r.path, "uid", r.user == null ? 0 : r.user.uid, "params", new HashMap<>(r.params)));
        return ok(null);
    }

    private Object orderStatus(Req r) {
        if (r.user == null) return noLogin();
        for (Map<String, Object> o : r.user.orders) {
            if (o.get("order_id").equals(r.param("order_id"))) {
                Map<String, Object> m = fail("订单未支付");
                m.put("result", map("order_status", o.get("order_status"), "product_id", o.get("product_id"),
                        "product_type", o.get("product_type")));
                return m;
            }
        }
        return fail("订单不存在");
    }

    private static Coupon coupon(User u, int id) {
        for (Coupon c : u.coupons) if (c.id == id) return c;
        return null;
    }

    /** 1 unused, 0 expired; a coupon is used (3) once an order carrying it is paid, and orders stay unpaid here. */
    private static int couponStatus(Coupon c) {
        return c.endTime > now() ? 1 : 0;
    }

    /** An order as utils/ThirdInfoUtils decrypts it: AES/ECB/PKCS5 under the key it passes, in Base64. */
    private static String encrypt(String order) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PAY_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(order.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /* ---------------------------------------------- shapes ---------------------------------------------- */

    private Map<String, Object> book(SeedBook b, User u, boolean detail) {
        int words = 0;
        for (SeedChapter c : b.chapters) words += c.text.length();
        Map<String, Object> m = map("book_id", b.book_id, "book_name", b.book_name, "author_name", b.author_name,
                "book_brief", b.book_brief, "book_cover", "", "banner_pic", "", "banner_url", "",
                "category_id", b.category_id, "category_name", types.get(b.category_id).type_name,
                "category_category", b.category_category, "pay_type", b.pay_type, "book_hot_num", b.book_hot_num,
                "chapter_count", b.chapters.size(), "chapter_new_name", b.chapters.get(b.chapters.size() - 1).name,
                "source_id", 1, "source_status", 1, "book_from_id", 1, "book_is_action", b.finished,
                "is_recommend", 0, "update_time", (int) (startSecs - 3600L * b.book_id), "word_price", b.chapter_price,
                "total_price", total(b), "discount_total_price", discountTotal(b), "book_word_num", words,
                "book_read_num", b.read_num, "chapter_list", "", "expire_time", 0, "jump_id", 3, "type_id", 0,
                "has_new", 0, "last_chapter", 0, "read_time", 0);
        if (detail) {
            m.put("chapters", catalog(b, 3));
            m.put("chapter_list", gson.toJson(catalog(b, b.chapters.size())));
            Set<Integer> bought = u == null ? null : u.bought.get(b.book_id);
            m.put("user_book_chapter_list", map("chapter_sets", bought == null ? "" : join(bought), "asset_type", 1));
        }
        return m;
    }

    private List<Object> books(List<SeedBook> list, User u) {
        List<Object> out = new ArrayList<>();
        for (SeedBook b : list) out.add(book(b, u, false));
        return out;
    }

    /** The seeded banners of a place (1: the bookstore's focus module, 2: Mine's share picture). */
    private List<Object> banners(int type, Req r) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : seed.banners) {
            if (e.getAsJsonObject().get("type").getAsInt() == type) out.add(picture(e.deepCopy().getAsJsonObject(), "banner_pic", r));
        }
        return out;
    }

    /** The item with its field naming a picture beside the seed turned into that picture's address on the host the request came to. */
    private static JsonObject picture(JsonObject item, String field, Req r) {
        String name = item.get(field).getAsString();
        if (!name.isEmpty()) item.addProperty(field, "http://" + r.host + "/pics/" + name);
        return item;
    }

    private List<Object> catalog(SeedBook b, int count) {
        List<Object> out = new ArrayList<>();
        for (int id = 1; id <= Math.min(count, b.chapters.size()); id++) {
            out.add(map("_id", id, "index", id, "chapter_name", b.chapters.get(id - 1).name, "chapter_level", 1));
        }
        return out;
    }

    /** A chapter's text and price; the text only when the user may read it (pay_status 0). */
    private Map<String, Object> chapter(SeedBook b, int id, User u) {
        SeedChapter c = b.chapters.get(id - 1);
        boolean paid = b.pay_type != 0 && id > b.book_hot_num;
        boolean open = readable(b, id, u);
        return map("book_id", b.book_id, "chapter_id", id, "index", id, "name", c.name, "chapter_name", c.name,
                "content", open ? c.text : "", "word_num", c.text.length(), "pay_status", open ? 0 : 1,
                "pay_type", paid ? b.pay_type : 0, "price", paid ? chapterPrice(b, u) : 0,
                "orig_price", paid ? b.chapter_price : 0);
    }

    private boolean readable(SeedBook b, int id, User u) {
        if (b.pay_type == 0 || id <= b.book_hot_num) return true;
        if (u == null) return false;
        Set<Integer> set = u.bought.get(b.book_id);
        return set != null && set.contains(id) || b.pay_type == 1 && vip(u) == 1;
    }

    private int chapterPrice(SeedBook b, User u) {
        return b.pay_type == 2 && u != null && vip(u) == 1 ? b.chapter_price * discount() / 10 : b.chapter_price;
    }

    private int total(SeedBook b) {
        return b.pay_type == 0 ? 0 : b.chapter_price * Math.max(0, b.chapters.size() - b.book_hot_num);
    }

    private int discountTotal(SeedBook b) {
        return total(b) * discount() / 10;
    }

    private int discount() {
        return seed.sys_conf.get("vip_book_discount").getAsInt();
    }

    private Map<String, Object> loginInfo(User u, int registered) {
        return map("token", u.token, "is_device", u.isDevice, "platform_type", u.platformType,
                "is_register", registered, "login_type", 1);
    }

    private Map<String, Object> userInfo(User u) {
        return map("uid", u.uid, "user_number", String.valueOf(u.uid), "nickname", u.nickname, "avatar", u.avatar,
                "signature", u.signature, "mobile", u.mobile, "is_vip", vip(u), "vip_effective_time", u.vipEnd,
                "vip_expire_time", u.vipEnd == 0 ? "" : day(u.vipEnd), "channel_id", u.channelId,
                "rmd_code", u.rmdCode, "sign", "0", "book_balance", u.coins);
    }

    private Map<String, Object> signInfo() {
        return map("is_sign", 0, "coin", seed.sign_coin);
    }

    private List<Object> hotWords() {
        List<Object> out = new ArrayList<>();
        for (int id : seed.hot_book_ids) out.add(word(books.get(id).book_name, id, books.get(id).author_name));
        return out;
    }

    private Map<String, Object> word(String name, int bookId, String author) {
        return map("name", name, "book_id", bookId, "author_name", author);
    }

    private Map<String, Object> channelBean(SeedChannel c) {
        return map("channel_id", c.channel_id, "channel_name", c.channel_name, "statistics_id", "channel_" + c.channel_id);
    }

    private List<Object> commentRows(List<Comment> list, User u) {
        List<Object> out = new ArrayList<>();
        for (Comment c : list) {
            User by = users.get(c.uid);
            out.add(map("id", c.id, "user_id", c.uid, "nickname", by == null ? c.nickname : by.nickname,
                    "avatar", by == null ? "" : by.avatar, "content", c.content, "create_at", c.createAt,
                    "agree_num", c.agreeNum, "is_agree", u != null && c.agreedBy.contains(u.uid) ? 1 : 0,
                    "star", c.star, "sub", c.sub));
        }
        return out;
    }

    /* ---------------------------------------------- state helpers ---------------------------------------------- */

    private User newUser(Req r) {
        User u = new User();
        u.uid = nextUid++;
        u.nickname = "书友" + u.uid;
        u.rmdCode = Long.toString(u.uid * 7919L, 36).toUpperCase(Locale.ROOT);
        u.channelId = r.param("channel");
        token(u);
        users.put(u.uid, u);
        return u;
    }

    private void token(User u) {
        u.token = Long.toHexString(random.nextLong() | 1L << 62) + Long.toHexString(u.uid);
        tokens.put(u.token, u);
    }

    private int vip(User u) {
        return u.vipEnd > now() ? 1 : 0;
    }

    private long freeTime(User u) {
        return Math.max(0, u.freeTimeEnd - now());
    }

    /** The user, with the daily counters begun anew when a new day has come. */
    private User today(User u) {
        String d = day(now());
        if (!d.equals(u.day)) {
            u.day = d;
            u.readSecs = u.readCredits = u.readTiers = u.dayShakes = 0;
        }
        return u;
    }

    /** Adds a row to the user's points ledger: earned (user_type 1) or spent (2); read marks a reading reward. */
    private void ledger(User u, int userType, String title, int points, boolean read) {
        long t = now();
        u.points.add(map("title", title, "coin", points, "k_coin", points, "create_time", time(t), "created_at", t,
                "user_type", userType, "read", read));
    }

    /** The user's ledger rows of one user_type (only the reading rewards if readOnly), newest first. */
    private List<Map<String, Object>> entries(User u, int userType, boolean readOnly) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : u.points) {
            if (e.get("user_type").equals(userType) && (!readOnly || (Boolean) e.get("read"))) out.add(0, e);
        }
        return out;
    }

    /** The points of the rows, all or only today's. */
    private static int sum(List<Map<String, Object>> rows, boolean todayOnly) {
        int n = 0;
        for (Map<String, Object> e : rows) {
            if (!todayOnly || day((Long) e.get("created_at")).equals(day(now()))) n += (Integer) e.get("coin");
        }
        return n;
    }

    private int balance(User u) {
        return sum(entries(u, 1, false), false) - sum(entries(u, 2, false), false);
    }

    private List<Integer> myChannels(User u) {
        if (u != null && u.channels != null) return u.channels;
        List<Integer> ids = new ArrayList<>();
        for (SeedChannel c : seed.channels) if (c.is_default) ids.add(c.channel_id);
        return ids;
    }

    private SeedChannel channel(int id) {
        for (SeedChannel c : seed.channels) if (c.channel_id == id) return c;
        return null;
    }

    /** Books of a category (by category_id), a rank (by gender, ordered) or a block (as listed). */
    private List<SeedBook> typeBooks(SeedType t) {
        List<SeedBook> out = new ArrayList<>();
        if (t.kind == 3) {
            for (int id : t.book_ids) out.add(books.get(id));
        } else {
            for (SeedBook b : byReadNum(0)) {
                boolean in = t.kind == 1 ? b.category_id == t.type_id
                        : (b.category_category == 1) == (t.gender == 1) && (!"finished".equals(t.order) || b.finished);
                if (in) out.add(b);
            }
        }
        return out;
    }

    private List<SeedBook> byReadNum(int except) {
        List<SeedBook> out = new ArrayList<>();
        for (SeedBook b : books.values()) if (b.book_id != except) out.add(b);
        out.sort((a, b) -> b.read_num - a.read_num);
        return out;
    }

    private List<SeedBook> search(String kw) {
        List<SeedBook> out = new ArrayList<>();
        if (kw.isEmpty()) return out;
        for (SeedBook b : books.values()) if (b.book_name.contains(kw) || b.author_name.contains(kw)) out.add(b);
        return out;
    }

    private List<Comment> bookComments(int bookId, int beforeId) {
        List<Comment> out = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.bookId == bookId && (beforeId == 0 || c.id < beforeId)) out.add(c);
        }
        return out;
    }

    private Comment comment(int id) {
        for (Comment c : comments) if (c.id == id) return c;
        return null;
    }

    private static <T> List<T> page(List<T> list, int pn, int size) {
        int from = Math.max(0, (pn - 1) * size);
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /**
     * A window of count items that moves on with each page and wraps around ("换一换"): page pn starts pn windows
     * on (pn items on when the whole list fits one window), so each press shows other books than the first ones.
     */
    private static <T> List<T> rotate(List<T> list, int pn, int count) {
        List<T> out = new ArrayList<>();
        int start = pn * (list.size() > count ? count : 1);
        for (int i = 0; i < Math.min(count, list.size()); i++) out.add(list.get((start + i) % list.size()));
        return out;
    }

    private static List<Integer> ints(String s) {
        List<Integer> out = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(s);
        while (m.find()) out.add(Integer.parseInt(m.group()));
        return out;
    }

    private static String join(Iterable<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(sb.length() == 0 ? "" : ",").append(id);
        return sb.toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String day(long secs) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(secs * 1000));
    }

    private static String time(long secs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(secs * 1000));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static List<Object> list(Object... items) {
        List<Object> out = new ArrayList<>();
        Collections.addAll(out, items);
        return out;
    }

    static Map<String, Object> ok(Object result) {
        Map<String, Object> m = map("code", OK, "message", "ok");
        if (result != null) m.put("result", result);
        return m;
    }

    static Map<String, Object> fail(String message) {
        return map("code", FAIL, "message", message);
    }

    static Map<String, Object> noLogin() {
        return map("code", NO_LOGIN, "message", "请先登录");
    }

    /* ---------------------------------------------- HTTP ---------------------------------------------- */

    private void on(String path, Handler h) {
        routes.put(path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().getPath().trim();   // "/pay/order_list " is sent with its space
            r.host = ex.getRequestHeaders().getFirst("Host");
            ByteArrayOutputStream buf = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            parse(ex.getRequestURI().getRawQuery(), r.params);
            if (type.startsWith("application/x-www-form-urlencoded")) parse(buf.toString("UTF-8"), r.params);
            else if (type.startsWith("application/json")) r.body = buf.toString("UTF-8");
            else if (type.startsWith("multipart/form-data")) files(buf.toString("ISO-8859-1"), type.substring(type.indexOf("boundary=") + 9), r.files);
            Handler h = routes.get(r.path);
            Object answer;
            synchronized (this) {
                String token = ex.getRequestHeaders().getFirst("token");
                r.user = tokens.get(token != null ? token : r.param("token"));
                if (h == null) {
                    status = 404;
                    answer = map("code", 404, "message", "not found: " + r.path);
                } else {
                    answer = h.handle(r);
                }
            }
            out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            LOG.warning("request failed: " + ex.getRequestURI() + ": " + e);
            status = 500;
            out = gson.toJson(map("code", 500, "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** GET /pics/NAME: the PNG picture NAME beside the seed. */
    private void servePicture(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/pics/".length());
        InputStream in = name.matches("\\w+\\.png") ? BookServer.class.getResourceAsStream(name) : null;
        ByteArrayOutputStream out = in == null ? new ByteArrayOutputStream() : readAll(in);
        ex.getResponseHeaders().set("Content-Type", in == null ? "text/plain" : "image/png");
        ex.sendResponseHeaders(in == null ? 404 : 200, out.size());
        try (OutputStream os = ex.getResponseBody()) {
            out.writeTo(os);
        }
    }

    private static ByteArrayOutputStream readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf;
    }

    private static void parse(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The file parts of a multipart body by field name, their bytes as sent. */
    private static void files(String body, String boundary, Map<String, byte[]> into) {
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("name=\"([^\"]*)\"; filename=").matcher(part);
            if (head > 0 && m.find() && m.start() < head) {
                into.put(m.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }

    /* ---------------------------------------------- for tests and the start command ---------------------------------------------- */

    public BookServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.createContext("/pics/", this::servePicture);
        http.start();
        LOG.info("listening on " + baseUrl());
        return this;
    }

    public BookServer start() throws IOException {
        return start(DEFAULT_PORT);
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The last captcha issued for a phone number and not yet used, or null. */
    public synchronized String captcha(String mobile) {
        return captchas.get(mobile);
    }

    /** The user a token belongs to, or 0. */
    public synchronized long uidOf(String token) {
        User u = tokens.get(token);
        return u == null ? 0 : u.uid;
    }

    /** The phone account of a number, or 0. */
    public synchronized long uidByMobile(String mobile) {
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u.uid;
        return 0;
    }

    public synchronized void grantCoins(long uid, int coins) {
        user(uid).coins += coins;
    }

    /** Makes the user a VIP for the given days from now. */
    public synchronized void grantVip(long uid, int days) {
        user(uid).vipEnd = now() + days * 86400L;
    }

    public void grantVip(long uid) {
        grantVip(uid, 30);
    }

    /** Makes a gift code that redeems for the given points, once per user. */
    public synchronized void addGiftCode(String code, int points) {
        giftCodes.put(code, points);
    }

    /** Spends the user's points as the points mall (a web page, not served here) does. */
    public synchronized void spendPoints(long uid, String title, int points) {
        ledger(user(uid), 2, title, points, false);
    }

    /** The user's points (积分) balance; points are never coins. */
    public synchronized int points(long uid) {
        return balance(user(uid));
    }

    public synchronized int coins(long uid) {
        return user(uid).coins;
    }

    public synchronized boolean isVip(long uid) {
        return vip(user(uid)) == 1;
    }

    public synchronized List<Integer> shelf(long uid) {
        return new ArrayList<>(user(uid).shelf);
    }

    /** Book ids in the user's read history, newest first. */
    public synchronized List<Integer> history(long uid) {
        List<Integer> ids = new ArrayList<>(user(uid).history.keySet());
        Collections.reverse(ids);
        return ids;
    }

    /** The user's orders, each with order_id, product_id, product_type, price, coupons_id and order_status (0: unpaid). */
    public synchronized List<Map<String, Object>> orders(long uid) {
        return new ArrayList<>(user(uid).orders);
    }

    /** Gives the user a coupon of price yuan off an order of at least usingPrice yuan, for days from now; returns its id. */
    public synchronized int grantCoupon(long uid, int price, int usingPrice, int days) {
        Coupon c = new Coupon();
        c.id = nextId++;
        c.price = price;
        c.usingPrice = usingPrice;
        c.endTime = now() + days * 86400L;
        user(uid).coupons.add(c);
        return c.id;
    }

    /** Chapter ids the user bought in a book. */
    public synchronized List<Integer> bought(long uid, int bookId) {
        Set<Integer> set = user(uid).bought.get(bookId);
        return set == null ? new ArrayList<Integer>() : new ArrayList<>(set);
    }

    /** Every feedback received: uid, content, contact, ... or report (the JSON body of a chapter report). */
    public synchronized List<Map<String, Object>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** A book's comments, newest first: "nickname: content" with replies as "  nickname -> be_nickname: content". */
    public synchronized List<String> comments(int bookId) {
        List<String> out = new ArrayList<>();
        for (Comment c : bookComments(bookId, 0)) {
            User by = users.get(c.uid);
            out.add((by == null ? c.nickname : by.nickname) + ": " + c.content);
            for (Map<String, Object> s : c.sub) out.add("  " + s.get("nickname") + " -> " + s.get("be_nickname") + ": " + s.get("content"));
        }
        return out;
    }

    /** The bytes of an uploaded image under the path /upload/upheadimg returned, or null. */
    public synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    /** Log-collector calls and chapter-read records, each with path, uid and params. */
    public synchronized List<Map<String, Object>> logs() {
        return new ArrayList<>(logs);
    }

    private User user(long uid) {
        User u = users.get(uid);
        if (u == null) throw new IllegalArgumentException("no user " + uid);
        return u;
    }
}
