// Stand-in for the vendor UI library's AppCompatActivity (the library is not to be had here):
// a plain framework Activity whose j() hands out the framework action bar.
package flyme.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    /** The action bar of this window, or null when the theme has none. */
    public ActionBar j() {
        android.app.ActionBar bar = getActionBar();
        return bar != null ? new ActionBar(bar) : null;
    }
}
