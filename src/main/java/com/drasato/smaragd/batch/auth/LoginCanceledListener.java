/*
 * Callback invoked by LoginController on each registered listener when a login is canceled.
 */
package com.drasato.smaragd.batch.auth;

public interface LoginCanceledListener {

    public void loginCanceled ();
    
    
}
