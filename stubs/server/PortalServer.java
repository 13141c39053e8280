/*
 * Stand-in for the portal server, which can't be had: a small working replacement of its mobile
 * JSON API, JDK only, with its own seed data held in memory (lost when it stops). Run it with
 *
 *     java -Dfile.encoding=UTF-8 stubs/server/PortalServer.java <port>
 *
 * from the project's root, and set the app's JVM proxy properties (https.proxyHost=127.0.0.1,
 * https.proxyPort=<port>) and trust store (javax.net.ssl.trustStore=stubs/server/portal.p12,
 * password changeit): the port takes each CONNECT tunnel to one HTTPS server, whose certificate
 * (portal.p12) names every host the app calls, and every request is answered by the last segment
 * of its path under /api/mobile/ (case ignored), whatever the host. Parameters come from the
 * query, a form body or a JSON body. Replies are {"Type": "1"|"0"|"401", "Message", "Data"}; the
 * user's own data asks for a known sign (header ASPXAUTH, handed out by ValidateUser), else Type
 * "401". Article and notice addresses and H5 course pages (/h5/<CourseId>/...) answer a plain
 * HTML page.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalServer {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String HOST = "https://portal.example/";

    // ---------- seed data ----------
    /** login|password|name|credit earned before the courses here|unit */
    static final String USERS = """
            zhangsan|123456|张三|10|中山市财政局
            lisi|123456|李四|6.5|中山市教育局
            wangwu|123456|王五|8|中山市财政局
            zhaoliu|123456|赵六|3|中山市卫生健康局
            """;
    /** ChannelId|ChannelName|ParentId|ChannelCode */
    static final String CHANNELS = """
            1|政策法规|0|01
            2|业务技能|0|02
            3|综合素养|0|03
            4|财务会计|2|0201
            """;
    /** CourseId|name|type|channel|teacher|credit|minutes|required|recommended|created|nodes (id:name,...) */
    static final String COURSES = """
            1|学习贯彻党的二十大精神|Mp4|1|李明|2|45|1|1|2024-05-20 09:00:00|
            2|公文写作实务|JYAicc|2|王芳|1.5|30|1|1|2024-05-18 10:00:00|21:第一章 公文概述,22:第二章 通知与通报,23:第三章 请示与报告
            3|数字政府建设|h5|3|陈刚|1|20|0|1|2024-05-16 14:00:00|
            4|政府会计制度解读|Mp4|4|刘洋|2|60|1|0|2024-05-12 09:30:00|
            5|安全生产法解读|JYAicc|1|赵敏|1|25|0|1|2024-05-10 15:00:00|51:第一节 总则,52:第二节 生产经营单位的安全生产保障
            6|心理健康与压力管理|Mp4|3|孙丽|1|40|0|1|2024-05-08 11:00:00|
            7|保密工作常识|h5|1|周强|0.5|15|1|0|2024-05-06 16:00:00|
            8|预算绩效管理|Mp4|4|吴静|1.5|50|0|0|2024-05-03 09:00:00|
            9|政务礼仪|Mp4|3|郑洁|1|35|0|0|2024-04-28 10:30:00|
            10|行政复议法|JYAicc|1|黄海|1|30|0|0|2024-04-25 14:30:00|101:第一讲 受案范围,102:第二讲 审理程序
            11|沟通与协调能力|Mp4|3|林峰|1|45|0|0|2024-04-20 09:00:00|
            12|办公软件应用|h5|2|何静|0.5|20|0|0|2024-04-18 15:30:00|
            """;
    /** Name|Url (every kind the app routes) */
    static final String LINKS = """
            学习贯彻党的二十大精神|Article/Details/1
            新闻资讯|Article/Index/2
            公文写作实务|Course/Details/2
            业务技能课程|Course/Index/2
            论语|Book/Details/1
            电子书库|Book/Index
            """;
    /** ChannelId|ChannelName */
    static final String ARTICLE_CHANNELS = """
            1|工作动态
            2|政策解读
            3|学习园地
            """;
    /** ArticleId|channel|Title|date|content */
    static final String ARTICLES = """
            1|1|全市干部网络学院春季学期开学|2024-05-20 08:00:00|春季学期共开设课程一百余门，请各单位组织学员按时完成学习。
            2|2|《安全生产法》修订要点解读|2024-05-15 09:00:00|新法明确了生产经营单位主要负责人的安全生产责任。
            3|2|政府会计制度改革答问|2024-05-10 10:00:00|政府会计由预算会计和财务会计构成，实行双功能、双基础、双报告。
            4|3|如何写好一份请示|2024-05-05 11:00:00|请示应当一文一事，只写一个主送机关。
            5|1|学分认定办法公布|2024-04-30 15:00:00|完成课程学习后自动认定学分，可在我的课程查看进度。
            """;
    /** Id|Title|date|content */
    static final String NOTICES = """
            1|关于开展2024年度网络学习的通知|2024-05-18 09:00:00|各单位学员须在年底前修满规定学分。
            2|系统维护通知|2024-05-12 18:00:00|本周六晚系统维护，届时暂停访问。
            """;
    /** BookTypeId|BookTypeName|ParentId (-1 at the top) */
    static final String BOOK_SORTS = """
            1|经典国学|-1
            2|政治理论|-1
            3|儒家|1
            4|道家|1
            """;
    /** BookNameId|BookName|AutoName|BookTypeId|chapters */
    static final String BOOKS = """
            1|论语|孔子弟子|3|学而第一,为政第二,八佾第三
            2|道德经|老子|4|道经,德经
            3|孟子|孟子|3|梁惠王上,梁惠王下
            4|共产党宣言|马克思 恩格斯|2|资产者和无产者,无产者和共产党人
            5|实践论|毛泽东|2|认识对实践的依赖关系,认识的发展过程
            """;
    /** ExamId|ExamName */
    static final String EXAMS = """
            1|2024年度政策法规测试
            2|公文写作能力测试
            """;
    /** ExamId|QuestionId|type|question|options (flag:title;...) */
    static final String QUESTIONS = """
            1|11|1|《安全生产法》适用于所有生产经营单位。|A:正确;B:错误
            1|12|2|公文的标题一般由哪几部分组成？|A:发文机关、事由、文种;B:发文机关、文号;C:事由、日期;D:文种、日期
            1|13|3|下列属于法定公文文种的有|A:通知;B:请示;C:简报;D:报告
            1|14|4|简述行政复议的受案范围。|
            1|15|5|党的二十大报告提出，[@]是全面建设社会主义现代化国家的首要任务，[@]是第一要务。|
            2|21|2|请示应当|A:一文一事;B:一文多事;C:多头主送;D:抄送下级
            2|22|1|报告中可以夹带请示事项。|A:正确;B:错误
            """;

    static final class Course {
        String id, name, type, channel, teacher, credit, created;
        int minutes;
        boolean required, recommended;
        final List<String[]> nodes = new ArrayList<>();
        final List<Map<String, Object>> comments = new ArrayList<>();
    }

    static final class Study {
        boolean selected;
        int seconds;
        final Map<String, String> nodes = new HashMap<>();
        LocalDateTime last;
    }

    static final class Student {
        String login, password, name, unit;
        double credit;
        final Map<String, Study> studies = new LinkedHashMap<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
        final Set<Object> read = new HashSet<>();
        final Map<String, List<Map<String, Object>>> signDays = new HashMap<>();
        /** ExamId -> the answers last handed in */
        final Map<String, List<?>> exams = new HashMap<>();
    }

    static final Map<String, Student> users = new LinkedHashMap<>();
    /** sign handed out at login -> its user */
    static final Map<String, Student> sessions = new HashMap<>();
    static final Map<String, String[]> channels = new LinkedHashMap<>();
    static final Map<String, Course> courses = new LinkedHashMap<>();

    static List<String[]> rows(String table) {
        List<String[]> rows = new ArrayList<>();
        for (String line : table.strip().split("\n")) {
            rows.add(line.strip().split("\\|", -1));
        }
        return rows;
    }

    static String[] row(String table, String id) {
        for (String[] r : rows(table)) {
            if (r[0].equals(id)) return r;
        }
        return null;
    }

    static void seed() {
        for (String[] r : rows(USERS)) {
            Student u = new Student();
            u.login = r[0];
            u.password = r[1];
            u.name = r[2];
            u.credit = Double.parseDouble(r[3]);
            u.unit = r[4];
            users.put(u.login, u);
        }
        for (String[] r : rows(CHANNELS)) channels.put(r[0], r);
        for (String[] r : rows(COURSES)) {
            Course c = new Course();
            c.id = r[0];
            c.name = r[1];
            c.type = r[2];
            c.channel = r[3];
            c.teacher = r[4];
            c.credit = r[5];
            c.minutes = Integer.parseInt(r[6]);
            c.required = r[7].equals("1");
            c.recommended = r[8].equals("1");
            c.created = r[9];
            for (String n : r[10].isEmpty() ? new String[0] : r[10].split(",")) c.nodes.add(n.split(":"));
            courses.put(c.id, c);
        }
        comment("1", "李四", "讲得很透彻，受益匪浅。", 5, "2024-05-21 10:00:00");
        comment("1", "王五", "内容丰富。", 4, "2024-05-22 15:30:00");
        comment("2", "赵六", "例子很实用。", 5, "2024-05-19 09:12:00");
        Student z = users.get("zhangsan");
        study(z, "1", true, 810, "", "2024-05-21 20:00:00");
        study(z, "2", true, 0, "21", "2024-05-20 21:00:00");
        study(z, "6", true, 2400, "", "2024-05-12 19:00:00");
        study(z, "4", true, 600, "", "2024-05-11 19:00:00");
        String[] seen = {"3", "5", "7", "8", "9", "11"};
        for (int i = 0; i < seen.length; i++) study(z, seen[i], false, 300, "", "2024-05-0" + (i + 1) + " 20:00:00");
        study(users.get("lisi"), "1", true, 2700, "", "2024-05-21 09:00:00");
        study(users.get("wangwu"), "2", true, 0, "21,22,23", "2024-05-20 10:00:00");
        for (Student u : users.values()) {
            u.messages.add(message("2", "新课上线：公文写作实务", "Course", "2024-05-18 10:00:00"));
            u.messages.add(message("1", "关于开展2024年度网络学习的通知", "Notice", "2024-05-18 09:00:00"));
            u.messages.add(message("2", "系统维护通知", "Notice", "2024-05-12 18:00:00"));
            // 培训班 1：每天四次签到，1 已签，0 未签
            List<Map<String, Object>> days = new ArrayList<>();
            String[] flags = {"1111", "1101", "1011", "0111", "1111"};
            for (int d = 0; d < flags.length; d++) {
                Map<String, Object> day = o("SignInDate", "2024-05-" + (10 + d) + " 08:30:00");
                String[] keys = {"AmSignIn", "AmSignOut", "PmSignIn", "PmSignOut"};
                for (int k = 0; k < 4; k++) day.put(keys[k], o("SignFlag", "" + (flags[d].charAt(k) == '1')));
                days.add(0, day);
            }
            u.signDays.put("1", days);
        }
    }

    static void comment(String courseId, String user, String text, int star, String time) {
        courses.get(courseId).comments.add(0, o("UserName", user, "CommentComtent", text, "Star", star, "Createtime", time));
    }

    static void study(Student u, String courseId, boolean selected, int seconds, String done, String time) {
        Study s = studyOf(u, courseId);
        s.selected = selected;
        s.seconds = seconds;
        for (String n : done.isEmpty() ? new String[0] : done.split(",")) s.nodes.put(n, "C");
        s.last = LocalDateTime.parse(time, TIME);
    }

    static Study studyOf(Student u, String courseId) {
        return u.studies.computeIfAbsent(courseId, k -> new Study());
    }

    static Map<String, Object> message(String id, String title, String type, String time) {
        return o("Id", id, "Title", title, "Type", type, "Createdate", time);
    }

    // ---------- course state ----------
    static double progress(Course c, Study s) {
        if (s == null) return 0;
        if (!c.nodes.isEmpty()) {
            int done = 0;
            for (String[] n : c.nodes) if ("C".equals(s.nodes.get(n[0]))) done++;
            return 100.0 * done / c.nodes.size();
        }
        return Math.min(100, 100.0 * s.seconds / (c.minutes * 60));
    }

    static String totalCredit(Student u) {
        double total = u.credit;
        for (Map.Entry<String, Study> e : u.studies.entrySet()) {
            Course c = courses.get(e.getKey());
            if (progress(c, e.getValue()) >= 100) total += Double.parseDouble(c.credit);
        }
        return String.format("%.1f", total);
    }

    static Map<String, Object> courseJson(Course c, Student u) {
        Study s = u == null ? null : u.studies.get(c.id);
        double p = progress(c, s);
        String url = c.type.equals("h5") ? "h5/" + c.id + "/index.html" : HOST + "media/course" + c.id + ".mp4";
        List<Object> nodes = new ArrayList<>();
        for (String[] n : c.nodes) {
            nodes.add(o("NodeId", n[0], "NodeName", n[1], "Status", s == null ? "N" : s.nodes.getOrDefault(n[0], "N")));
        }
        return o("CourseId", c.id, "CourseName", c.name, "CourseType", c.type, "OnlineUrl", url,
                "CourseImg", HOST + "img/course" + c.id + ".png", "Credit", c.credit,
                "SelectFlag", p >= 100 ? "已完成" : s != null && s.selected ? "已选" : "未选",
                "TeacherName", c.teacher, "BrowseScore", String.format("%.1f", p), "Duration", "" + c.minutes,
                "Remainder", "" + (int) Math.ceil(c.minutes * (100 - p) / 100), "RequiredFlag", c.required ? "1" : "0",
                "ChannelId", c.channel, "CreateDate", c.created, "NodeList", nodes);
    }

    // ---------- HTTPS ----------
    public static void main(String[] args) throws Exception {
        seed();
        int port = Integer.parseInt(args.length > 0 ? args[0] : "8090");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of("stubs/server/portal.p12"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", PortalServer::handle);
        server.start();
        ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("Portal stand-in on 127.0.0.1:" + port + " (seed user zhangsan / 123456)");
        while (true) {
            Socket client = proxy.accept();
            new Thread(() -> tunnel(client, server.getAddress().getPort())).start();
        }
    }

    /** The proxy's side: answers a CONNECT, then carries the bytes both ways to the HTTPS server. */
    static void tunnel(Socket client, int httpsPort) {
        try (client; Socket server = new Socket(InetAddress.getLoopbackAddress(), httpsPort)) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes());
                return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(server.getOutputStream());
                    server.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            up.start();
            server.getInputStream().transferTo(client.getOutputStream());
            up.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            form(ex.getRequestURI().getRawQuery(), p);
            String in = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Object json = null;
            if (contentType.contains("json") && !in.isBlank()) {
                json = new Parser(in).value();
                if (json instanceof Map<?, ?> m) m.forEach((k, v) -> p.put("" + k, "" + v));
            } else {
                form(in, p);
            }
            String sign = ex.getRequestHeaders().getFirst("ASPXAUTH");
            Student u = sign == null ? null : sessions.get(sign);
            int at = path.toLowerCase().indexOf("/api/mobile/");
            if (at >= 0) {
                String api = path.substring(at + 12).toLowerCase();
                Object reply = api(api, p, json, sign, u);
                if (reply == null) {
                    status = 404;
                    reply = answer("0", "没有这个接口: " + api, null);
                }
                if (reply instanceof Html h) {
                    type = "text/html; charset=utf-8";
                    status = h.title() == null ? 404 : 200;
                    body = h.page();
                } else {
                    body = json(reply);
                }
            } else if (path.matches("/h5/\\d+/.*") && courses.containsKey(path.split("/")[2])) {
                Course c = courses.get(path.split("/")[2]);
                type = "text/html; charset=utf-8";
                body = new Html(c.name, "讲师：" + c.teacher + "　时长：" + c.minutes + "分钟",
                        "本课程为H5课程，共" + c.minutes + "分钟。").page();
            } else {
                status = 404;
                body = json(answer("0", "not found", null));
            }
        } catch (RuntimeException e) {
            status = 400;
            body = json(answer("0", "参数错误: " + e, null));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static Map<String, Object> answer(String type, String message, Object data) {
        return o("Type", type, "Message", message, "Data", data);
    }

    static Map<String, Object> ok(Object data) {
        return answer("1", "", data);
    }

    static Map<String, Object> fail(String message) {
        return answer("0", message, null);
    }

    /** One page of a list: Page/page from 1, Rows/pageCount per page (all when absent). */
    static Map<String, Object> page(List<?> all, Map<String, String> p) {
        int page = Math.max(1, num(p.getOrDefault("Page", "1"), 1));
        int rows = num(p.getOrDefault("Rows", p.getOrDefault("pageCount", "")), all.size());
        rows = Math.max(1, rows);
        int from = Math.min(all.size(), (page - 1) * rows);
        return o("TotalCount", all.size(), "List", all.subList(from, Math.min(all.size(), from + rows)));
    }

    static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static String param(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.equals("null") ? "" : v.trim();
    }

    /** Lists anyone may read; the user's own data (PRIVATE) needs a known sign. */
    static final Set<String> PUBLIC = Set.of("validateuser", "getlink", "getchannelinfolist",
            "getcourseinfolist", "getcoursedetail", "getcommentlist", "getbooksort", "getbookinfolist",
            "getbookchapterinfolist", "getrankinfolist", "getarticlechannelinfolist", "getarticleinfolist",
            "getarticledetail", "getnoticeinfolist", "getnoticeinfocontent");
    static final Set<String> PRIVATE = Set.of("getuserinfo", "loginout", "checkloginstatus",
            "getusercourseinfolist", "updateusercourse", "uploadtimenode", "syncuserstudydata", "gethistorycourse",
            "addcomment", "getmessagecenter", "getmessageunreadcount", "getclassusersignlist", "getexamlist", "getexam",
            "updateuserexam");

    static Object api(String api, Map<String, String> p, Object json, String sign, Student u) {
        if (!PUBLIC.contains(api) && !PRIVATE.contains(api)) return null;
        if (PRIVATE.contains(api) && u == null) return answer("401", "登录已过期，请重新登录", null);
        switch (api) {
            case "validateuser": {
                Student s = users.get(param(p, "UserName"));
                if (s == null || !s.password.equals(p.get("Password"))) return fail("用户名或密码错误");
                String newSign = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                sessions.put(newSign, s);
                return ok(o("Sign", newSign));
            }
            case "loginout":
                sessions.remove(sign);
                return ok(null);
            case "checkloginstatus":
                return ok(o("OnlineFlag", true));
            case "getuserinfo":
                return ok(o("UserName", u.name, "TotalCredit", totalCredit(u), "GroupName", u.unit));
            case "getlink": {
                List<Object> links = new ArrayList<>();
                int i = 0;
                for (String[] r : rows(LINKS)) {
                    links.add(o("Name", r[0], "Url", HOST + r[1], "Icon", HOST + "img/banner" + ++i + ".png"));
                }
                return ok(page(links, p).get("List"));
            }
            case "getchannelinfolist": {
                String parent = param(p, "ParentId");
                List<Object> list = new ArrayList<>();
                for (String[] c : channels.values()) {
                    if (parent.isEmpty() || c[2].equals(parent)) {
                        list.add(o("ChannelId", c[0], "ChannelName", c[1], "ParentId", c[2], "ChannelCode", c[3]));
                    }
                }
                return ok(page(list, p));
            }
            case "getcourseinfolist":
                return ok(page(courseList(p, u), p));
            case "getcoursedetail": {
                Course c = courses.get(param(p, "Id"));
                return c == null ? fail("课程不存在") : ok(courseJson(c, u));
            }
            case "getusercourseinfolist": {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, Study> e : u.studies.entrySet()) {
                    if (e.getValue().selected) list.add(courseJson(courses.get(e.getKey()), u));
                }
                return ok(page(list, p));
            }
            case "updateusercourse": {
                Course c = courses.get(param(p, "CourseId"));
                if (c == null) return fail("课程不存在");
                boolean add = !param(p, "addAndDel").equalsIgnoreCase("del");
                if (!add && progress(c, u.studies.get(c.id)) >= 100) return fail("当前课程已完成，不可删除");
                studyOf(u, c.id).selected = add;
                return answer("1", add ? "选课成功" : "已删除", courseJson(c, u));
            }
            case "uploadtimenode": {
                Course c = courses.get(param(p, "CourseId"));
                String t = param(p, "TimeNode");
                if (c == null || !t.matches("\\d{6}")) return fail("参数错误");
                int secs = Integer.parseInt(t.substring(0, 2)) * 3600 + Integer.parseInt(t.substring(2, 4)) * 60
                        + Integer.parseInt(t.substring(4));
                Study s = studyOf(u, c.id);
                s.seconds = Math.max(s.seconds, secs);
                s.last = LocalDateTime.now();
                return ok(o("BrowseScore", courseJson(c, u).get("BrowseScore")));
            }
            case "syncuserstudydata": {
                Course c = json instanceof Map<?, ?> m ? courses.get("" + m.get("courseId")) : null;
                if (c == null || !(((Map<?, ?>) json).get("Data") instanceof List<?> data)) return fail("参数错误");
                Study s = studyOf(u, c.id);
                for (Object item : data) {
                    Map<?, ?> n = (Map<?, ?>) item;
                    String id = "" + n.get("NodeId");
                    if (c.nodes.stream().noneMatch(x -> x[0].equals(id))) return fail("章节不存在: " + id);
                    if (!"C".equals(s.nodes.get(id))) s.nodes.put(id, "C".equalsIgnoreCase("" + n.get("Status")) ? "C" : "S");
                }
                s.last = LocalDateTime.now();
                return ok(o("BrowseScore", courseJson(c, u).get("BrowseScore")));
            }
            case "gethistorycourse": {
                List<Map.Entry<String, Study>> seen = new ArrayList<>();
                for (Map.Entry<String, Study> e : u.studies.entrySet()) if (e.getValue().last != null) seen.add(e);
                seen.sort((a, b) -> b.getValue().last.compareTo(a.getValue().last));
                List<Object> today = new ArrayList<>(), earlier = new ArrayList<>();
                for (Map.Entry<String, Study> e : seen) {
                    boolean isToday = e.getValue().last.toLocalDate().equals(LocalDate.now());
                    (isToday ? today : earlier).add(courseJson(courses.get(e.getKey()), u));
                }
                List<Object> sections = new ArrayList<>();
                if (!today.isEmpty()) sections.add(o("Tag", "今天", "CourseInfoList", today));
                if (!earlier.isEmpty()) sections.add(o("Tag", "更早", "CourseInfoList", earlier));
                return ok(sections);
            }
            case "getcommentlist": {
                Course c = courses.get(param(p, "objId"));
                return c == null ? fail("课程不存在") : ok(page(c.comments, p));
            }
            case "addcomment": {
                Course c = courses.get(param(p, "objId"));
                String text = param(p, "Content");
                int star = num(param(p, "Star"), 5);
                if (c == null) return fail("课程不存在");
                if (text.isEmpty()) return fail("评论内容不能为空");
                comment(c.id, u.name, text, Math.max(1, Math.min(5, star)), LocalDateTime.now().format(TIME));
                return answer("1", "评论成功", null);
            }
            case "getmessagecenter": {
                List<Object> list = new ArrayList<>(u.messages);
                Map<String, Object> page = page(list, p);
                for (Object m : (List<?>) page.get("List")) u.read.add(m);
                return ok(page);
            }
            case "getmessageunreadcount":
                return ok(o("UnreadCount", "" + u.messages.stream().filter(m -> !u.read.contains(m)).count()));
            case "getclassusersignlist": {
                List<Map<String, Object>> days = u.signDays.get(param(p, "ClassId"));
                return ok(page(days == null ? List.of() : days, p));
            }
            case "getrankinfolist": {
                Map<String, Double> totals = new LinkedHashMap<>();
                boolean byUnit = param(p, "RankType").equals("3");
                for (Student s : users.values()) {
                    totals.merge(byUnit ? s.unit : s.name, Double.parseDouble(totalCredit(s)), Double::sum);
                }
                List<Map.Entry<String, Double>> sorted = new ArrayList<>(totals.entrySet());
                sorted.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
                List<Object> list = new ArrayList<>();
                int limit = num(param(p, "TotalCount"), sorted.size());
                for (Map.Entry<String, Double> e : sorted.subList(0, Math.min(limit, sorted.size()))) {
                    list.add(o("Name", e.getKey(), "Credit", String.format("%.1f", e.getValue())));
                }
                return ok(o("TotalCount", list.size(), "List", list));
            }
            case "getarticlechannelinfolist": {
                List<Object> list = new ArrayList<>();
                for (String[] r : rows(ARTICLE_CHANNELS)) list.add(o("ChannelId", r[0], "ChannelName", r[1]));
                return ok(page(list, p));
            }
            case "getarticleinfolist": {
                String channel = param(p, "ChannelId"), key = param(p, "Keyword");
                List<Object> list = new ArrayList<>();
                for (String[] r : rows(ARTICLES)) {
                    if ((channel.isEmpty() || channel.equals(r[1])) && r[2].contains(key)) {
                        list.add(o("ArticleId", r[0], "ChannelId", r[1], "Title", r[2], "CreateDate", r[3]));
                    }
                }
                return ok(page(list, p));
            }
            case "getarticledetail": {
                String[] r = row(ARTICLES, param(p, "id"));
                return r == null ? new Html(null, null, null) : new Html(r[2], r[3], r[4]);
            }
            case "getnoticeinfolist": {
                List<Object> list = new ArrayList<>();
                for (String[] r : rows(NOTICES)) list.add(o("Id", r[0], "Title", r[1], "CreateDate", r[2]));
                return ok(page(list, p));
            }
            case "getnoticeinfocontent": {
                String[] r = row(NOTICES, param(p, "id"));
                return r == null ? new Html(null, null, null) : new Html(r[1], r[2], r[3]);
            }
            case "getbooksort": {
                List<Object> list = new ArrayList<>();
                for (String[] r : rows(BOOK_SORTS)) {
                    list.add(o("BookTypeId", Integer.parseInt(r[0]), "BookTypeName", r[1], "ParentId", Integer.parseInt(r[2])));
                }
                return ok(list);
            }
            case "getbookinfolist": {
                String type = param(p, "bookTypeId");
                List<Object> list = new ArrayList<>();
                for (String[] r : rows(BOOKS)) {
                    if ((type.isEmpty() || type.equals("0") || inSort(r[3], type)) && r[1].contains(param(p, "bookName"))) {
                        list.add(o("BookNameId", r[0], "BookName", r[1], "AutoName", r[2], "BookTypeId", r[3]));
                    }
                }
                return ok(page(list, p));
            }
            case "getbookchapterinfolist": {
                String[] r = row(BOOKS, param(p, "BookId"));
                if (r == null) return fail("图书不存在");
                List<Object> list = new ArrayList<>();
                String[] names = r[4].split(",");
                for (int i = 0; i < names.length; i++) list.add(o("ChapterId", r[0] + "0" + (i + 1), "ChapterName", names[i]));
                return ok(page(list, p));
            }
            case "getexamlist": {
                List<Object> list = new ArrayList<>();
                for (String[] r : rows(EXAMS)) list.add(o("ExamId", r[0], "ExamName", r[1]));
                return ok(list);
            }
            case "getexam": {
                String id = param(p, "ExamId");
                if (row(EXAMS, id) == null) return fail("考试不存在");
                List<Object> list = new ArrayList<>();
                for (String[] q : rows(QUESTIONS)) {
                    if (!q[0].equals(id)) continue;
                    List<Object> items = new ArrayList<>();
                    for (String item : q[4].isEmpty() ? new String[0] : q[4].split(";")) {
                        items.add(o("ThemeItemFlag", item.split(":")[0], "ThemeItemTitle", item.split(":")[1]));
                    }
                    list.add(o("QuestionId", q[1], "QuestionType", q[2], "QuestionName", q[3], "AnswerItemList", items));
                }
                return ok(list);
            }
            case "updateuserexam": {
                String id = param(p, "ExamId");
                if (row(EXAMS, id) == null) return fail("考试不存在");
                if (!(new Parser(param(p, "QuestionInfos")).value() instanceof List<?> answers)) return fail("参数错误");
                u.exams.put(id, answers);
                long total = rows(QUESTIONS).stream().filter(q -> q[0].equals(id)).count();
                long answered = answers.stream().filter(a -> !"".equals(((Map<?, ?>) a).get("QuestionSelect"))).count();
                return answer("1", "交卷成功，共" + total + "题，已答" + answered + "题", null);
            }
            default:
                return null;
        }
    }

    static boolean inSort(String sort, String wanted) {
        for (String s = sort; s != null && !s.equals("-1"); s = row(BOOK_SORTS, s)[2]) {
            if (s.equals(wanted)) return true;
        }
        return false;
    }

    /** Courses filtered by channel (its sub-channels too; -3 the recommended), code, keyword and teacher, sorted. */
    static List<Object> courseList(Map<String, String> p, Student u) {
        String channel = param(p, "ChannelId"), code = param(p, "ChannelCode");
        String key = param(p, "Keyword"), teacher = param(p, "TeacherName");
        Predicate<Course> match = c -> (channel.isEmpty() || channel.equals("0") || channel.equals("-1")
                || (channel.equals("-3") ? c.recommended : channel.equals(c.channel) || channel.equals(channels.get(c.channel)[2])))
                && channels.get(c.channel)[3].startsWith(code)
                && (c.name.contains(key) || c.teacher.contains(key)) && c.teacher.contains(teacher);
        List<Course> list = new ArrayList<>();
        for (Course c : courses.values()) if (match.test(c)) list.add(c);
        Comparator<Course> order = switch (param(p, "Sort")) {
            case "CreateDate" -> Comparator.comparing(c -> c.created);
            case "CourseName" -> Comparator.comparing(c -> c.name);
            case "Credit" -> Comparator.comparing(c -> Double.parseDouble(c.credit));
            default -> Comparator.comparing(c -> Integer.parseInt(c.id));
        };
        list.sort(param(p, "Order").equalsIgnoreCase("desc") ? order.reversed() : order);
        List<Object> out = new ArrayList<>();
        for (Course c : list) out.add(courseJson(c, u));
        return out;
    }

    /** A plain HTML page of one item; no title means not found. */
    record Html(String title, String date, String text) {
        String page() {
            if (title == null) return "<!DOCTYPE html><html><body><p>内容不存在</p></body></html>";
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                    + esc(title) + "</h1><p>" + esc(date) + "</p><p>" + esc(text) + "</p></body></html>";
        }

        static String esc(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }
    }

    // ---------- JSON ----------
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    static void write(StringBuilder b, Object v) {
        if (v == null || v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else if (v instanceof Map<?, ?> m) {
            String sep = "{";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                b.append(sep);
                write(b, "" + e.getKey());
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append(m.isEmpty() ? "{}" : "}");
        } else if (v instanceof Collection<?> c) {
            String sep = "[";
            for (Object e : c) {
                b.append(sep);
                write(b, e);
                sep = ",";
            }
            b.append(c.isEmpty() ? "[]" : "]");
        } else {
            b.append('"');
            for (char ch : v.toString().toCharArray()) {
                if (ch == '"' || ch == '\\') b.append('\\').append(ch);
                else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
                else b.append(ch);
            }
            b.append('"');
        }
    }

    /** Reads JSON into maps, lists and strings (numbers and literals kept as their text; null as null). */
    static final class Parser {
        final String s;
        int i;

        Parser(String s) {
            this.s = s;
        }

        char next() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        Object value() {
            char c = next();
            if (c == '{' || c == '[') {
                boolean map = c == '{';
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                i++;
                if (next() == (map ? '}' : ']')) {
                    i++;
                } else {
                    do {
                        if (map) {
                            String k = (String) value();
                            if (next() != ':') throw new IllegalArgumentException("':' expected at " + i);
                            i++;
                            m.put(k, value());
                        } else {
                            l.add(value());
                        }
                        c = next();
                        i++;
                    } while (c == ',');
                    if (c != (map ? '}' : ']')) throw new IllegalArgumentException("bad JSON at " + i);
                }
                return map ? m : l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; (c = s.charAt(i++)) != '"'; ) {
                    if (c == '\\') {
                        c = s.charAt(i++);
                        if (c == 'u') {
                            c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                            i += 4;
                        } else if ("bfnrt".indexOf(c) >= 0) {
                            c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                        }
                    }
                    b.append(c);
                }
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(start, i);
            if (t.isEmpty()) throw new IllegalArgumentException("bad JSON at " + i);
            return t.equals("null") ? null : t;
        }
    }
}
