// Stand-in for the vendor UI library's RecyclerView: a scrolling LinearLayout that makes and binds
// one item view per adapter position, and again whenever the adapter reports a change.
package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {

    /** Adapter: b makes a holder, a binds it, a() counts the items. */
    public abstract static class a_2<VH extends u> {
        private RecyclerView host;

        public abstract VH b(ViewGroup parent, int viewType);

        public abstract void a(VH holder, int position);

        public abstract int a();

        /** Everything changed. */
        public final void f() {
            if (host != null) {
                host.rebind();
            }
        }

        /** One item inserted at position. */
        public final void e(int position) {
            if (host != null) {
                host.insert(position);
            }
        }
    }

    /** Item holder. */
    public static class u {
        public final View itemView;

        public u(View itemView) {
            this.itemView = itemView;
        }
    }

    private final LinearLayout items;
    private a_2 adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        addView(items, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(s layoutManager) {
        items.setOrientation(layoutManager.orientation);
    }

    public void setItemAnimator(n animator) {
    }

    public void setHasFixedSize(boolean fixedSize) {
    }

    public void setAdapter(a_2 adapter) {
        this.adapter = adapter;
        adapter.host = this;
        rebind();
    }

    private void rebind() {
        items.removeAllViews();
        for (int position = 0; position < adapter.a(); position++) {
            insert(position);
        }
    }

    @SuppressWarnings("unchecked")
    private void insert(int position) {
        u holder = adapter.b(items, 0);
        adapter.a(holder, position);
        items.addView(holder.itemView, position);
        onItemAdded(holder.itemView);
    }

    /** Called for each item view once it is in the list. */
    protected void onItemAdded(View itemView) {
    }
}
