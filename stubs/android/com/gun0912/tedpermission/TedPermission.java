// Stand-in for TedPermission 2.x (not served here): checks the real permission state and asks the user for what is not
// granted (PermissionRequestActivity); on a refusal it shows the denied message, and it tells the listener.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context m_context;
        private PermissionListener m_listener;
        private String m_strDeniedMessage;
        private String[] m_permissions = new String[0];

        Builder(Context context) {
            m_context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            m_listener = listener;
            return this;
        }

        public Builder setDeniedMessage(String strDeniedMessage) {
            m_strDeniedMessage = strDeniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            m_permissions = permissions;
            return this;
        }

        public void check() {
            ArrayList<String> denied = new ArrayList<>();
            for (String permission : m_permissions) {
                if (ContextCompat.checkSelfPermission(m_context, permission) != PackageManager.PERMISSION_GRANTED)
                    denied.add(permission);
            }
            if (denied.isEmpty()) {
                report(denied);
                return;
            }
            Intent intent = new Intent(m_context, PermissionRequestActivity.class)
                    .putExtra(PermissionRequestActivity.EXTRA_PERMISSIONS, denied.toArray(new String[0]))
                    .putExtra(PermissionRequestActivity.EXTRA_REQUEST, PermissionRequestActivity.add(this));
            if (!(m_context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            m_context.startActivity(intent);
        }

        void report(ArrayList<String> denied) {
            // In this stub a refusal shows the denied message as a long toast; TedPermission
            // itself shows it in a dialog that can offer a way to the app's settings.
            if (!denied.isEmpty() && m_strDeniedMessage != null)
                Toast.makeText(m_context, m_strDeniedMessage, Toast.LENGTH_LONG).show();
            if (m_listener == null)
                return;
            if (denied.isEmpty())
                m_listener.onPermissionGranted();
            else
                m_listener.onPermissionDenied(denied);
        }
    }
}
