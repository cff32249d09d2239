/*
 * Hosts an inflated topic bar. A tap on the topic area goes to TopicExpandListener, a tap on the
 * close area runs collapse, and layout changes of the topic text go to TopicLayoutChangeListener.
 * expand and collapse each animate an integer between zero and the chat_topic_height dimension in
 * pixels, and each frame goes to an update listener bound to this view. showTopic fills in the
 * text and selects it.
 */
package com.brarorel.core.chat.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarorel.core.resources.DimenResources;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.ViewIds;

public class TopicView extends RelativeLayout {
	
	View topicLayout;
	private FrameLayout closeContainer;
	TextView topicText;
	Context context;

	public TopicView(Context ctx) {
		super(ctx);
		init(ctx);
	}
	
	public TopicView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		init(ctx);
	}
	
	public TopicView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs,defStyle);
		init(ctx);
	}
	
	private void init(Context ctx) {
		context = ctx;

		topicLayout = LayoutInflater.from(context).inflate(LayoutIds.chat_topic_view,null);
		addView(topicLayout);
		
		LinearLayout topicContainer = (LinearLayout) topicLayout.findViewById(ViewIds.flTopic);
		topicContainer.setOnClickListener(new TopicExpandListener(this));
		topicText = (TextView) topicLayout.findViewById(ViewIds.tvTopic);
		closeContainer = (FrameLayout) topicLayout.findViewById(ViewIds.flBtnTopicClose);
		closeContainer.setOnClickListener(new TopicCloseListener(this));
		topicText.addOnLayoutChangeListener(new TopicLayoutChangeListener(this));
	}
	
	public void expand() {
		// For example, if the dimension resolves to 120 pixels, the values run from 0 up to 120
		// over one second.
		ValueAnimator animator = ValueAnimator.ofInt(0, context.getResources().getDimensionPixelSize(DimenResources.chat_topic_height));
		animator.setDuration(1000);
		animator.addUpdateListener(new ExpandUpdateListener(this));
		animator.start();
	}
	
	public void showTopic(String topic) {
		topicText.setVisibility(View.VISIBLE);
		topicText.setText("  " + topic);
		setTextViewSelected(true);
		// Each call sets a fresh focus listener, which replaces the one from any earlier call.
		topicText.setOnFocusChangeListener(new TopicFocusListener(this));
	}

	public void collapse() {
		ValueAnimator animator = ValueAnimator.ofInt(context.getResources()
				.getDimensionPixelSize(DimenResources.chat_topic_height), 0);
		// Collapsing takes half as long as expanding: with the same example, values run from 120
		// down to 0 in 500 ms.
		animator.setDuration(500);
		animator.addUpdateListener(new CollapseUpdateListener(this));
		animator.start();
	}
	
	public void setTextViewSelected(boolean selected) {
		// The text view is re-enabled on every call, even when the selection is being cleared.
		topicText.setEnabled(true);
		topicText.setSelected(selected);
	}

}
