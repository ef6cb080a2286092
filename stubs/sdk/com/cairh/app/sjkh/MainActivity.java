package com.cairh.app.sjkh;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the vendor's mobile account-opening screen (CRH SDK, not on Maven Central). It is
 * started with the extras type (0 login, 1 trade login, 2 open account), mobileNo, username and
 * password; it only closes again. A host may register a listener for the user it saves.
 */
public class MainActivity extends Activity {
    private static OnCRHBaseEventListener listener;

    public interface OnCRHBaseEventListener {
        void saveUser(String user, String pwd);
    }

    public static void setOnCRHBaseEventListener(OnCRHBaseEventListener l) {
        listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
