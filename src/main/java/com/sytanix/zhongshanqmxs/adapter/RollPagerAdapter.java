/*
 * Supplies the banner pages of a rolling view pager from a list of link entries, each page a
 * full-size ImageView whose picture Glide loads from the link's icon. Tapping a page sorts the
 * link's URL by its path pattern into a type and an extracted id. It then opens an article,
 * article list, course, book or book list screen, or for course lists hands data to MainActivity
 * and switches fragment. The URL is restored after each tap. changeRollAdapterData swaps in a new
 * list and refreshes the pages.
 */
package com.sytanix.zhongshanqmxs.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import book.bean.Recommend;
import book.ui.ReadActivity;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.sytanix.zhongshanqmxs.MainActivity;
import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.activity.ArticleDetialActivity;
import com.sytanix.zhongshanqmxs.activity.BookListActivity;
import com.sytanix.zhongshanqmxs.activity.InformationActivity;
import com.sytanix.zhongshanqmxs.activity.PlayVideoActivity;
import com.sytanix.zhongshanqmxs.bean.BookInfo;
import com.sytanix.zhongshanqmxs.bean.link;

import java.util.List;

public class RollPagerAdapter extends StaticPagerAdapter {
    /**
     * Used to load images and to start every screen; for the CourseList and ExamList cases it is
     * cast to MainActivity, so it must be that activity when those routes are hit.
     */
    private Context context;
    private List<link> linkList;

