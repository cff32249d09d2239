/*
 * Shows a centered inner layout of four buttons and forwards each button tap, through one listener
 * class per button, to the AttachDelegate given to setDelegate, while a tap on this view itself
 * hides it. The listeners read delegate only at tap time, so it must be set before any button is
 * pressed.
 */
package com.brarorel.core.chat.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.ViewIds;

public class AttachView extends RelativeLayout     implements View.OnClickListener {
	
	private Context context;
	private View attachLayout;
	
	AttachDelegate delegate;

	public AttachView(Context context) {
		super(context);
		init(context);
	}

	public AttachView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AttachView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void buildView() {
		// Dropping the old inflated layout keeps a rebuild from stacking a second copy on top of
		// it.
		if(attachLayout != null)
			removeView(attachLayout);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		attachLayout = inflater.inflate(LayoutIds.attach_view, null);
		
		setOnClickListener(this);
		
		addView(attachLayout);
		// The layout was inflated without a parent, so its params exist only once addView supplies
		// this RelativeLayout's defaults; addView must come first.
		RelativeLayout.LayoutParams lp = (LayoutParams) attachLayout.getLayoutParams();
		lp.addRule(CENTER_IN_PARENT);
		
		attachLayout.findViewById(ViewIds.btnCamera).setOnClickListener(new CameraClickListener(this));
		attachLayout.findViewById(ViewIds.btnPhoto).setOnClickListener(new PhotosClickListener(this));
		attachLayout.findViewById(ViewIds.btnTimeline).setOnClickListener(new TimelineClickListener(this));
		attachLayout.findViewById(ViewIds.btnEditor).setOnClickListener(new EditorClickListener(this));
	}
	
	private void init(Context ctx) {
		context = ctx;
		buildView();
	}
	
	@Override
	public void onClick(View v) {
		setVisibility(View.GONE);
	}


	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Reinflating picks up resources for the new configuration and rebinds every button
		// listener.
		buildView();
	}
	
	public void setDelegate(AttachDelegate delegate) {
		this.delegate = delegate;
	}
	
}
