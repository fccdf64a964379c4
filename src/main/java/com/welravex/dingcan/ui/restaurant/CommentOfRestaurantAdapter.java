/*
 * Binds each CommentV2 in the activity's list to one row showing user, comment text, dish names,
 * date and a star rating. Row views are recycled through a private holder kept in the row's tag,
 * so findViewById runs only when a row is first inflated. The list is shared with the activity,
 * which changes it and then calls notifyDataSetChanged.
 */
package com.welravex.dingcan.ui.restaurant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welravex.dingcan.R;
import com.welravex.dingcan.entity.CommentV2;

import java.util.List;

public class CommentOfRestaurantAdapter extends BaseAdapter{

    private Context ctx;
    private List<CommentV2> commentList;
    private LayoutInflater mInflater;
    public CommentOfRestaurantAdapter(Context ctx,List<CommentV2> commentList) {
        this.ctx = ctx;
        // The list is kept by reference, so getCount reflects the activity's changes after
        // notifyDataSetChanged.
        this.commentList = commentList;
        mInflater = LayoutInflater.from(this.ctx);
    }
    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number, not the comment.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        // A new row is inflated only when the ListView has none to recycle; otherwise the holder
        // comes from the tag.
        if(convertView==null){
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_comment_of_restaurant, null);
            vh.tv_user = (TextView) convertView.findViewById(R.id.tv_user);     //用户名
            vh.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);      //评论
            vh.tv_dishes_name = (TextView) convertView.findViewById(R.id.tv_dishes_name);   //餐名
            vh.tv_date = (TextView) convertView.findViewById(R.id.tv_date);        //日期
            vh.rb_rate = (RatingBar) convertView.findViewById(R.id.ratingBar_restaurant);//星评
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder)convertView.getTag();
        }
        final CommentV2 comment = commentList.get(position);
        vh.tv_comment.setText(comment.getComment());        //评论
        vh.tv_user.setText(comment.getUserName());
        vh.tv_dishes_name.setText(comment.getDishesNames());    //餐名
        vh.tv_date.setText(comment.getCreatedAt());             //评论日期
        // The average grade is halved for the stars: a grade of 7 shows 3.5 stars.
        vh.rb_rate.setRating(comment.getAvgGrade() * 0.5f);
        return convertView;
    }

    /**
     * A separate class from ui.pub.ViewHolder; it is stored with the plain setTag and holds its
     * fields directly.
     */
    private class ViewHolder {
        TextView tv_user;
        TextView tv_dishes_name;
        TextView tv_date;
        TextView tv_comment;
        RatingBar rb_rate;
    }

}
