/*
 * Binds a list of Guides to cards showing the title, date and an image that Glide loads from the
 * guide's URL. A tap opens ArticleActivity with the whole guide as the "Post" extra, using the
 * card image as a shared-element transition. The adapter keeps the caller's list by reference, so
 * the owner changes that list and then calls a notify method for the cards to update.
 */
package quanerix.biopsagrotekno.co.id.quanerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import quanerix.biopsagrotekno.co.id.quanerix.objects.Guides;

import java.util.ArrayList;

public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideHolder> {
    ArrayList<Guides> guidesList;
    Context context;

    public GuideAdapter(ArrayList<Guides> guidesList) {
        this.guidesList = guidesList;
    }

    @NonNull
    @Override
    public GuideHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guides, parent, false);
        // The context is captured here and then used in onBindViewHolder for Glide and for the
        // click; it is cast to Activity for the transition, so this adapter must sit in a view
        // whose context is an Activity.
        context = parent.getContext();

        return new GuideHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull GuideHolder holder, int position) {
        Guides guide = this.guidesList.get(position);
        holder.tvTitle.setText(guide.getTitle());
        // Setting the default image before the load keeps a recycled card from showing the
        // previous guide's picture while the new one downloads.
        holder.ivImage.setImageResource(R.drawable.encologo);
        holder.tvDate.setText(guide.getDate());
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // DiskCacheStrategy.ALL caches both the original download and the decoded image;
        // dontTransform keeps the picture as delivered, without cropping it to the view.
        Glide.with(context).load(guide.getImageUrl()).apply(options).placeholder(R.drawable.encologo).dontTransform().listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false from both callbacks leaves Glide's normal handling in place, so
                // the placeholder stays when a load fails and the image is set when it succeeds.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(holder.ivImage);
        holder.itemView.setOnClickListener(v -> {
            Intent mIntent=new Intent(context,ArticleActivity.class);
            // The guide object itself is passed as the extra, so Guides must be Parcelable or
            // Serializable for this to compile.
            mIntent.putExtra("Post",guide);
            ActivityOptionsCompat options1 = ActivityOptionsCompat.
                    makeSceneTransitionAnimation((Activity) context, holder.ivImage, "articleImage");
            context.startActivity(mIntent, options1.toBundle());
        });

    }

    @Override
    public int getItemCount() {
        return this.guidesList.size();
    }

    public static class GuideHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivImage;
        TextView tvDate;


        public GuideHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.postTitle);
            ivImage = itemView.findViewById(R.id.postImage);
            tvDate = itemView.findViewById(R.id.postDate);

        }
    }

}
