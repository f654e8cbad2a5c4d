/*
 * Finds the friend row's views once, when the holder is built. A whole-row click goes through the
 * superclass's item listener. A click on the more area reports the row to moreClickListener.
 */
package studio.briretix.whatchat.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import studio.briretix.whatchat.R;

public class FriendViewHolder extends ClickableViewHolder {
    public TextView nameView;
    public SimpleDraweeView avatar;
    public TextView sexView;
    public TextView numberView;
    public TextView aboutView;

    public FriendViewHolder(final View itemView, OnItemClickListener itemClickListener, final OnMoreClickListener moreClickListener) {
        super(itemView, itemClickListener);
        this.avatar = itemView.findViewById(R.id.img);
        this.nameView = itemView.findViewById(R.id.name);
        this.aboutView = itemView.findViewById(R.id.about);
        this.sexView = itemView.findViewById(R.id.sex);
        this.numberView = itemView.findViewById(R.id.number);
        // The more area has its own listener, so the more listener gets its own callback separate
        // from the whole-row click.
        itemView.findViewById(R.id.more_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null)
                    moreClickListener.onMoreClick(itemView, getPosition());
            }
        });
    }
}
