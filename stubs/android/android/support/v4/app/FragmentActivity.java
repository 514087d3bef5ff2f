// Stand-in for the support library (not served here): lets Glide 3's with(...) overloads compile against AndroidX.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
