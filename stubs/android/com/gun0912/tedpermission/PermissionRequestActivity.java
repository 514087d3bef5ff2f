// Stand-in for TedPermission 2.x (not served here): the see-through screen that asks the user, through the platform's
// own permission request, for the permissions not yet granted, hands the answer to the waiting TedPermission.Builder
// and closes.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PermissionRequestActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_REQUEST = "request";

    private static final Map<Integer, TedPermission.Builder> s_requests = new HashMap<>();
    private static int s_nLastRequest = 0;

    static synchronized int add(TedPermission.Builder request) {
        s_requests.put(++s_nLastRequest, request);
        return s_nLastRequest;
    }

    private static synchronized TedPermission.Builder take(int nRequest) {
        return s_requests.remove(nRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // what is still not granted after the answer (an interrupted request grants nothing)
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : getIntent().getStringArrayExtra(EXTRA_PERMISSIONS)) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                denied.add(permission);
        }
        finish();
        TedPermission.Builder request = take(getIntent().getIntExtra(EXTRA_REQUEST, 0));
        if (request != null)
            request.report(denied);
    }
}
