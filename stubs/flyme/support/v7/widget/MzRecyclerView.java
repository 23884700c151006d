// Stand-in for the vendor UI library's MzRecyclerView: the RecyclerView stand-in with item taps.
package flyme.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MzRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    private OnItemClickListener listener;

    public MzRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemAdded(View itemView) {
        itemView.setOnClickListener(v -> {
            int position = ((ViewGroup) v.getParent()).indexOfChild(v);
            if (listener != null) {
                listener.onItemClick(this, v, position, position);
            }
        });
    }
}
