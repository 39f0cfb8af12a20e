// Stand-in for the app's sign-in service (AppLoginBL.jsp, AppPWChangeBL.jsp), which can't be had
// here: it checks the members of the middleware stand-in's database and answers JSON.
package standin.web;

import com.sun.net.httpserver.HttpExchange;

import org.json.simple.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import standin.middleware.Database;

class SignIn {

    /** Form compCD, memberID, memberPW: res, msg and, when they match, the member. */
    @SuppressWarnings("unchecked")
    static void login(HttpExchange ex) throws IOException {
        Map<String, String> f = WebServer.form(ex);
        JSONObject o = new JSONObject();
        try (Connection con = Database.connection()) {
            String fail = check(con, f.get("compCD"), f.get("memberID"), f.get("memberPW"));
            o.put("res", fail == null);
            o.put("msg", fail == null ? "" : fail);
            if (fail == null) {
                try (PreparedStatement ps = con.prepareStatement("SELECT USE_YN, GRADE, COMP_CD, MEMBER_ID,"
                        + " HANDPHONE, BRANCH_CD, CONTROL_TYPE FROM MEMBER WHERE COMP_CD = ? AND MEMBER_ID = ?")) {
                    ps.setString(1, f.get("compCD"));
                    ps.setString(2, f.get("memberID"));
                    try (ResultSet rs = ps.executeQuery()) {
                        rs.next();
                        String[] keys = {"useYN", "grade", "company", "memberID", "handPhone", "branchCD", "controlType"};
                        for (int i = 0; i < keys.length; i++) o.put(keys[i], rs.getString(i + 1));
                    }
                }
            }
        } catch (SQLException e) {
            o.put("res", false);
            o.put("msg", e.getMessage());
        }
        WebServer.reply(ex, "application/json; charset=UTF-8", o.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** Form compCD, memberID, memberPW, changePW: res and msg; the password is changed when they match. */
    @SuppressWarnings("unchecked")
    static void changePassword(HttpExchange ex) throws IOException {
        Map<String, String> f = WebServer.form(ex);
        JSONObject o = new JSONObject();
        try (Connection con = Database.connection()) {
            String fail = check(con, f.get("compCD"), f.get("memberID"), f.get("memberPW"));
            if (fail == null) {
                try (PreparedStatement ps = con.prepareStatement(
                        "UPDATE MEMBER SET MEMBER_PW = ? WHERE COMP_CD = ? AND MEMBER_ID = ?")) {
                    ps.setString(1, f.get("changePW"));
                    ps.setString(2, f.get("compCD"));
                    ps.setString(3, f.get("memberID"));
                    ps.executeUpdate();
                }
            }
            o.put("res", fail == null);
            o.put("msg", fail == null ? "비밀번호가 변경되었습니다." : fail);
        } catch (SQLException e) {
            o.put("res", false);
            o.put("msg", e.getMessage());
        }
        WebServer.reply(ex, "application/json; charset=UTF-8", o.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** @return null when the company, member and password match, else what does not */
    private static String check(Connection con, String comp, String id, String pw) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM COMPANY WHERE COMP_CD = ?")) {
            ps.setString(1, comp);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                if (rs.getInt(1) == 0) return "회사 코드가 올바르지 않습니다.";
            }
        }
        try (PreparedStatement ps = con.prepareStatement(
                "SELECT MEMBER_PW FROM MEMBER WHERE COMP_CD = ? AND MEMBER_ID = ?")) {
            ps.setString(1, comp);
            ps.setString(2, id);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return "아이디가 올바르지 않습니다.";
                if (!rs.getString(1).equals(pw)) return "비밀번호가 올바르지 않습니다.";
            }
        }
        return null;
    }
}
