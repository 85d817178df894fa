package platform.app.shared.core.gaming.flow;

import platform.app.shared.core.gaming.session.ViewFlow;

/**
 * Hands each view-flow request to the one listener, the attached menu.
 */
public class ViewFlowHelper implements ViewFlow {
    public Listener listener;

    @Override
    public void post(Object value) {
        if (listener != null) {
            listener.on(value);
        }
    }
}
