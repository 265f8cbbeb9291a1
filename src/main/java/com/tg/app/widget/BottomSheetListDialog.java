/*
 * Shows a bottom-sheet dialog that holds a vertical RecyclerView of choices and an exit button,
 * and reports a tapped row to a registered listener. The tag passed at construction picks the
 * variant. The lamp tag selects a lamp layout, a bell adapter fed DeviceBellBean objects, and
 * spacing decoration. The solar tag changes the exit button colour and the row layout. initView
 * creates the adapter, so setItems, setBellBeans and setSelectedIndex rely on it having run, and
 * each of them changes adapter state and then refreshes every row.
 */
package com.tg.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldefen.view.BaseBottomSheetDialog;
import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.tg.app.R;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.data.http.entity.DeviceBellBean;

import java.util.List;

public class BottomSheetListDialog extends BaseBottomSheetDialog {

	public BottomSheetListDialog(@NonNull Context context) {
		super(context);
	}

	public BottomSheetListDialog(@NonNull Context context, String tag) {
		super(context, tag);
	}

	/**
	 * Null until initView runs, which sets it to a BellListAdapter for the lamp tag and to a plain
	 * BottomSheetAdapter otherwise.
	 */
	private BottomSheetAdapter adapter;

	@SuppressLint("NotifyDataSetChanged")
	public void setSelectedIndex(int index) {
		// Only the base binding reads this index, and only for rows without a subtitle view
		// outside lamp mode; the full refresh repaints both the old and the new highlighted row.
		adapter.setSelectedIndex(index);
		adapter.notifyDataSetChanged();
	}

	@SuppressLint("NotifyDataSetChanged")
	public void setBellBeans(@NonNull List<DeviceBellBean> beans) {
		// Beans are kept only when the lamp tag created a BellListAdapter; with any other adapter
		// the list is dropped and the refresh just rebinds the current items.
		if (adapter instanceof BellListAdapter) {
			((BellListAdapter) adapter).setBeans(beans);
		}
		adapter.notifyDataSetChanged();
	}

