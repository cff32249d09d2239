/*
 * Draws a karma value into a TextView. A positive value shows as the label plus "+N", and a
 * negative value as the label plus "-N". In both cases the label takes the neutral colour and the
 * number takes the positive or negative colour in bold. Zero shows only the label in the neutral
 * colour. The label, karma and colours have to be set before render; colours left unset are 0.
 */
package com.brarorel.core.chat.incoming;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

public class KarmaRenderer {
	private int positiveColor;
	private int negativeColor;
	private int neutralColor;
	private TextView textView;
	private String label;
	private int karma;
	
	public KarmaRenderer(TextView textView) {
		this.textView = textView;
	}
	
	private void showNeutral() {
		textView.setTextColor(neutralColor);
		textView.setText(label);
	}
	
	private void showPositive() {
		// With label "Karma" and karma 5, data is "Karma +5", indexOf("+5") is 6, so 0..6 is
		// neutral and 6..8 positive and bold. An empty label gives just "+5" and an empty neutral
		// span.
		String subString = String.format("+%d", karma);
		String prefix = label;
		if (label != null && label.length() > 0)
			prefix = label + " ";
		String data = String.format("%s%s", prefix, subString);
		int color = positiveColor;
		SpannableStringBuilder builder = new SpannableStringBuilder(data);
		ForegroundColorSpan karmaColor = new ForegroundColorSpan(color);
		ForegroundColorSpan spanColor = new ForegroundColorSpan(neutralColor);
		StyleSpan bold = new StyleSpan(Typeface.BOLD);
		builder.setSpan(spanColor, 0, data.indexOf(subString), 
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setSpan(karmaColor, data.indexOf(subString), data.length(), 
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setSpan(bold, data.indexOf(subString), data.length(), 
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		textView.setText(builder);
	}
	
	private void showNegative() {
		// %d already yields the minus sign. Label "Karma" with -3 gives "Karma -3"; the number
		// starts at index 6.
		String subString = String.format("%d", karma);
		String data = String.format("%s %s", label, subString);
		
		int color = negativeColor;
		SpannableStringBuilder builder = new SpannableStringBuilder(data);
		ForegroundColorSpan karmaColor = new ForegroundColorSpan(color);
		ForegroundColorSpan spanColor = new ForegroundColorSpan(neutralColor);
		StyleSpan bold = new StyleSpan(Typeface.BOLD);
		builder.setSpan(spanColor, 0, data.indexOf(subString), 
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setSpan(karmaColor, data.indexOf(subString), data.length(), 
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setSpan(bold, data.indexOf(subString), data.length(), 
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		textView.setText(builder);
	}
	
	/**
	 * Picks the layout by sign. Zero, and a value never set, show the label alone.
	 */
	public void render() {
		if (karma > 0) 
			showPositive();
		else if (karma < 0)
			showNegative();
		else
			showNeutral();
	}
	
	public void setKarma(int value) {
		this.karma = value;
	}
	
	public void setLabel(String value) {
		this.label = value;
	}
	
	public void setPositiveColor(int value) {
		this.positiveColor = value;
	}
	
	public void setNegativeColor(int value) {
		this.negativeColor = value;
	}
	
	public void setNeutralColor(int value) {
		this.neutralColor = value;
	}
}
