// Stand-in for the vendor UI library's ActionBar: hands each call on to the framework ActionBar.
package flyme.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Shows or hides the home-as-up arrow. */
    public void a(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void a(int titleRes) {
        bar.setTitle(titleRes);
    }

    public void a(CharSequence title) {
        bar.setTitle(title);
    }
}