	@SuppressLint("NotifyDataSetChanged")
	public void setItems(@NonNull List<BottomSheetItem> items) {
		// The adapter stores this list reference itself, so later edits to the caller's list
		// appear on the next refresh.
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView(@NonNull View view) {
		RecyclerView listView;
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		listView = view.findViewById(R.id.bottom_sheet);
		listView.setLayoutManager(layoutManager);
		// The lamp tag is matched ignoring case, exactly as in getLayoutId, so the lamp layout and
		// the BellListAdapter go together.
		if (StringUtil.equalsIgnoreCaseNullSafe(tag, "from_lamp_wifi_video")) {
			// 10 dp converted to pixels for the device's screen density.
			listView.addItemDecoration(new SpacesItemDecoration(DensityUtils.dpToPx(AppGlobals.getAppContext(), 10.0F)));
			adapter = new BellListAdapter();
		}else {
			adapter = new BottomSheetAdapter();
		}
		// The adapter reads the same tag to choose its row layout, colours and status drawables.
		adapter.setMode(tag);
		listView.setAdapter(adapter);

		// Clears the background of the dialog's bottom-sheet container so only the inflated
		// layout's own background shows.
		dialog.getWindow()
			.findViewById(R.id.design_bottom_sheet)
			.setBackgroundResource(android.R.color.transparent);
		TextView exitButton;
		exitButton = view.findViewById(R.id.bottom_sheet_exit);

		// The solar tag is matched case-sensitively, unlike the lamp tag.
		if (StringUtil.equalsNullSafe(tag, "from_solar_video_mode")) {
			exitButton.setTextColor(ResourceUtils.getResources().getColor(R.color.car_4g_device_add_title_color));
		}
		// The exit button calls hide(), whereas a row tap calls dismiss() on the dialog.
		exitButton.setOnClickListener(this::onExitClicked);
	}

	/**
	 * Binds BottomSheetItem rows; items, mode and selectedIndex are pushed in by the dialog, and
	 * context is taken from the parent when a holder is inflated.
	 */
	class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetViewHolder> {
		private List<BottomSheetItem> items;
		private Context context;
		private String mode;
		/**
		 * -1 matches no position, so by default no row is highlighted by index.
		 */
		private int selectedIndex = -1;

		/**
		 * Dismisses first, then reports the item's own id and title together with the bound
		 * position.
		 */
		private void onRowClick(BottomSheetItem bottomSheetItem, int index, View v) {
			dialog.dismiss();
			if (itemClickListener != null) {
				itemClickListener.onItemClick(bottomSheetItem.id, bottomSheetItem.title, index);
			}
		}

		@Override
		public void onBindViewHolder(@NonNull BottomSheetViewHolder holder, int position) {
			// Title colour follows one branch only: rows whose layout has a subtitle view keep the
			// layout's colour, lamp mode uses the item's selected flag, otherwise the row at
			// selectedIndex is highlighted; e.g. selectedIndex 2 highlights only position 2.
			final BottomSheetItem bottomSheetItem = items.get(position);
			holder.titleText.setText(bottomSheetItem.title);
			if(holder.markText != null) {
				// A null or empty subtitle hides the subtitle view entirely.
				if(!StringUtil.isEmpty(bottomSheetItem.subtitle)) {
					holder.markText.setText(bottomSheetItem.subtitle);
					holder.markText.setVisibility(View.VISIBLE);
				} else {
					holder.markText.setVisibility(View.GONE);
				}
			} else if(StringUtil.equalsIgnoreCaseNullSafe(mode, "from_lamp_wifi_video")) {
				if(bottomSheetItem.selected){
					holder.titleText.setTextColor(Color.parseColor("#3BBEFF"));
				}else {
					holder.titleText.setTextColor(Color.parseColor("#333333"));
				}
			}else if(selectedIndex == position){
				holder.titleText.setTextColor(Color.parseColor("#3BBEFF"));
			}else {
				// Uses the context stored in onCreateViewHolder, which RecyclerView runs before
				// any holder is bound.
				holder.titleText.setTextColor(context.getResources().getColor(R.color.bottom_sheet_text_color));
			}
			// An icon id of 0 means no icon: the icon is hidden and the title, or its LinearLayout
			// wrapper when the row has a subtitle view, gets a 10 dp left margin; the cast
			// requires that view to sit inside a RelativeLayout.
			if (bottomSheetItem.iconResId == 0) {
				holder.iconImage.setVisibility(View.GONE);
				if(holder.markText == null) {
					RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) holder.titleText.getLayoutParams();
					marginLayoutParams.leftMargin = DensityUtils.dpToPx(AppGlobals.getAppContext(), 10.0F);
					holder.titleText.setLayoutParams(marginLayoutParams);
				} else {
					ViewParent parentView = holder.titleText.getParent();
					if(parentView instanceof LinearLayout) {
						LinearLayout linearLayout = ((LinearLayout)parentView);
						RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
						marginLayoutParams.leftMargin = DensityUtils.dpToPx(AppGlobals.getAppContext(), 10.0F);
						linearLayout.setLayoutParams(marginLayoutParams);
					}
				}
			} else {
				holder.iconImage.setVisibility(View.VISIBLE);
				holder.iconImage.setImageResource(bottomSheetItem.iconResId);
			}
			// The status image shows only when the item's visible flag is set; the selected flag
			// picks its drawable, with lamp mode using an arrow or a message-type icon instead of
			// the radio pair.
			holder.statusImage.setVisibility(bottomSheetItem.visible ? View.VISIBLE : View.GONE);
			int resId = R.drawable.ic_brirolin_global_icon_radio_btn_yes;
			if (StringUtil.equalsIgnoreCaseNullSafe(mode, "from_lamp_wifi_video")) {
				resId = bottomSheetItem.selected ? R.drawable.ic_brirolin_global_right_arrow_dark_gray :  R.drawable.ic_brirolin_global_icon_lamp_message_type;
			} else {
				resId = bottomSheetItem.selected ? resId : R.drawable.ic_brirolin_global_icon_radio_btn_no;
			}
			holder.statusImage.setImageResource(resId);
			// The position is captured at bind time; every setter refreshes all rows, so after a
			// data change each row is rebound with its new position.
			holder.itemView.setOnClickListener( v -> {
				onRowClick(bottomSheetItem, position, v);
			});
		}

		@NonNull
		@Override
		public BottomSheetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// Row layout by mode: solar is tested first and case-sensitively, lamp ignoring case,
			// and anything else, including a null mode, gets the default row.
			context = parent.getContext();
			if (StringUtil.equalsNullSafe(mode, "from_solar_video_mode")) {
				return new BottomSheetViewHolder(
					LayoutInflater.from(context).inflate(R.layout.layout_bottom_sheet_solar_list_item, parent, false));
			} else if (StringUtil.equalsIgnoreCaseNullSafe(mode, "from_lamp_wifi_video")) {
				return new BottomSheetViewHolder(
						LayoutInflater.from(context).inflate(R.layout.layout_lamp_bottom_sheet_list_item, parent, false));
			} else {
				return new BottomSheetViewHolder(
					LayoutInflater.from(context).inflate(R.layout.layout_bottom_sheet_list_item, parent, false));
			}
		}

