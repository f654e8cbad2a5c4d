/*
 * Feeds a RecyclerView with friend rows and ad rows. Items of type 1 map to view type 2 and a
 * NativeAdViewHolder. Others map to view type 0 and a FriendViewHolder showing avatar, name, sex
 * and phone number. Listeners given to setListeners reach only holders created afterwards.
 */
package studio.briretix.whatchat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.briretix.studio.common.utils.ImageLoader;
import com.briretix.studio.common.utils.Logger;

import java.util.ArrayList;

import studio.briretix.whatchat.R;
import studio.briretix.whatchat.adapter.holder.FriendViewHolder;
import studio.briretix.whatchat.adapter.holder.NativeAdViewHolder;
import studio.briretix.whatchat.adapter.holder.OnItemClickListener;
import studio.briretix.whatchat.adapter.holder.OnMoreClickListener;
import studio.briretix.whatchat.model.UserItem;
import studio.briretix.whatchat.model.UserModel;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<UserItem> users;
    private Context context;
    private OnItemClickListener itemClickListener;
    private OnMoreClickListener moreClickListener;

    public UserListAdapter(Context context, ArrayList<UserItem> users) {
        this.context = context;
        this.users = users;
    }

    public void setListeners(OnItemClickListener itemClickListener, OnMoreClickListener moreClickListener) {
        this.itemClickListener = itemClickListener;
        this.moreClickListener = moreClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return users != null ? users.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Errors such as an out-of-range position are logged and the row falls back to a friend
        // row.
        try {
            UserItem item = users.get(position);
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
        // Ad holders are skipped because they load their ad on construction.
        if (holder instanceof FriendViewHolder) {
            UserItem userItem = users.get(position);
            UserModel userModel = null;
            if (userItem != null)
                userModel = userItem.userModel;
            // A missing item or model leaves the recycled row's old content in place.
            if (userModel != null) {
                FriendViewHolder itemHolder = (FriendViewHolder) holder;
                // The placeholder is shown first so the previous avatar is not seen while the new
                // one loads.
                itemHolder.avatar.setImageResource(R.drawable.person_icon);

                itemHolder.nameView.setText(userModel.name);

                // Only sex value 1 shows male; any other value, 0 included, shows female.
                if (userModel.sex == 1)
                    itemHolder.sexView.setText(context.getString(R.string.text_male));
                else
                    itemHolder.sexView.setText(context.getString(R.string.text_female));

                // String concatenation, e.g. code 44 and number 123456 give "+44123456".
                itemHolder.numberView.setText("+" + userModel.code + userModel.number);
                String url = userModel.pic;
                ImageLoader.loadImage(itemHolder.avatar, url);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0)
            return new FriendViewHolder(LayoutInflater.from(context).inflate(R.layout.friend_item, parent, false), itemClickListener, moreClickListener);
        else if (viewType == 2)
            return new NativeAdViewHolder(context, LayoutInflater.from(context).inflate(R.layout.friend_native_ad_item, parent, false), context.getString(R.string.adv_native_friendlist));
        // View types other than 0 and 2 yield null.
        return null;
    }
}
