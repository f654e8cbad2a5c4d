/*
 * Base holder that reports a click on the whole row to an OnItemClickListener, together with the
 * holder's position.
 */
package studio.briretix.whatchat.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ClickableViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener {

    protected OnItemClickListener listener;

    /**
     * Registers no click handler, so rows built this way never report item clicks.
     */
    public ClickableViewHolder(View view) {
        super(view);
    }

    public ClickableViewHolder(View view, OnItemClickListener listener) {
        super(view);
        this.listener = listener;
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A null listener makes the click a no-op.
        if (listener != null)
            listener.onItemClick(view, getPosition());
    }
}