		@Override
		public int getItemCount() {
			// A list that was never set yields zero rows instead of failing.
			return items == null ? 0 : items.size();
		}

		public void setMode(String mode) {
			this.mode = mode;
		}

		public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
		}

		public void setItems(List<BottomSheetItem> items) {
			this.items = items;
		}
	}

	/**
	 * Reuses the base holder and layout choice but binds from beans rather than items, so setItems
	 * and selectedIndex have no effect on what this adapter shows.
	 */
	class BellListAdapter extends BottomSheetAdapter {

		private List<DeviceBellBean> beans;

		public void setBeans(List<DeviceBellBean> beans) {
			this.beans = beans;
		}

		/**
		 * Reports the row position as both the id and the index, with the bean's description as
		 * the title.
		 */
		private void onBeanClick(int index, DeviceBellBean bean, View view) {
			dialog.dismiss();
			if (itemClickListener != null) {
				itemClickListener.onItemClick(index, bean.getDescription(), index);
			}
		}

		@Override
		public void onBindViewHolder(@NonNull BottomSheetViewHolder holder, int position) {
			final DeviceBellBean bottomSheetItem = beans.get(position);
			holder.titleText.setText(bottomSheetItem.getDescription());
			// Beans whose id equals the fixed string "10000" get the highlight colour and the
			// arrow drawable; all other beans get the plain colour and the message-type icon.
			if (StringUtil.equalsNullSafe("10000", bottomSheetItem.getId())) {
				holder.titleText.setTextColor(Color.parseColor("#3BBEFF"));
			} else {
				holder.titleText.setTextColor(Color.parseColor("#333333"));
			}
			// Bell rows never show an icon, so they get the same 10 dp left shift as an icon-less
			// base row.
			holder.iconImage.setVisibility(View.GONE);
			if (holder.markText == null) {
				RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) holder.titleText.getLayoutParams();
				marginLayoutParams.leftMargin = DensityUtils.dpToPx(AppGlobals.getAppContext(), 10.0F);
				holder.titleText.setLayoutParams(marginLayoutParams);
			} else {
				ViewParent parentView = holder.titleText.getParent();
				if (parentView instanceof LinearLayout) {
					LinearLayout linearLayout = ((LinearLayout) parentView);
					RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
					marginLayoutParams.leftMargin = DensityUtils.dpToPx(AppGlobals.getAppContext(), 10.0F);
					linearLayout.setLayoutParams(marginLayoutParams);
				}
			}
			// Unlike base rows, the status image is shown on every bell row.
			holder.statusImage.setVisibility(View.VISIBLE);
			int resId = StringUtil.equalsNullSafe("10000", bottomSheetItem.getId())? R.drawable.ic_brirolin_global_right_arrow_dark_gray : R.drawable.ic_brirolin_global_icon_lamp_message_type;
			holder.statusImage.setImageResource(resId);
			holder.itemView.setOnClickListener(v -> onBeanClick(position, bottomSheetItem, v));
		}

		@Override
		public int getItemCount() {
			return beans == null ? 0 : beans.size();
		}
	}

	/**
	 * Looks up each view once. Any id missing from the inflated layout leaves its field null, and
	 * the bind code uses a null markText to tell the row layouts apart.
	 */
	public static class BottomSheetViewHolder extends RecyclerView.ViewHolder {
		TextView titleText;
		TextView markText;
		ImageView iconImage;
		public ImageView statusImage;

		public BottomSheetViewHolder(@NonNull View itemView) {
			super(itemView);

			titleText = itemView.findViewById(R.id.bottom_sheet_title);
			iconImage = itemView.findViewById(R.id.bottom_sheet_icon);
			statusImage = itemView.findViewById(R.id.sw_settings_content);
			markText = itemView.findViewById(R.id.bottom_sheet_mark);
		}
	}

	private void onExitClicked(View v) {
		hide();
	}

	/**
	 * Optional; rows still dismiss the dialog when no listener is set.
	 */
	private BottomSheetItemClickListener itemClickListener;

	/**
	 * 设置列表选项被点击的监听器
	 */
	public void setOnItemClickListener(@NonNull BottomSheetItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	protected int getLayoutId() {
		// Uses the same case-insensitive lamp test as initView, so the lamp layout is paired with
		// the bell adapter.
		if (StringUtil.equalsIgnoreCaseNullSafe("from_lamp_wifi_video", tag)){
			return R.layout.layout_lamp_bottom_sheet;
		}
		return R.layout.layout_bottom_sheet;
	}

	/**
	 * Row data. The three-argument and no-argument constructors leave visible and selected false,
	 * so those rows show no status image.
	 */
	public static class BottomSheetItem {
		public int id;
		public int iconResId;
		@Nullable
		public String title;
		/**
		 * 副标题。为null或空时不显示副标题文本。
		 */
		public String subtitle;
		public boolean selected = false;
		public boolean visible = false;

		public BottomSheetItem(int id, int iconResId, @Nullable String title, boolean visible, boolean selected) {
			this.id = id;
			this.iconResId = iconResId;
			this.title = title;
			this.selected = selected;
			this.visible = visible;
		}

		public BottomSheetItem(int id, int iconResId, @Nullable String title) {
			this.id = id;
			this.iconResId = iconResId;
			this.title = title;
		}

		public BottomSheetItem() {

		}

		/**
		 * Always sets visible to true, so rows built this way show the status image.
		 */
		public BottomSheetItem(int id, int iconResId, @Nullable String title, String subtitle, boolean selected) {
			this.id = id;
			this.iconResId = iconResId;
			this.title = title;
			this.subtitle = subtitle;
			this.visible = true;
			this.selected = selected;
		}
	}

	//列表 item 点击回调接口
	public interface BottomSheetItemClickListener {
		/**
		 * @param id 选项ID
		 * @param title 选项标题
		 */
		void onItemClick(int id, @NonNull String title, int index);
	}

	/**
	 * -1 matches no bound position, so the full refresh removes the index highlight.
	 */
	public void clearSelection() {
		setSelectedIndex(-1);
	}

	/**
	 * @Description: 列表item间距
	 */
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		private int spacing;

		public SpacesItemDecoration(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
								   RecyclerView parent, RecyclerView.State state) {
			// Every row gets side and bottom spacing, and only position 0 also gets top spacing,
			// so rows are separated by one spacing rather than two; with 10 px the first row sits
			// 10 px below the list top and each later row 10 px below the one before.
			outRect.left = spacing;
			outRect.right = spacing;
			outRect.bottom = spacing;
			if (parent.getChildPosition(view) == 0) {
				outRect.top = spacing;
			}
		}
	}


	/**
	 * Fixed option ids; OPTION_8_ALT holds the same value as OPTION_8, so an id alone cannot tell
	 * the two apart.
	 */
	public static final int OPTION_1 = 1;
	public static final int OPTION_2 = 2;
	public static final int OPTION_3 = 3;
	public static final int OPTION_4 = 4;
	public static final int OPTION_5 = 5;
	public static final int OPTION_6 = 6;
	public static final int OPTION_7 = 7;
	public static final int OPTION_8 = 8;
	public static final int OPTION_9 = 9;
	public static final int OPTION_10 = 10;
	public static final int OPTION_11 = 11;
	public static final int OPTION_12 = 12;
	public static final int OPTION_13 = 13;
	public static final int OPTION_8_ALT = 8;
}
