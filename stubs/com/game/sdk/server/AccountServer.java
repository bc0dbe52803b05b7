package com.game.sdk.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's account server (a sign-in service, not rebuilt). It listens on loopback
 * at the port of the SDK's st_sdk_base_url, keeps accounts in memory and answers every call of
 * HttpManager, computed from the request. Sessions are kept by the ST_TOKEN cookie. It prints the
 * SMS code it "sends". Account status: 0 no real-name info, 1 adult, 2 minor, from the ID
 * number's birth date.
 */
public class AccountServer {

    public static final int PORT = 18090;
    private static final Gson GSON = new Gson();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private static class Account {
        String userName;
        String password;
        String mobile;
        String realName;
        String idCard;
        boolean realNameStateSet;
    }

    public void start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/user/", this::handle);
        server.start();
    }

    /**
     * Adds an account as the game's back office would; mobile, realName and idCard may be null.
     */
    public void addAccount(String userName, String password, String mobile, String realName, String idCard) {
        Account account = new Account();
        account.userName = userName;
        account.password = password;
        account.mobile = mobile;
        account.realName = realName;
        account.idCard = idCard;
        accounts.put(userName, account);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> response = new HashMap<>();
        try {
            @SuppressWarnings("unchecked")
            Map<String, Object> body = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            Account session = cookie == null ? null : sessions.get(cookie.replace("ST_TOKEN=", ""));
            String path = exchange.getRequestURI().getPath().substring("/user/".length());
            response.put("data", answer(path, body == null ? new HashMap<>() : body, session, exchange));
            response.put("code", 200);
            response.put("msg", "success");
        } catch (IllegalStateException e) {
            response.put("code", 400);
            response.put("msg", e.getMessage());
        }
        byte[] bytes = GSON.toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, Map<String, Object> body, Account session, HttpExchange exchange) {
        switch (path) {
            case "login": {
                Account account = accounts.get(String.valueOf(body.get("username")));
                check(account != null && account.password.equals(body.get("password")), "账号或密码错误");
                return login(account, exchange);
            }
            case "register": {
                String userName = String.valueOf(body.get("username"));
                String password = String.valueOf(body.get("password"));
                check(userName.length() >= 4 && password.length() >= 6, "账号至少4位，密码至少6位");
                check(password.equals(body.get("password2")), "两次输入的密码不一致");
                check(!accounts.containsKey(userName), "该账号已被注册");
                addAccount(userName, password, null, null, null);
                return login(accounts.get(userName), exchange);
            }
            case "sendCode": {
                String mobile = String.valueOf(body.get("cellphone"));
                check(mobile.matches("1\\d{10}"), "手机号格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("[AccountServer] SMS code for " + mobile + ": " + code);
                Map<String, Object> result = new HashMap<>();
                result.put("isNew", findByMobile(mobile) == null ? 1 : 0);
                return result;
            }
            case "loginByMobile": {
                String mobile = String.valueOf(body.get("cellphone"));
                check(codes.containsKey(mobile) && codes.get(mobile).equals(body.get("veryCode")), "验证码错误");
                codes.remove(mobile);
                Account account = findByMobile(mobile);
                if (account == null) {
                    String userName = String.valueOf(body.get("userName"));
                    check(!accounts.containsKey(userName), "该账号已被注册");
                    addAccount(userName, "", mobile, null, null);
                    account = accounts.get(userName);
                }
                return login(account, exchange);
            }
            case "accountStatus":
                check(session != null, "请先登录");
                return status(session);
            case "realName": {
                check(session != null, "请先登录");
                String realName = String.valueOf(body.get("realName")).trim();
                String idCard = String.valueOf(body.get("idCard")).trim().toUpperCase();
                check(!realName.isEmpty(), "请输入真实姓名");
                check(idCard.matches("\\d{17}[\\dX]") && birthDate(idCard) != null, "身份证号码格式不正确");
                session.realName = realName;
                session.idCard = idCard;
                return status(session);
            }
            case "realNameState":
                check(session != null && session.idCard != null, "该账号未实名认证");
                session.realNameStateSet = true;
                return status(session);
            default:
                throw new IllegalStateException("未知接口 " + path);
        }
    }

    private static void check(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    private Account findByMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (mobile.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    private Map<String, Object> login(Account account, HttpExchange exchange) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        exchange.getResponseHeaders().add("Set-Cookie", "ST_TOKEN=" + token + "; Path=/");
        Map<String, Object> user = new HashMap<>();
        user.put("userName", account.userName);
        return user;
    }

    private static LocalDate birthDate(String idCard) {
        try {
            return LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, Object> status(Account account) {
        Map<String, Object> status = new HashMap<>();
        if (account.idCard == null) {
            status.put("code", 0);
            status.put("msg", "该账号未实名认证");
            return status;
        }
        boolean adult = Period.between(birthDate(account.idCard), LocalDate.now()).getYears() >= 18;
        status.put("code", adult ? 1 : 2);
        status.put("msg", adult ? "已实名认证" : "未成年账号");
        status.put("realName", account.realName);
        status.put("idCard", account.idCard);
        return status;
    }
}
