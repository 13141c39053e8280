/*
 * Holds the views of one course row in the history list, looking each child view up once when the
 * holder is created so later binds can reuse them. HistoryEntityAdapter writes the watched
 * percentage into course_SurplusTimeTv and the remaining minutes into course_Havesee.
 */
package zenlaRen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.zhongshanqmxs.R;

public  class DescHolder extends RecyclerView.ViewHolder {

    public TextView course_Havesee;
    public ImageView courseIv;
    public TextView course_nameTv;
    public TextView course_SurplusTimeTv;
    public View view;

    public DescHolder(View itemView) {
        super(itemView);
        // The row root is kept so the adapter can attach a click listener to the whole row.
        view=itemView;
        initView();
    }

    private void initView() {
        course_SurplusTimeTv = (TextView) itemView.findViewById(R.id.course_SurplusTimeTv);
        course_nameTv = (TextView) itemView.findViewById(R.id.course_nameTv);
        course_Havesee = (TextView) itemView.findViewById(R.id.course_Havesee);
        courseIv = (ImageView) itemView.findViewById(R.id.courseIv);
    }
}
