package zenlaRen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytanix.zhongshanqmxs.R;

/**
 * Holds a section header's title text and background view, found once when the holder is created.
 */
public  class HeaderHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public View viewBg;

    public HeaderHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        // The adapter hides this view for the first section and shows it for all the others.
        viewBg = itemView.findViewById(R.id.viewBg);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
    }
}
