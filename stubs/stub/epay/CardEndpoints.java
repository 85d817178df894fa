package stub.epay;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in endpoints of card binding and card pay: a small table of banks (found by the card
 * number's first six digits), the user's short password, identity and signed cards. A bank's
 * signing form counts as completed as soon as it is issued.
 */
public class CardEndpoints {
    // bankId -> {bin, name, allowUpgrade, allowSign}
    static final String[][] BANKS = {
            {"B001", "621001", "一号银行", "true", "true"},
            {"B002", "621002", "二号银行", "false", "true"},
            {"B003", "621003", "三号银行", "false", "false"}};
    public static volatile String shortPwd;
    public static volatile String trueName;
    public static final Set<String> FORMS_ISSUED = ConcurrentHashMap.newKeySet();

    static void register() {
        PayServer.register("get_account_info.htm", request -> new JSONObject()
                .put("accountInfo", new JSONObject().put("hasShortPwd", shortPwd != null)));
        PayServer.register("set_short_pay_pwd.htm", request -> {
            if (request.optString("shortPayPwd").isEmpty()) {
                return fail("016010", "密码不能为空");
            }
            shortPwd = request.optString("shortPayPwd");
            return new JSONObject();
        });
        PayServer.register("upload_risk_info.htm", request -> new JSONObject());
        PayServer.register("query_card_bin.htm", request -> {
            String[] bank = bankOfCard(request.optString("cardNo"));
            return bank == null ? fail("016003", "暂不支持该银行卡") : new JSONObject().put("bankId", bank[0]);
        });
        PayServer.register("judge_bank_allow_Upgrade.htm", request -> {
            String[] bank = bank(request.optString("bankId"));
            if (bank == null) {
                return fail("016003", "暂不支持该银行");
            }
            return new JSONObject().put("isAllowUpgrade", Boolean.parseBoolean(bank[3]))
                    .put("isAllowSign", Boolean.parseBoolean(bank[4]))
                    .put("unSupportDesc", bank[2] + "暂不支持升级");
        });
        PayServer.register("sign_card.htm", request -> {
            String cardNo = request.optString("cardNo");
            String[] bank = bankOfCard(cardNo);
            if (bank == null || !bank[0].equals(request.optString("bankId")) || request.optString("mobilePhone").isEmpty()) {
                return fail("016072", "银行卡信息有误");
            }
            return card(bank[0], cardNo.substring(cardNo.length() - 4));
        });
        PayServer.register("query_gate_sign_bank_list.htm", request -> {
            JSONArray banks = new JSONArray();
            for (String[] bank : BANKS) {
                JSONObject agreement = new JSONObject().put("agreementTitle", bank[2] + "快捷支付协议")
                        .put("agreementAddress", "https://127.0.0.1/agreement/" + bank[0]);
                JSONObject card = new JSONObject().put("bankId", bank[0]).put("cardType", "储蓄卡").put("agreementInfo", agreement);
                banks.put(new JSONObject().put("bankStyleId", bank[0]).put("bankName", bank[2])
                        .put("bankCardList", new JSONArray().put(card)));
            }
            return new JSONObject().put("supportBanks", banks);
        });
        PayServer.register("get_identity_info.htm", request -> new JSONObject().put("identityInfo",
                new JSONObject().put("identified", trueName != null).put("trueName", trueName)));
        PayServer.register("query_bank_form.htm", request -> {
            String bankId = request.optString("bankId");
            if ("SIGN_RESULT".equals(request.optString("queryType"))) {
                return FORMS_ISSUED.contains(bankId) ? card(bankId, "0000") : new JSONObject();
            }
            if (trueName == null && request.optString("livenessId").isEmpty()) {
                return fail("050003", "请先完成刷脸验证").put("riskType", new JSONObject().put("faceType", "face"));
            }
            FORMS_ISSUED.add(bankId);
            return new JSONObject().put("bankForm", "<form method=\"post\" action=\"/bank/" + bankId + "\"></form>");
        });
        PayServer.register("pay.htm", request -> PayServer.payAnswer(new JSONObject()));
    }

    private static JSONObject card(String bankId, String tail) throws Exception {
        return new JSONObject().put("bankQuickPayId", "QP" + bankId + tail).put("cardNoTail", tail);
    }

    private static String[] bankOfCard(String cardNo) {
        for (String[] bank : BANKS) {
            if (cardNo.length() >= 12 && cardNo.startsWith(bank[1])) {
                return bank;
            }
        }
        return null;
    }

    private static String[] bank(String bankId) {
        for (String[] bank : BANKS) {
            if (bank[0].equals(bankId)) {
                return bank;
            }
        }
        return null;
    }

    private static JSONObject fail(String code, String desc) throws Exception {
        return new JSONObject().put("retcode", code).put("retdesc", desc);
    }
}
