package test.princess.cake.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import test.princess.cake.R;
import test.princess.cake.b.AppInfo;

/**
 * Shows one image per AppInfo. Only the image is bound; the text and layout views keep what the
 * layout inflated.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter {


    private Context context;
    private List<AppInfo> apps;

    public MoreAppsAdapter(Context context, List<AppInfo> apps) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // apps must not be null. The list is held, not copied, so changes to it appear only after
        // a notify call.
        return apps.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createMoreAppViewHolder(viewGroup, i);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // This cast holds because createMoreAppViewHolder is the only source of holders; viewType
        // is ignored.
        bindAppView((MoreAppViewHolder) viewHolder, i);
    }

    public void bindAppView(MoreAppViewHolder moreAppViewHolder, int i) {


        // A recycled holder starts a new load into the same ImageView, and Picasso cancels the
        // earlier request for that target.
        Picasso.get().load(apps.get(i).getImageUrl())
                .into(moreAppViewHolder.moreImage);


    }

    /**
     * The parent is passed only for layout params; RecyclerView attaches the row itself, so
     * attachToRoot stays false.
     */
    public MoreAppViewHolder createMoreAppViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_more_app, parent, false);

        // create ViewHolder

        MoreAppViewHolder viewHolder = new MoreAppViewHolder(itemLayoutView);
        return viewHolder;

    }


    public class MoreAppViewHolder extends RecyclerView.ViewHolder {


        public TextView adsText;
        public ImageView moreImage;
        public RelativeLayout moreLayout;


        public MoreAppViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            adsText = (TextView) itemLayoutView.findViewById(R.id.adstxt);
            moreImage = (ImageView) itemLayoutView.findViewById(R.id.imgmore);
            moreLayout = (RelativeLayout) itemLayoutView.findViewById(R.id.relmore);


        }
    }

}
