/*
 * Callback for a tap on a whole list row, with its position.
 */
package studio.briretix.whatchat.adapter.holder;

import android.view.View;

public interface OnItemClickListener {
	public void onItemClick(View view, int position);
}
