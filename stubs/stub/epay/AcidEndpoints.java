package stub.epay;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in endpoints of identity confirmation: SMS codes and their check and real-name activation
 * (the short pay password is {@link CardEndpoints}'). A code "sent" to a phone lands in
 * {@link #INBOX}, where the phone would read it.
 */
public class AcidEndpoints {
    /** The valid code of each phone number. */
    public static final Map<String, String> INBOX = new ConcurrentHashMap<>();
    /** The activation info last accepted. */
    public static volatile JSONObject activateInfo;
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register() {
        PayServer.register("send_phone_auth_code.htm", request -> {
            String phone = request.optString("phoneNo");
            if (phone.isEmpty()) {
                return fail("060301", "请输入手机号");
            }
            INBOX.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
            return new JSONObject();
        });
        PayServer.register("security_validate.htm", request -> {
            JSONObject item = request.optJSONObject("phoneMsgValidItem");
            boolean protect = item == null;
            if (protect) {
                item = request.optJSONObject("protectSmsValidItem");
            }
            String code = item == null ? "" : item.optString("validContent");
            String phone = protect ? null : item.optString("phoneNo");
            boolean right = protect ? INBOX.containsValue(code) : code.equals(INBOX.get(phone));
            if (!right) {
                boolean effective = protect ? !INBOX.isEmpty() : INBOX.containsKey(phone);
                return fail("060302", "短信验证码错误").put("flagAuthCodeEffective", effective);
            }
            INBOX.values().remove(code);
            return new JSONObject();
        });
        PayServer.register("real_name_activate.htm", request -> {
            JSONObject info = request.optJSONObject("activateInfo");
            if (info == null || info.optString("realNameEncrypt").isEmpty() || info.optString("identityNoEncrypt").isEmpty()) {
                return fail("060303", "实名信息不完整");
            }
            activateInfo = info;
            return new JSONObject();
        });
    }

    private static JSONObject fail(String code, String desc) throws Exception {
        return new JSONObject().put("retcode", code).put("retdesc", desc);
    }
}
