/*
 * Callback for a tap on a row's more area, with that row's view.
 */
package studio.briretix.whatchat.adapter.holder;

import android.view.View;

public interface OnMoreClickListener {
	public void onMoreClick(View view, int position);
}