    public RollPagerAdapter(Context context, List<link> linkList) {
        this.context = context;
        this.linkList = linkList;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        // Position must lie in 0..getCount()-1. The link is captured by the click listener, so
        // every tap on this page mutates that same list entry.
        final link link = linkList.get(position);
        ImageView view = new ImageView(container.getContext());
        // FIT_XY stretches the picture to fill the page without keeping its aspect ratio.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // The banner drawable is shown while the image loads and stays if the load fails.
        Glide.with(context).load(link.getIcon()).error(R.mipmap.banner).placeholder(R.mipmap.banner).into(view);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null or empty URL makes the tap do nothing.
                if (!TextUtils.isEmpty(link.getUrl())) {
                    // Order matters: each "X/Index/" pattern is tested before the bare "X/Index"
                    // pattern, because the bare one also matches the longer form. Type and url are
                    // written back onto the link taken from the list, so the switch below reads
                    // the extracted id rather than the original URL; the URL is put back after
                    // the switch, so that the next tap on this banner routes again.
                    String url = link.getUrl();
                    if (link.getUrl().contains("Article/Details/")) {
                        link.setType("Article");
                        // Splitting on the marker and taking index 1 keeps what follows it, e.g.
                        // ".../Article/Details/42" gives "42"; no query string is cut off in this
                        // branch.
                        link.setUrl(link.getUrl().split("Article/Details/")[1]);
                    } else if (link.getUrl().contains("Article/Index/")) {
                        link.setType("ArticleList");
                        link.setUrl(link.getUrl().split("Article/Index/")[1]);
                        // E.g. ".../Article/Index/7?page=2" gives "7?page=2" from the first split,
                        // then "7" once cut at "?"; that value becomes the channel id.
                        link.setUrl(link.getUrl().split("\\?")[0]);
                    } else if (link.getUrl().contains("Article/Index")) {
                        link.setType("ArticleList");
                        link.setUrl("");
                    } else if (link.getUrl().contains("Course/Details/")) {
                        link.setType("Course");
                        link.setUrl(link.getUrl().split("Course/Details/")[1]);
                        link.setUrl(link.getUrl().split("\\?")[0]);
                    } else if (link.getUrl().contains("Course/Index/")) {
                        link.setType("CourseList");
                        link.setUrl(link.getUrl().split("Course/Index/")[1]);
                        link.setUrl(link.getUrl().split("\\?")[0]);
                    } else if (link.getUrl().contains("Course/Index")) {
                        link.setType("CourseList");
                        link.setUrl("");
                    } else if (link.getUrl().contains("Book/Details/")) {
                        link.setType("Book");
                        link.setUrl(link.getUrl().split("Book/Details/")[1]);
                        link.setUrl(link.getUrl().split("\\?")[0]);
                    } else if (link.getUrl().contains("Book/Index/")) {
                        link.setType("BookList");
                        link.setUrl(link.getUrl().split("Book/Index/")[1]);
                        link.setUrl(link.getUrl().split("&")[0]);
                        // The id just extracted is replaced by an empty string, so both BookList
                        // branches end with an empty URL; the book list screen is opened without
                        // it.
                        link.setUrl("");
                    } else if (link.getUrl().contains("Book/Index")) {
                        link.setType("BookList");
                        link.setUrl("");
                    } else if (link.getUrl().contains("Exam/Details?id")) {
                        link.setType("Article");
                        // The "?" is escaped because split takes a regex. E.g.
                        // ".../Exam/Details?id=9&x=1" gives "9&x=1", then "9", which is opened as
                        // an article.
                        link.setUrl(link.getUrl().split("Exam/Details\\?id=")[1]);
                        link.setUrl(link.getUrl().split("&")[0]);
                    } else if (link.getUrl().contains("Exam/Index/")) {
                        link.setType("ArticleList");
                        link.setUrl(link.getUrl().split("Exam/Index/")[1]);
                        link.setUrl(link.getUrl().split("\\?")[0]);
                        link.setUrl("");
                    } else if (link.getUrl().contains("Exam/Index")) {
                        link.setType("ArticleList");
                        link.setUrl("");
                    } else {
                        // An empty type matches no case in the switch, so the tap only restores
                        // the URL.
                        link.setType("");
                    }

                    // getType is non-null here because every branch above sets it.
                    switch (link.getType()) {
                        case "Article":
                            Intent intent_infodetail = new Intent(context, ArticleDetialActivity.class);
                            // The extracted id is appended as the id query parameter of the
                            // article detail endpoint.
                            intent_infodetail.putExtra("URL", "https://portal.example/api/mobile/GetArticleDetail?id=" + link.getUrl());
                            intent_infodetail.putExtra("Title", link.getName());
                            context.startActivity(intent_infodetail);
                            break;
                        case "ArticleList":
                            Intent intent_information = new Intent(context, InformationActivity.class);
                            intent_information.putExtra("info_title", link.getName());
                            // Bare index URLs pass an empty channel id here.
                            intent_information.putExtra("mCurrentChannelID", link.getUrl());
                            context.startActivity(intent_information);
                            break;
                        case "Course":
                            Intent intent = new Intent(context, PlayVideoActivity.class);
                            intent.putExtra("CourseId", link.getUrl());
                            context.startActivity(intent);
                            break;
                        case "CourseList":
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("Title", link.getName());
                            bundle1.putString("ChannelID", link.getUrl());
                            ((MainActivity) context).setFragmentData(bundle1);
                            ((MainActivity) context).toCourseFragment();
                            break;
                        case "Book":
                            BookInfo bookInfo = new BookInfo();
                            Recommend.RecommendBooks book = new Recommend.RecommendBooks();
                            // The book opened is the one tapped: its id is the one extracted
                            // from the link's URL above.
                            book._id = link.getUrl();
                            book.author = bookInfo.getAutoName();
                            book.title = bookInfo.BookName;
                            ReadActivity.startActivity(context, book, book.isFromSD);
                            break;
                        case "BookList":
                            Intent intent_booklist = new Intent(context, BookListActivity.class);
                            context.startActivity(intent_booklist);
                            break;
                        case "Exam":
                            break;
                        case "ExamList":
                            Bundle bundle = new Bundle();
                            bundle.putString("Title", link.getName());
                            bundle.putString("ChannelID", link.getUrl());
                            ((MainActivity) context).setFragmentData(bundle);
                            ((MainActivity) context).toExamFragment();
                            break;
                    }
                    // Restores the URL saved before the branches, so the next tap on this page is
                    // classified again from the full URL.
                    link.setUrl(url);
                }
            }
        });
        return view;
    }


    @Override
    public int getCount() {
        // An empty list gives no pages.
        return linkList.size();
    }
    /**
     * Keeps the given list itself, not a copy, and rebuilds the pages.
     */
    public void changeRollAdapterData(List<link> linkList){
          this.linkList=linkList;
          notifyDataSetChanged();
    }


}
