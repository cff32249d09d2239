/*
 * Handles a tap on a timeline cell according to the post's kind. A post with text opens its url in
 * a viewer app. A photo post opens PhotoActivity on its standard image. The trailing loading cell
 * is ignored. A photo post whose image is not showing, because it is still loading or has failed,
 * gets an info alert instead.
 */
package com.brarorel.core.timeline;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brarorel.core.main.activity.PhotoActivity;
import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.main.AppSettings;
import com.brarorel.core.resources.AnimRes;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.MessageType;

class ItemClickListener implements AdapterView.OnItemClickListener 
{	final TimelineActivity activity;
	ItemClickListener(TimelineActivity activity)
	{
		this.activity = activity;
	}
	
	private void openUrl(String url)
	{
		// Without a network the tap does nothing, and no message is shown.
		if (AppUtils.isNetworkAvailable())
    	{
			Intent intent = AppUtils.createViewIntent(url); 
	        this.activity.startActivity(intent);
    	}
	}
	
	private boolean showImageError(final View view)
	{
		boolean result;
		// The tag is the PostViewHolder set by PostViewBuilder.bindPostCell. A null drawable means
		// the photo is still loading (loadImage clears it first) or its load failed.
		if ((view.getTag() instanceof PostViewHolder) && (((PostViewHolder)view.getTag()).postPhoto.getDrawable() == null))
		{
			DialogUtils.showAlert(
					this.activity, 
					this.activity.getString(StringResources.timeline_photo_error), 
					MessageType.eInfo, 
					null);
			result = true;
		}
		else
		{
			result = false;
		}
		return result;
	}
	
	private void openPhoto(String url)
	{
		AppSettings.getInstance().setEditView(null);
		Intent intent = new Intent(this.activity, PhotoActivity.class);
		intent.putExtra("timeline_photo_uri", url);
	    activity.startActivity(intent); 
	    activity.overridePendingTransition(AnimRes.slide_in_left, AnimRes.slide_out_left);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int index, long id) 
	{
		// The last cell is the loading indicator and has no post
		if (index >= this.activity.posts.getPosts().size())
		{
			return;
		}
		TimelinePost post = this.activity.posts.getPosts().get(index);
		String text = post.getText();
		// A non-empty text marks a text cell, which is the same test PostAdapter.getItemViewType
		// uses to pick type 1.
		if ((text != null) && (text.length() > 0))
		{
			openUrl(post.getUrl());
		}
		else if (!showImageError(view))
		{
			String url = post.getImgStand();
			openPhoto(url);
		}
	}

}
