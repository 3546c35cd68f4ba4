/*
 * Binds a list of plain Objects, each cast to VideoList, to video_row rows: ViewHolder looks up
 * the four views once per inflated row, and onBindViewHolder fills them and sets the tap handler.
 * The list is stored, not copied, so rows added to it later show up once the adapter is notified.
 */
package com.bravavan.watchamazingvideos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows each VideoList as a row; a tap opens that video through the screen that holds the list.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    Context context;
    ArrayList<Object> videoLists;

    public VideoAdapter(Context context, ArrayList<Object> videoLists)
    {
        this.context = context;
        this.videoLists = videoLists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.video_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Anything in the list other than a VideoList throws ClassCastException here.
        final VideoList videoList = (VideoList) videoLists.get(position);
        // Picasso loads the image off the main thread and cancels an earlier load into the same
        // recycled ImageView.
        Picasso.with(context).load(videoList.image).into(holder.VideoImage);
        holder.VideoName.setText(videoList.videoname);
        holder.Duration.setText(videoList.duration);
        // E.g. views "7" shows as "7 Views".
        holder.Views.setText(videoList.views + " Views");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any host other than Videos is cast to SearchVideos, so a row tapped under
                // another screen throws ClassCastException.
                if (context instanceof Videos)
                    ((Videos) context).OpenDailyMotionActivity(videoList.videoid);
                else
                    ((SearchVideos) context).OpenDailyMotionActivity(videoList.videoid);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return videoLists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView VideoImage;
        TextView VideoName, Duration, Views;

        public ViewHolder(View itemView)
        {
            super(itemView);
            VideoImage = itemView.findViewById(R.id.videoimage);
            VideoName = itemView.findViewById(R.id.videoname);
            Duration = itemView.findViewById(R.id.duration);
            Views = itemView.findViewById(R.id.views);
        }
    }
}
