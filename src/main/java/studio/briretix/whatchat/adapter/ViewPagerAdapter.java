/*
 * Supplies three pager pages: friends, chats and profile. Each fragment is created on the first
 * request for its position and kept in a field, so later requests for that position return the
 * same instance.
 */
package studio.briretix.whatchat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import studio.briretix.whatchat.activity.BaseFragment;
import studio.briretix.whatchat.fragment.ChatListFragment;
import studio.briretix.whatchat.fragment.FriendsListFragment;
import studio.briretix.whatchat.fragment.ProfileInfoFragment;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final int pageCount = 3;
    private FriendsListFragment friendsFragment = null;
    private ChatListFragment chatFragment = null;
    private ProfileInfoFragment profileFragment = null;

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 2 fall through the switch and return null.
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                // The fragment is created once and reused, so state held in the instance survives
                // repeated getItem calls on this adapter.
                if (friendsFragment == null)
                    friendsFragment = new FriendsListFragment();
                fragment = friendsFragment;
                break;
            case 1:
                if (chatFragment == null)
                    chatFragment = new ChatListFragment();
                fragment = chatFragment;
                break;
            case 2:
                if (profileFragment == null)
                    profileFragment = new ProfileInfoFragment();
                fragment = profileFragment;
                break;
        }
        return fragment;
    }

}
