/*
 * Keeps cancel listeners and notifies them in registration order when a cancel is fired;
 * loginFinished does nothing.
 */
package com.drasato.smaragd.batch.auth;

import java.util.ArrayList;
import java.util.List;

/**
 * Login controller to handle threads during login phase
 *
 */
public class LoginController {

    List<LoginCanceledListener> listenerList = new ArrayList<LoginCanceledListener>();

    public void registerLoginCanceledListern(LoginCanceledListener listener) {
        // No duplicate check, so a listener registered twice is notified twice.
        listenerList.add(listener);
    }

    public void fireLoginCanceledEvent() {
        for (LoginCanceledListener listener : listenerList) {
            // An exception thrown here skips the remaining listeners.
            listener.loginCanceled();
        }
    }

    public void loginFinished() {
    }
}
