package app.face;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.face.controller.FaceController;

import java.util.ArrayList;

/**
 * 人脸 Activity 管理类
 */

public class FaceActivityManager {

    /**
     * Static list, so tracked activities are held until removed or until finishActivities clears
     * it.
     */
    private static ArrayList<FragmentActivity> activities = new ArrayList<>();

    /**
     * 添加 Activity
     * @param activity 待添加的 Activity 对象
     */
    public static void addActivity(FragmentActivity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 移除 Activity
     * @param activity 待移除的 Activity 对象
     */
    public static void removeActivity(FragmentActivity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * 结束所有 Activity
     */
    private static void finishActivities() {
        // Activities already finishing are not finished again. The list is emptied afterwards
        // whatever their state.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * 关闭所有 Activity，并且处理人脸结果
     * @param activity 当前 Activiyt
     * @param code 业务码
     * @param message 描述
     */
    public static void finishAndDeal(FragmentActivity activity, String code, String message) {
        // The current activity is finished first, yet it is still passed on to dealFaceResult.
        if (activity != null) {
            activity.finish();
        }
        finishActivities();
        dealFaceResult(activity, code, message);
    }

    /**
     * 处理人脸结果
     * @param activity 人脸 Activity
     * @param code 业务码
     * @param message 描述
     */
    private static void dealFaceResult(FragmentActivity activity, String code, String message) {
        FaceController controller = (FaceController) ControllerRouter.getController("face");
        if (controller != null) {
            // The activity reaches the event only when code is "000000". Any other code sends
            // null.
            controller.deal(new BaseEvent(code, message, BaseEvent.SUCCESS_CODE.equals(code) ? activity : null));
        }
    }
}
