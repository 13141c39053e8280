/*
 * Feeds a ListView with sign status rows, each showing four markers for morning and afternoon
 * sign-in and sign-out. A marker is grey "未签" when its flag is "false" and green "已签" otherwise.
 * When isShowAll is false the adapter reports a single row, which shows the first record. getItem
 * and getItemId return fixed values, so callers read the records from the list itself.
 * changeDataAdapter swaps the list and redraws.
 */
package com.sytanix.zhongshanqmxs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.bean.SignData;

import java.util.List;

public class SignItemAdapter extends BaseAdapter{
        private Context context;
        private List<SignData> signDataList;
        /**
         * When false the count is 1 even for an empty list.
         */
        private boolean isShowAll;
        private LayoutInflater inflater;
        public SignItemAdapter(Context context, List<SignData> signDataList,boolean isShowAll){
            this.context=context;
            this.signDataList=signDataList;
            this.isShowAll=isShowAll;
            inflater=LayoutInflater.from(context);
        }
        @Override
        public int getCount() {

            // E.g. 5 records give 5 rows when expanded and 1 when collapsed.
            return isShowAll?signDataList.size():1;
        }

        @Override
        public Object getItem(int position) {
            // Null for every position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // 0 for every row.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are looked up only when a row is first inflated; recycled rows reuse the
            // holder kept in the tag.
            if (convertView==null){
                viewHolder=new ViewHolder();
                // With no parent given, the root layout parameters of the row layout are not
                // applied.
                convertView=inflater.inflate(R.layout.layout_sign_item,null);
                viewHolder.amInTv=(TextView)convertView.findViewById(R.id.amInTv);
                viewHolder.amOutTv=(TextView)convertView.findViewById(R.id.amOutTv);
                viewHolder.pmInTv=(TextView)convertView.findViewById(R.id.pmInTv);
                viewHolder.pmOutTv=(TextView)convertView.findViewById(R.id.pmOutTv);
                convertView.setTag(viewHolder);
            }else {
                viewHolder=(ViewHolder)convertView.getTag();
            }
            // Guards the collapsed single row over an empty list. That row then shows the layout's
            // default text, with no background, also when it is recycled.
            if (signDataList.size()>0){
                SignData signData=signDataList.get(position);

                // Only the exact string "false" counts as not signed; each branch sets text and
                // background together.
                if (signData.getAmSignIn().getSignFlag().equals("false")){
                    viewHolder.amInTv.setText("未签");
                    viewHolder.amInTv.setBackgroundResource(R.drawable.gray_style);
                }else {
                    viewHolder.amInTv.setText("已签");
                    viewHolder.amInTv.setBackgroundResource(R.drawable.green_style);
                }

                if (signData.getAmSignOut().getSignFlag().equals("false")){
                    viewHolder.amOutTv.setText("未签");
                    viewHolder.amOutTv.setBackgroundResource(R.drawable.gray_style);
                }else {
                    viewHolder.amOutTv.setText("已签");
                    viewHolder.amOutTv.setBackgroundResource(R.drawable.green_style);
                }

                if (signData.getPmSignIn().getSignFlag().equals("false")){
                    viewHolder.pmInTv.setText("未签");
                    viewHolder.pmInTv.setBackgroundResource(R.drawable.gray_style);
                }else {
                    viewHolder.pmInTv.setText("已签");
                    viewHolder.pmInTv.setBackgroundResource(R.drawable.green_style);
                }
                if (signData.getPmSignOut().getSignFlag().equals("false")){
                    viewHolder.pmOutTv.setText("未签");
                    viewHolder.pmOutTv.setBackgroundResource(R.drawable.gray_style);
                }else {
                    viewHolder.pmOutTv.setText("已签");
                    viewHolder.pmOutTv.setBackgroundResource(R.drawable.green_style);
                }
            } else {
                // With no records, every cell shows "--" and resource 0 clears its background.
                for (TextView cell : new TextView[]{viewHolder.amInTv, viewHolder.amOutTv, viewHolder.pmInTv, viewHolder.pmOutTv}) {
                    cell.setText("--");
                    cell.setBackgroundResource(0);
                }
            }
            return convertView;
        }
        public void changeDataAdapter(List<SignData> signDataList){
            // The isShowAll setting is kept; only the list reference changes.
            this.signDataList=signDataList;
            notifyDataSetChanged();
        }
        class ViewHolder {
            TextView amInTv;
            TextView amOutTv;
            TextView pmInTv;
            TextView pmOutTv;
        }
}
