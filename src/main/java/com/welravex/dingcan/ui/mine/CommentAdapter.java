/*
 * Renders each comment from the list that CommentActivity owns: user name, comment text, dish
 * names, creation date and a star rating. Because the adapter holds that same list, clearing or
 * appending to it in the activity shows up after notifyDataSetChanged.
 */
package com.welravex.dingcan.ui.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.MineCommentV2;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    private Context ctx;
    private List<MineCommentV2> commentList;
    private LayoutInflater mInflater;

    public CommentAdapter(Context ctx, List<MineCommentV2> commentList) {
        this.ctx = ctx;
        // Stores the caller's list itself, not a copy.
        this.commentList = commentList;
        mInflater = LayoutInflater.from(this.ctx);
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the comment at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows look up their child views once and keep them in a holder stored as the view's
        // tag. Recycled rows read the holder back from that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_comment, null);

            holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.tv_dishes_name = (TextView) convertView.findViewById(R.id.tv_dishes_name);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.rb_rate = (RatingBar) convertView.findViewById(R.id.ratingBar_restaurant);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MineCommentV2 comment = commentList.get(position);

        holder.tv_user.setText(comment.getUserName());
        holder.tv_comment.setText(comment.getComment());
        holder.tv_dishes_name.setText(comment.getDishesNames());
        holder.tv_date.setText(comment.getCreatedAt());
        // The grade is halved for the rating bar, so a grade of 8 shows as 4.0 stars.
        holder.rb_rate.setRating(comment.getAvgGrade() * 0.5f);

        return convertView;
    }

    private class ViewHolder {
        TextView tv_user;
        TextView tv_comment;
        TextView tv_dishes_name;
        TextView tv_date;
        RatingBar rb_rate;
    }

}
