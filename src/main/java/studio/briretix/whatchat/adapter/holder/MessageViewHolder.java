/*
 * Finds the message row's name, content, avatar and time views once, when the holder is built. A
 * whole-row click goes to the item listener through the superclass. A click on the more area goes
 * to moreClickListener.
 */
package studio.briretix.whatchat.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import studio.briretix.whatchat.R;

public class MessageViewHolder extends ClickableViewHolder {

    public TextView nameView;
    public TextView contentView;
    public SimpleDraweeView avatar;
    public TextView timeView;

    public MessageViewHolder(final View itemView, OnItemClickListener itemClickListener, final OnMoreClickListener moreClickListener) {
        super(itemView, itemClickListener);

        this.nameView = itemView.findViewById(R.id.name);
        this.contentView = itemView.findViewById(R.id.content);
        this.avatar = itemView.findViewById(R.id.img);
        this.timeView = itemView.findViewById(R.id.time);

        // This listener is set separately from the row's own listener, so tapping the more area
        // fires the more callback.
        itemView.findViewById(R.id.more_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null)
                    moreClickListener.onMoreClick(itemView, getPosition());
            }
        });
    }
}
