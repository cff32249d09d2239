/*
 * Builds or recycles the view for one grid cell, and each builder serves a single getView call.
 * The constructor records the cell's type from PostAdapter.getItemViewType and its post. getView
 * then binds a holder, either a new one with an inflated layout or the one tagged on the recycled
 * view, and fills it. Post cells get a name, photo, avatar, elapsed time and a click handler on
 * the user area. Text cells get their text, an optional photo and a layout that depends on
 * orientation. The loading cell asks the activity for the next page.
 */
package com.brarorel.core.timeline;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.util.DateUtils;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.main.view.ProgressView;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.ViewIds;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PostViewBuilder 
{
	private LayoutInflater inflater = null;
	private PostViewHolder postHolder;
	private AdViewHolder adHolder;
	private ProgressViewHolder progressHolder;
	/**
	 * Starts as the recycled view, which may be null, and is replaced by the inflated view when
	 * needed; getView returns it.
	 */
	private View convertView;
	private ViewGroup parent;
	private TimelinePost post;
	private int position;
	private int viewType;
	final PostAdapter adapter;
	private Context context;
	
	public PostViewBuilder(PostAdapter adapter, int position, View convertView, ViewGroup parent) 
	{
		this.adapter = adapter;
		context = AppSettings.getInstance().getContext();
		
		inflater = (LayoutInflater) AppSettings.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    this.position = position;
	    this.convertView = convertView;
	    this.parent = parent;
	    this.viewType = adapter.getItemViewType(position);
	    // Null for the loading cell, whose position equals the list size. The fill methods run
	    // only for types 0 and 1, where a post exists.
	    post = adapter.posts.size() > 0 && adapter.posts.size() > position ? adapter.posts.get(position) : null;
	}
	
	private void loadImage(ImageView image, final ProgressView progress)
	{
		// Cleared first so a recycled cell does not show its previous photo while the new one
		// loads; the listener then shows the spinner until the load ends.
		image.setImageDrawable(null);
		try
		{
			ImageLoader.getInstance().displayImage(post.getImgStand(), image, new ImageLoadListener(this, progress)); 
		}
		catch (Exception e) {
			Logger.logVerbose(e.getMessage());
		}
	}
	
	private void clearClick(RelativeLayout layout)
	{
		layout.setOnClickListener(null);
	}
	
	private void loadMore()
	{
		// The adapter holds the activity weakly, so if the activity is gone no request is made.
		final TimelineActivity activity = adapter.activityRef.get();
		if (activity != null)
		{
			activity.loadNextPage();
		}
	}
	
	private void setClick(RelativeLayout userInfo)
	{
		userInfo.setOnClickListener(new CellClickListener(this));
	}
	
	private void bindAdCell()
	{
		if (convertView == null)
		{
			// The holder is created before inflating because inflateAdCell fills its fields, and
			// the tag set afterwards is what a later recycled bind reads back.
			adHolder = new AdViewHolder(this);
			inflateAdCell();
			convertView.setTag(adHolder);
		}
		else
		{
			// The cast is safe because getViewTypeCount and getItemViewType keep recycled views
			// within one type.
			adHolder = (AdViewHolder) convertView.getTag();
		}
	}
	
	private void bindPostCell()
	{
		if (convertView == null)
		{
			postHolder = new PostViewHolder(this);
			inflatePostCell();
			convertView.setTag(postHolder);
		}
		else
		{
			postHolder = (PostViewHolder) convertView.getTag();
		}
	}
	
	private void bindProgressCell()
	{
		if (convertView == null)
		{
			progressHolder = new ProgressViewHolder(this);
			inflateProgressCell();
			convertView.setTag(progressHolder);
		}
		else
		{
			progressHolder = (ProgressViewHolder) convertView.getTag();
		}
	}
	
	private void inflateProgressCell()
	{
		convertView = inflater.inflate(LayoutIds.progress_cell, parent, false);
	}

	private void inflateAdCell()
	{
		convertView = inflater.inflate(LayoutIds.timeline_ads_cell, parent, false);
		adHolder.arrow = (ImageView)convertView.findViewById(ViewIds.ivArrow);
		adHolder.adLabel = (TextView)convertView.findViewById(ViewIds.tvAd);
		adHolder.photo = (ImageView)convertView.findViewById(ViewIds.ivAdPhoto);
		adHolder.photoContainer = (FrameLayout)convertView.findViewById(ViewIds.flAdPhotoContainer);
		adHolder.progress = (ProgressView)convertView.findViewById(ViewIds.pv);
	}

	private void inflatePostCell()
	{
		convertView = inflater.inflate(LayoutIds.timeline_cell, parent, false);
		postHolder.userInfo = (RelativeLayout)convertView.findViewById(ViewIds.rlUserInfo);
		postHolder.username = (TextView)convertView.findViewById(ViewIds.tvUsername);
		postHolder.postPhoto = (ImageView)convertView.findViewById(ViewIds.ivPostPhoto);
		postHolder.userPic = (ImageView)convertView.findViewById(ViewIds.ivUserpic);
		postHolder.timestamp = (TextView)convertView.findViewById(ViewIds.tvTimestamp);
		postHolder.progress = (ProgressView)convertView.findViewById(ViewIds.pv);
		postHolder.photoContainer = (FrameLayout)convertView.findViewById(ViewIds.flPhotoContainer);
	}
	
	private void fillAdCell()
	{
		adHolder.adLabel.setText(post.getText());
		String photo = post.getImgStand();
		LinearLayout container = (LinearLayout)convertView.findViewById(ViewIds.llContainer);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)container.getLayoutParams();
		int type = getOrientationType();
		// A recycled cell keeps the rules of its last bind, so both are cleared first.
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
		// With a photo, the cell is white and its content sits at the top. Without one, portrait
		// centres the text on white, while landscape puts it at the top on a transparent
		// background.
		if ((photo != null) && (photo.length() != 0))
		{
			convertView.setBackgroundColor(Color.WHITE);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			adHolder.photoContainer.setVisibility(View.VISIBLE);
			loadImage(adHolder.photo, adHolder.progress);
		}
		else
		{
			adHolder.photoContainer.setVisibility(View.GONE);
			if (type == 1)
			{
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				convertView.setBackgroundColor(Color.WHITE);
			}
			else
			{
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		// Setting the params again makes the changed rules take effect.
		container.setLayoutParams(lp);
	}
	
	private void fillPostCell()
	{
		postHolder.username.setText(post.getUsername());
		// CENTER_INSIDE applies while loading; ImageLoadListener switches to FIT_CENTER once the
		// bitmap arrives.
		postHolder.postPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		loadImage(postHolder.postPhoto, postHolder.progress);
		clearClick(postHolder.userInfo);
		// Stores the instId as the tag that CellClickListener reads on a tap, replacing the value
		// from any earlier bind.
		postHolder.userInfo.setTag(post.getInstId());
		setClick(postHolder.userInfo);
		// Cleared so a recycled cell does not show the previous user's picture before the new one
		// loads.
		postHolder.userPic.setImageBitmap(null);
		ImageLoader.getInstance().displayImage(post.getUserPic(), postHolder.userPic);
		// The timestamp is in seconds, so the clock is converted too: a clock of 1000500 s and a
		// timestamp of 1000000 give 500 seconds elapsed to format.
		String formattedTime = DateUtils.formatElapsed(System.currentTimeMillis() / 1000 - post.getTimestamp());
		postHolder.timestamp.setText(formattedTime); 
	}
	
	// 1 for portrait, 2 otherwise
	private int getOrientationType() 
	{
		final int orientation = context.getResources().getConfiguration().orientation; 
		return orientation != Configuration.ORIENTATION_PORTRAIT ? 2 : 1;
	}
	
	public View getView()
	{
		// Type 0 is a photo post, type 1 a text cell using the ad layout, and type 2 the trailing
		// loading cell.
		switch (viewType) 
		{
			case 0:
				this.bindPostCell();
				this.fillPostCell();
				break;
			case 1:
				this.bindAdCell();
				this.fillAdCell();
				break;
			case 2:
				// A bind of this cell starts the next page's load unless one is running or the
				// last page is in.
				this.bindProgressCell();
				loadMore();
				break;
		}
		return convertView;
	}
}
