/*
 * Feeds a RecyclerView with message rows and ad rows. Items whose type is 1 get view type 2 and a
 * NativeAdViewHolder. All others get view type 0 and a MessageViewHolder, bound with avatar, name,
 * content and relative time. The click listeners are handed to holders only when they are created,
 * so setListeners must run before the first rows are built.
 */
package studio.briretix.whatchat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.briretix.studio.common.utils.ImageLoader;
import com.briretix.studio.common.utils.Logger;

import java.util.List;

import studio.briretix.whatchat.R;
import studio.briretix.whatchat.adapter.holder.MessageViewHolder;
import studio.briretix.whatchat.adapter.holder.NativeAdViewHolder;
import studio.briretix.whatchat.adapter.holder.OnItemClickListener;
import studio.briretix.whatchat.adapter.holder.OnMoreClickListener;
import studio.briretix.whatchat.model.MessageItem;
import studio.briretix.whatchat.model.MessageModel;
import studio.briretix.whatchat.utils.TimeUtils;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MessageItem> messages;
    private Context context;
    private OnItemClickListener itemClickListener;
    private OnMoreClickListener moreClickListener;

    public MessageListAdapter(Context context, List<MessageItem> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setListeners(OnItemClickListener itemClickListener, OnMoreClickListener moreClickListener) {
        this.itemClickListener = itemClickListener;
        this.moreClickListener = moreClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        // Any failure here, such as an out-of-range position, is logged under the UserListAdapter
        // class and treated as a normal message row.
        try {
            MessageItem item = messages.get(position);
            // item type 1 marks an ad slot
            if (item != null && item.type == 1)
                return 2;
        } catch (Exception e) {
            Logger.logException(UserListAdapter.class, e);
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Ad rows need no binding, because their holder requests its ad in its constructor.
        if (holder instanceof MessageViewHolder) {
            MessageItem messageItem = messages.get(position);
            // Entries with no item or no model leave the recycled row showing whatever it held
            // before.
            if (messageItem == null || messageItem.messageModel == null)
                return;

            MessageModel messageModel = messageItem.messageModel;

            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            // The placeholder is set before the remote load so a recycled row does not briefly
            // show the previous person's avatar.
            messageViewHolder.avatar.setImageResource(R.drawable.person_icon);
            messageViewHolder.contentView.setText(messageModel.getContent());

            String name = messageModel.getUserModel().name;
            // A null name leaves nameView unchanged; other names are trimmed of surrounding
            // whitespace.
            if (name != null) {
                name = name.trim();
                messageViewHolder.nameView.setText(name);
            }

            String avatarUrl = messageModel.getUserModel().pic;
            ImageLoader.loadImage(messageViewHolder.avatar, avatarUrl);

            String time = TimeUtils.formatRelative(messageModel.getAddTime());
            // When formatRelative returns null, timeView keeps its previous text.
            if (time != null)
                messageViewHolder.timeView.setText(time);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0)
            return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item, parent, false), itemClickListener, moreClickListener);
        else if (viewType == 2) {
            return new NativeAdViewHolder(context, LayoutInflater.from(context).inflate(R.layout.friend_native_ad_item, parent, false), context.getString(R.string.adv_native_messagelist));
        }
        // Only view types 0 and 2 are produced by getItemViewType; any other type gets null.
        return null;
    }
}
