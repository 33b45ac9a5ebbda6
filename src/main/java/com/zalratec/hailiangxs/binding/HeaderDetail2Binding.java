/*
 * Declares the view references of the header detail 2 layout. These cover a cover card and image,
 * banner, back and share icons, and rows for tags, actions, stats, rating and the bottom area.
 * There are also text views for title, author, category, status, words, score, description, time,
 * count and tag, plus two dividers. A subclass supplies the views through the protected
 * constructor. Callers get an instance from the static bind and inflate factories, whose
 * component-less forms pass the default component to the deprecated forms that call the library
 * helpers with the header detail 2 layout id.
 */
package com.zalratec.hailiangxs.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.hailiangxs.R;

public abstract class HeaderDetail2Binding extends ViewDataBinding {
	/**
	 * Every field is assigned exactly once in the constructor and marked non-null, so a subclass
	 * must supply a view for each.
	 */
	@NonNull
	public final CardView cardView;
	@NonNull
	public final View dividerBottom;
	@NonNull
	public final View dividerTop;
	@NonNull
	public final FrameLayout frameLayout;
	@NonNull
	public final ImageView ivBack;
	@NonNull
	public final ImageView ivBanner;
	@NonNull
	public final ImageView ivCover;
	@NonNull
	public final ImageView ivShare;
	@NonNull
	public final LinearLayout llActions;
	@NonNull
	public final LinearLayout llBottom;
	@NonNull
	public final LinearLayout llRate;
	@NonNull
	public final LinearLayout llStats;
	@NonNull
	public final LinearLayout llTags;
	@NonNull
	public final TextView tvAuthor;
	@NonNull
	public final TextView tvCategory;
	@NonNull
	public final TextView tvCount;
	@NonNull
	public final TextView tvDesc;
	@NonNull
	public final TextView tvScore;
	@NonNull
	public final TextView tvStatus;
	@NonNull
	public final TextView tvTag;
	@NonNull
	public final TextView tvTime;
	@NonNull
	public final TextView tvTitle;
	@NonNull
	public final TextView tvWords;

	/**
	 * Parameter order differs from field order: it starts with frameLayout, cardView and ivCover
	 * and ends with the two dividers, so callers must pass views in this order, not in field
	 * order.
	 */
	protected HeaderDetail2Binding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout frameLayout, CardView cardView, ImageView ivCover, ImageView ivBanner, ImageView ivShare, ImageView ivBack, LinearLayout llTags, LinearLayout llActions, LinearLayout llStats, LinearLayout llRate, LinearLayout llBottom, TextView tvTitle, TextView tvAuthor, TextView tvCategory, TextView tvStatus, TextView tvWords, TextView tvScore, TextView tvDesc, TextView tvTime, TextView tvCount, TextView tvTag, View dividerTop, View dividerBottom) {
		super(_bindingComponent, _root, _localFieldCount);
		this.frameLayout = frameLayout;
		this.cardView = cardView;
		this.ivCover = ivCover;
		this.ivBanner = ivBanner;
		this.ivShare = ivShare;
		this.ivBack = ivBack;
		this.llTags = llTags;
		this.llActions = llActions;
		this.llStats = llStats;
		this.llRate = llRate;
		this.llBottom = llBottom;
		this.tvTitle = tvTitle;
		this.tvAuthor = tvAuthor;
		this.tvCategory = tvCategory;
		this.tvStatus = tvStatus;
		this.tvWords = tvWords;
		this.tvScore = tvScore;
		this.tvDesc = tvDesc;
		this.tvTime = tvTime;
		this.tvCount = tvCount;
		this.tvTag = tvTag;
		this.dividerTop = dividerTop;
		this.dividerBottom = dividerBottom;
	}

	public static HeaderDetail2Binding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static HeaderDetail2Binding bind(@NonNull View view, @Nullable Object component) {
		// Returns the binding for a view that was inflated from the header detail 2 layout.
		return (HeaderDetail2Binding) ViewDataBinding.bind(component, view, R.layout.header_detail2);
	}

	@NonNull
	public static HeaderDetail2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	@Deprecated
	public static HeaderDetail2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
		return (HeaderDetail2Binding) ViewDataBinding.inflateInternal(inflater, R.layout.header_detail2, root, attachToRoot, component);
	}

	@NonNull
	public static HeaderDetail2Binding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	@Deprecated
	public static HeaderDetail2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
		// Inflates with no parent and never attaches, leaving that to the caller.
		return (HeaderDetail2Binding) ViewDataBinding.inflateInternal(inflater, R.layout.header_detail2, null, false, component);
	}
}
