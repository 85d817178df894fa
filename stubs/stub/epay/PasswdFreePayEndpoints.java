package stub.epay;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in endpoints of password-free pay: the open info with the user's payment methods in their
 * current order, opening (a pay password is required), reordering, and paying one order, which
 * answers unpaid unless a test sets {@link PayServer#setPaid(boolean)}.
 */
public class PasswdFreePayEndpoints {
    static final String GARVO_VEL_PAY_ID = "gvp-1";
    private static JSONArray methods;

    private static JSONObject method(String id, String name) {
        try {
            return new JSONObject().put("id", id).put("name", name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds the endpoints, with the user's payment methods in their first order.
     */
    public static synchronized void register() {
        methods = new JSONArray().put(method("balance", "账户余额")).put(method("card", "银行卡"));
        PayServer.register("open_passwd_free_pay_check_with_info.htm", request -> new JSONObject()
                .put("garvoVelPayInfo", new JSONObject().put("garvoVelPayId", GARVO_VEL_PAY_ID)
                        .put("serviceContent", "小额免密支付").put("limitTips", "单笔不超过200元")
                        .put("defaultPaySequence", methods)));
        PayServer.register("open_passwd_free_pay.htm", request -> {
            if (request.optString("payPwdAes").isEmpty()) {
                return new JSONObject().put("retcode", "015001").put("retdesc", "支付密码错误");
            }
            reorder(request.optJSONArray("defaultPaySequence"));
            return new JSONObject().put("garvoVelPayStatus", "success");
        });
        PayServer.register("update_passwd_free_pay.htm", request -> {
            if (!GARVO_VEL_PAY_ID.equals(request.optString("garvoVelPayId"))) {
                return new JSONObject().put("retcode", "015002").put("retdesc", "免密支付未开通");
            }
            reorder(request.optJSONArray("defaultPaySequence"));
            return new JSONObject();
        });
        PayServer.register("passwd_free_pay.htm", request ->
                PayServer.payAnswer(new JSONObject().put("orderId", request.getString("orderId"))));
    }

    /**
     * The payment methods' ids in their current order.
     */
    public static synchronized String order() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < methods.length(); i++) {
            ids.append(i == 0 ? "" : ",").append(methods.optJSONObject(i).optString("id"));
        }
        return ids.toString();
    }

    private static synchronized void reorder(JSONArray ids) {
        if (ids == null || ids.length() == 0) {
            return;
        }
        JSONArray ordered = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            for (int j = 0; j < methods.length(); j++) {
                if (methods.optJSONObject(j).optString("id").equals(ids.optString(i))) {
                    ordered.put(methods.optJSONObject(j));
                }
            }
        }
        methods = ordered;
    }
}
