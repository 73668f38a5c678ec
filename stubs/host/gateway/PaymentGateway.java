/*
 * Serves the app's merchant requests from in-memory state behind a JDK HttpServer bound to a free
 * loopback port, which baseUrl reads back once the server has started. Each request merges its
 * query string and form body into one map, with the body winning on a repeated key, and takes the
 * last path segment without ".do" as the operation. It answers under the instance lock, the same
 * lock that markPaid and createOrder take, so the merchants, the orders and the order counter are
 * shared safely between HTTP threads and the test. init and changePasswd check credentials only;
 * every other operation needs mer_id with a matching mer_copy_no, and order operations also need
 * an order of that same merchant. An order becomes paid only through markPaid, and a paid order
 * can then be refunded or reversed once.
 */
package gateway;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.td.slkdb.utils.MD5Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the payment gateway, a server that can't be had here: a plain HTTP server on
 * 127.0.0.1 that answers the app's /tpa/services/app/mer/*.do requests from in-memory merchants and
 * orders, in the JSON that the app's response classes read (rspcod "200", or "201" with rspmsg for
 * a refusal). Every order starts unpaid; only {@link #markPaid}, called by a test or the start
 * example, pays it, as the customer would.
 */
public class PaymentGateway {
    /** The seeded merchant account: 商户号, 用户名 and 密码 on the login screen. */
    public static final String MER_ID = "100001";
    public static final String MER_USER = "admin";
    public static final String PASSWORD = "123456";

    static final String UNPAID = "未支付";
    static final String PAID = "支付成功";
    private static final String[] CHANNELS = {"支付宝", "微信", "百度", "京东", "QQ"};
    /** qry_status codes per qry_channel, as the trade list's spinners send them. */
    private static final Map<String, Map<String, String>> STATUS_CODES = new HashMap<>();

    static {
        STATUS_CODES.put("1", codes("0", UNPAID, "1", "处理中", "2", PAID, "3", "支付失败", "6", "已退款",
                "9", "其他", "10", "已撤销"));
        STATUS_CODES.put("2", codes("0", UNPAID, "1", PAID, "2", "支付失败", "3", "转入退款", "5", "已撤销",
                "6", "用户支付中"));
        STATUS_CODES.put("3", codes("0", UNPAID, "1", "等待支付", "2", PAID, "3", "交易成功", "4", "转入退款",
                "10", "支付失败"));
    }

    private final Gson gson = new Gson();
    private final Map<String, Merchant> merchants = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final HttpServer server;
    private int lastOrder = 0;

    public PaymentGateway() throws IOException {
        Merchant merchant = new Merchant();
        merchant.merId = MER_ID;
        merchant.user = MER_USER;
        merchant.userId = "U" + MER_ID;
        merchant.pwd = MD5Utils.MD5(PASSWORD);
        merchant.name = "测试商户";
        merchant.agent = "测试代理商";
        merchant.copyNo = "000000563";
        merchant.terminalNo = "60001215";
        merchants.put(merchant.merId, merchant);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tpa/services/app/mer/", this::handle);
        server.start();
    }

    /** The base URL that BaseParamBuilder's setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The customer pays the order. */
    public synchronized void markPaid(String orderId) {
        orders.get(orderId).status = PAID;
    }

    public synchronized String lastOrderId() {
        return "ORD" + lastOrder;
    }

    /** A new unpaid order of the seeded merchant, as qrCode.do and codePay.do make them. */
    public synchronized String createOrder(String channel, String amount, String type, String buyer) {
        return create(merchants.get(MER_ID), channel, amount, type, buyer);
    }

    private String create(Merchant merchant, String channel, String amount, String type, String buyer) {
        Order order = new Order();
        order.id = "ORD" + (++lastOrder);
        order.merchant = merchant;
        order.channel = channel;
        order.amount = new BigDecimal(amount).setScale(2).toPlainString();
        order.type = type;
        order.buyer = buyer;
        order.created = new Date();
        order.status = UNPAID;
        orders.put(order.id, order);
        return order.id;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".do", "");
        Map<String, Object> answer;
        synchronized (this) {
            answer = answer(name, params);
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String name, Map<String, String> p) {
        if (name.equals("init")) {
            Merchant m = merchants.get(p.get("mer_id"));
            if (m == null || !m.user.equals(p.get("mer_user")) || !m.pwd.equals(p.get("user_pwd"))) {
                return refuse("商户号、用户名或密码错误");
            }
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("user_id", m.userId);
            obj.put("mer_id", m.merId);
            obj.put("mer_copy_no", m.copyNo);
            obj.put("terminal_no", m.terminalNo);
            obj.put("terminal_type", p.get("terminal_type"));
            obj.put("terminal_mak", MD5Utils.MD5(m.terminalNo + "mak").substring(0, 16));
            obj.put("terminal_zmk", MD5Utils.MD5(m.terminalNo + "zmk").substring(0, 16));
            return ok("登录成功", obj);
        }
        if (name.equals("changePasswd")) {
            for (Merchant m : merchants.values()) {
                if (m.userId.equals(p.get("user_id"))) {
                    if (!m.pwd.equals(p.get("ori_pwd"))) {
                        return refuse("原密码错误");
                    }
                    m.pwd = p.get("new_pwd");
                    return ok("密码修改成功", null);
                }
            }
            return refuse("用户不存在");
        }
        Merchant m = merchants.get(p.get("mer_id"));
        if (m == null || !m.copyNo.equals(p.get("mer_copy_no"))) {
            return refuse("商户不存在");
        }
        switch (name) {
            case "qrCode":
            case "codePay":
                return newOrder(m, name, p);
            case "listQry":
                return list(m, p);
            default:
                break;
        }
        Order order = orders.get(p.get("order_id"));
        if (order == null || order.merchant != m) {
            return refuse("订单不存在");
        }
        switch (name) {
            case "statusQry":
                if (new BigDecimal(p.get("ord_amt")).compareTo(new BigDecimal(order.amount)) != 0) {
                    return refuse("订单金额不符");
                }
                return PAID.equals(order.status) ? ok("用户支付状态成功", receipt(order, order.payType(), "用户支付状态成功"))
                        : refuse("订单" + order.status);
            case "refund":
            case "reverse":
                boolean refund = name.equals("refund");
                String what = refund ? "退款" : "撤销";
                if (!PAID.equals(order.status)) {
                    return refuse("订单" + order.status + "，不能" + what);
                }
                order.status = refund ? "已退款" : "已撤销";
                order.refunded = refund ? order.amount : "0.00";
                return ok(what + "成功", receipt(order, what, what + "成功"));
            case "orderInfo":
                return ok("查询成功", info(order));
            default:
                return refuse("未知的请求 " + name);
        }
    }

    private Map<String, Object> newOrder(Merchant m, String name, Map<String, String> p) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(p.get("pay_amt"));
        } catch (RuntimeException e) {
            return refuse("金额不正确");
        }
        if (amount.signum() <= 0 || amount.scale() > 2) {
            return refuse("金额不正确");
        }
        Map<String, Object> obj = new LinkedHashMap<>();
        String id;
        if (name.equals("qrCode")) {
            String channel = p.get("pay_channel");
            if (channel == null || !channel.matches("[1-5]")) {
                return refuse("支付通道不正确");
            }
            id = create(m, channel, amount.toPlainString(), "QR_CODE_OFFLINE", "");
            obj.put("qrcode", "qrpay:" + id + ":" + orders.get(id).amount);
        } else {
            String code = p.get("pay_code");
            if (code == null || !code.matches("\\d{16,24}")) {
                return refuse("付款码不正确");
            }
            // 微信付款码以 1 开头，其余按支付宝
            id = create(m, code.startsWith("1") ? "2" : "1", amount.toPlainString(), "BARCODE_PAY_OFFLINE", code);
        }
        obj.put("ord", id);
        return ok("下单成功", obj);
    }

    private Map<String, Object> list(Merchant m, Map<String, String> p) {
        String channel = p.get("qry_channel");
        Map<String, String> codes = STATUS_CODES.get(channel);
        if (codes == null) {
            return refuse("支付通道不正确");
        }
        String status = codes.get(p.get("qry_status"));
        String orderId = p.get("order_id");
        String start = p.get("startDate");
        String end = p.get("endDate");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order order : orders.values()) {
            String day = new SimpleDateFormat("yyyyMMdd").format(order.created);
            if (order.merchant == m && order.channel.equals(channel) && order.status.equals(status)
                    && day.compareTo(start) >= 0 && day.compareTo(end) <= 0
                    && (orderId == null || orderId.isEmpty() || orderId.equals(order.id))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("order_id", order.id);
                row.put("order_amt", order.amount);
                row.put("order_status", order.status);
                row.put("order_create_time", order.createTime());
                row.put("order_channel", CHANNELS[Integer.parseInt(order.channel) - 1]);
                rows.add(row);
            }
        }
        int limit = Integer.parseInt(p.get("qry_limit"));
        int from = Math.min((Integer.parseInt(p.get("qry_page")) - 1) * limit, rows.size());
        Map<String, Object> answer = ok("查询成功", null);
        answer.put("rows", rows.subList(from, Math.min(from + limit, rows.size())));
        answer.put("total", rows.size());
        return answer;
    }

    private Map<String, Object> receipt(Order order, String payType, String msg) {
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("sign", order.sign());
        obj.put("orderNumberdata", order.id);
        obj.put("cod", "00");
        obj.put("terminalno", order.merchant.terminalNo);
        obj.put("merchantNamedata", order.merchant.name);
        obj.put("payType", payType);
        obj.put("ord", order.id);
        obj.put("order_amt", order.amount);
        obj.put("msg", msg);
        obj.put("order_type", order.channel);
        obj.put("dateTimedata", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
        return obj;
    }

    private Map<String, Object> info(Order order) {
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("order_id", order.id);
        obj.put("order_name", CHANNELS[Integer.parseInt(order.channel) - 1] + order.payType());
        obj.put("agt_name", order.merchant.agent);
        obj.put("order_amt", order.amount);
        obj.put("order_refund_amt", order.refunded);
        obj.put("order_type", order.type);
        obj.put("order_buyer_account", order.buyer);
        obj.put("order_create_time", order.createTime());
        obj.put("order_ter_no", order.merchant.terminalNo);
        obj.put("order_status", order.status);
        obj.put("sign", order.sign());
        return obj;
    }

    private static Map<String, Object> ok(String msg, Object obj) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("rows", null);
        answer.put("total", 0);
        answer.put("rspcod", "200");
        answer.put("rspmsg", msg);
        answer.put("url", "");
        answer.put("obj", obj);
        return answer;
    }

    private static Map<String, Object> refuse(String msg) {
        Map<String, Object> answer = ok(msg, null);
        answer.put("rspcod", "201");
        return answer;
    }

    private static Map<String, String> codes(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static class Merchant {
        String merId;
        String user;
        String userId;
        String pwd;
        String name;
        String agent;
        String copyNo;
        String terminalNo;
    }

    private static class Order {
        String id;
        Merchant merchant;
        String channel;
        String amount;
        String refunded = "0.00";
        String type;
        String buyer;
        Date created;
        String status;

        String payType() {
            return type.equals("QR_CODE_OFFLINE") ? "二维码支付" : "扫码支付";
        }

        String createTime() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(created);
        }

        String sign() {
            return MD5Utils.MD5(id + amount);
        }
    }
}
