/*
 * Binds MaterialItem rows into card cells of a RecyclerView list and routes taps to one of two
 * edit screens. The base adapter calls convert for each row, which hands off to bindCard. bindCard
 * caches a CellViewHolder in the row view's tag and converts adapter positions to 1-based list
 * positions that skip header rows. Every insert and every new data set recomputes hasMixedTypes,
 * which each later bind passes to its cell. Attaching to a RecyclerView captures mContext and, for
 * the mv layout, builds a shared VideoPreviewView. Detaching stops and releases it, so clicks and
 * load-more refreshes rely on the adapter being attached first.
 */
package com.template.list.home.materialdetail.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.list.R;
import com.template.list.edit.MaterialEditActivity;
import com.template.list.edit.MaterialEditNewActivity;
import com.template.list.player.SmallVideoPrepareManager;
import com.template.list.widget.MaterialCardCellLayout;
import com.template.list.widget.MaterialCardCellLayoutMv;
import com.template.list.widget.VideoPreviewView;
import com.template.util.CommonUtils;
import com.template.util.NetworkUtil;
import com.template.util.permission.PermissionCallback;
import com.template.util.permission.RequestPermissionHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class MaterialCardRecyclerViewAdapter extends BaseQuickAdapter {
	public static String emptyString = "";
	/**
	 * When null, the new editor opens at once without requesting storage permission.
	 */
	private RequestPermissionHelper permissionHelper;
	/**
	 * Applied only when a row view gets its first CellViewHolder, so later changes do not reach
	 * row views already tagged.
	 */
	private float cellRatio;
	/**
	 * True when some entry is null or neither video nor gif: 5 items with 2 video, 2 gif and 1
	 * other give 4 < 5, so true.
	 */
	private boolean hasMixedTypes;

	/**
	 * Set in onAttachedToRecyclerView; null before that.
	 */
	private Context mContext;
	private int from;
	private ItemClickListener itemClickListener;
	/**
	 * One preview view shared by all mv cells; it exists only between attach and detach.
	 */
	private VideoPreviewView previewView;
	private String pageSource;

	/**
	 * Stores layout id 0 in the base class; createPreviewView compares that stored id to decide
	 * whether a preview view is built.
	 */
	protected MaterialCardRecyclerViewAdapter() {
		super(0);
	}

	@Override
	public void addData(int index, @NonNull Object item) {
		// Routed through addItemAndRefresh so the mixed-type flag is recomputed after the insert.
		addItemAndRefresh(index, (MaterialItem) item);
	}

	@Override
	protected void convert(BaseViewHolder helper, Object item) {
		bindCard(helper, (MaterialItem) item);
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
	{
		// The raw-typed callback forwards to the BaseViewHolder overload below.
		onViewAttachedToWindow((BaseViewHolder) holder);
	}

	@Override
	public void onViewAttachedToWindow(BaseViewHolder holder)
	{
		super.onViewAttachedToWindow(holder);
		int pos = holder.getAdapterPosition();
		// Skips positions of -1 and positions past the data, such as a holder that is no longer
		// bound to an item.
		if (pos >= 0 && this.getItems().size() > pos)
		{
			holder.itemView.setContentDescription(String.valueOf(pos));
			MaterialItem item = this.getItems().get(pos);
		}
	}

	public List<MaterialItem> getItems()
	{
		// Returns a fresh list copied from the base data, so callers can change it without
		// touching the adapter.
		return new ArrayList<MaterialItem>(getData());
	}

	protected void bindCard(final BaseViewHolder helper, final MaterialItem item) {
		// Read at bind time for the mv edit info; the click handler reads the position again when
		// it runs.
		final int position = helper.getAdapterPosition();
		CellViewHolder cellHolder;
		final View cell = helper.convertView;
		// A row view that is reused keeps its holder in the tag, which skips the view lookup and
		// the ratio setup.
		if(cell.getTag() instanceof CellViewHolder){
			cellHolder = (CellViewHolder)cell.getTag();
		}else {
			cellHolder = new CellViewHolder(cell);
			cell.setTag(cellHolder);
			//在这里要初始化MaterialCardCellLayout的比例
			KLog.d("zwb", "cellHWRatioFromServer: %s", cellRatio);
			((MaterialCardCellLayout)cellHolder.cellView).setRatio(cellRatio);
		}
		((MaterialCardCellLayout)cellHolder.cellView).setPlaceholderImage(R.drawable.video_placeholder);
		((MaterialCardCellLayout)cellHolder.cellView).bindItem(item, hasMixedTypes);
		// The position is re-read on click, since items may have moved since binding.
		final CellViewHolder finalCellHolder = cellHolder;
		cellHolder.cellView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.isFastDoubleClick()) {
					return;
				}
				// May be -1 if the row was removed; the Math.max clamp below then yields 1. With 2
				// headers, clickPosition 2 gives 2 - 2 + 1 = 1.
				int clickPosition = helper.getAdapterPosition();
				// Taps on the make area go through the permission check to the new editor. Every
				// other tap opens the classic editor and still notifies the listener.
				if ((v.getId() == R.id.make_click_area) || (v.getId() == R.id.make_container))
				{
					int headerSize = getHeaderLayoutCount();
					openNewEditorWithPermission(mContext, item, Math.max(1, clickPosition - headerSize + 1), v.getId(), finalCellHolder.cellView);
				}
				else
				{
					// A null item passes this test, but openEditor returns at once on null; items
					// of TYPE_POSITION only notify the listener.
					if (item == null || !MaterialItem.TYPE_POSITION.equals(item.biCateType))
					{
						int headerSize = getHeaderLayoutCount();
						openEditor(item, Math.max(1, clickPosition - headerSize + 1));
					}
					if (itemClickListener != null) {
						itemClickListener.onItemClick(item);
					}
				}
			}
		});

		// Mv cells get the shared preview view and the bind-time list position.
		if(cellHolder.cellView instanceof MaterialCardCellLayoutMv){
			((MaterialCardCellLayoutMv)cellHolder.cellView).setPreviewView(previewView);
			int headerSize = getHeaderLayoutCount();
			((MaterialCardCellLayoutMv)cellHolder.cellView).setEditInfo(
					Math.max(1, position - headerSize + 1),
					this.from,
					this.pageSource,
					0);
		}
	}

	@Override
	public void loadMoreFail() {
		// With no load-more row there is no state to reset.
		if (getLoadMoreViewCount() == 0) {
			return;
		}
		//Note: mLoading、mLoadMoreView是父类的私有字段，没有方便的方法调用，故写此hack
		try {
			// The class literal makes getSuperclass resolve to BaseQuickAdapter even in
			// subclasses. Any reflection failure is logged, and the refresh below still runs.
			Field mLoading = MaterialCardRecyclerViewAdapter.class.getSuperclass().getDeclaredField("mLoading");
			mLoading.setAccessible(true);
			mLoading.set(this, false);
			Field mLoadMoreView = MaterialCardRecyclerViewAdapter.class.getSuperclass().getDeclaredField("mLoadMoreView");
			mLoadMoreView.setAccessible(true);
			Object loadMoreView = mLoadMoreView.get(this);
			if (loadMoreView instanceof SimpleLoadMoreView) {
				((SimpleLoadMoreView) loadMoreView).setLoadMoreStatus(1);
			}
		} catch (Exception e) {
			KLog.error(TAG, "loadMoreFail", e);
		}
		// The load-more row is redrawn only when the adapter is attached and the network is
		// available.
		if (mContext != null) {
			if (NetworkUtil.isAvailable(mContext)) {
				notifyItemChanged(getLoadMoreViewPosition());
			}
		}
	}

	public void addItemAndRefresh(int index, @NonNull MaterialItem item) {
		super.addData(index, item);
		// Recomputed over the whole data set, not just the new item.
		updateHasMixedTypes(getData());
	}

	@Override
	public void setNewData(@Nullable List data) {
		super.setNewData(data);
		// A null list leaves the flag as it was, because updateHasMixedTypes ignores null.
		updateHasMixedTypes(data);
	}

	/**
	 * 更新类型混合标识，在setNewData和addData后调用
	 */
	private void updateHasMixedTypes(List<MaterialItem> newItems) {
		if (newItems != null) {
			int len = newItems.size();
			int videoCount = 0;
			int gifCount = 0;
			for (MaterialItem item : newItems) {
				if (item != null) {
					if ("video".equalsIgnoreCase(item.biCateType)) {
						videoCount++;
					} else if ("gif".equalsIgnoreCase(item.biCateType)) {
						gifCount++;
					}
				}
			}
			// An empty list gives len 0 and counts 0, so 0 + 0 == 0 and the flag becomes false.
			hasMixedTypes = !(gifCount == len || videoCount == len || gifCount + videoCount == len);
		}
	}

	public interface ItemClickListener {
		void onItemClick(MaterialItem item);
	}

	private void openEditor(MaterialItem item, int position) {
		if (item == null) {
			return;
		}
		// An item with a preview image is passed whole; otherwise only its biId goes to the
		// editor, which loads the material itself.
		if (!TextUtils.isEmpty(item.biPreviewImg)) {
			startEditActivity(mContext, item, null, position);
		} else {
			startEditActivity(mContext, null, item.biId, position);
		}
		// Runs after the editor launch on both paths.
		SmallVideoPrepareManager.INSTANCE.stopAllPrepareMedia();
	}

	private void startEditActivity(Context context, MaterialItem item, String materialId, int position) {
		if (item == null) {
			// Only the id is known: the editor loads the material by its bi_id.
			Intent intent = new Intent(context, MaterialEditActivity.class);
			intent.putExtra("bi_id", materialId);
			intent.putExtra("from_flag", 1);
			intent.putExtra("source_from", 1);
			intent.putExtra("list_position", position);
			intent.putExtra("exe_key_tab_type", this.pageSource);
			context.startActivity(intent);
			return;
		}
		MaterialEditActivity.startDefault(context, item, position, 1, this.pageSource);
	}

	private void openNewEditorWithPermission(final Context context, final MaterialItem item, final int position, int id, final View cellView) {
		// Before Android M, or without a helper, the editor starts directly. On denial
		// noPermission does nothing, so the user stays on the list.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionHelper != null) {
			//申请存储权限
			permissionHelper.requestPermissionsWithCallback(new PermissionCallback() {
				@Override
				public void hasPermission() {
					MaterialEditNewActivity.launcher.start(context, item, position, 1, from, pageSource);
					SmallVideoPrepareManager.INSTANCE.stopAllPrepareMedia();
				}

				@Override
				public void noPermission() {

				}
			}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		} else {
			MaterialEditNewActivity.launcher.start(context, item, position, 1, from, pageSource);
			SmallVideoPrepareManager.INSTANCE.stopAllPrepareMedia();
		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView)
	{
		super.onAttachedToRecyclerView(recyclerView);
		// Captured before createPreviewView, which needs the context to build the view.
		mContext = recyclerView.getContext();
		createPreviewView();
	}

	@Override
	public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView)
	{
		super.onDetachedFromRecyclerView(recyclerView);
		// releasePreviewView nulls the field, so a later attach builds a fresh preview view.
		releasePreviewView();
	}

	private void createPreviewView()
	{
		if (mLayoutResId == R.layout.material_list_card_single_item_layout_mv)
		{
			previewView = new VideoPreviewView(mContext);
		}
	}

	private void releasePreviewView()
	{
		if (this.previewView != null)
		{
			previewView.stop();
			previewView.detach();
			previewView = null;
		}
	}

	/**
	 * Kept in the row view's tag so material_card_cell is looked up once per row view.
	 */
	private static class CellViewHolder{
		View cellView;
		CellViewHolder(View baseView) {
			cellView = baseView.findViewById(R.id.material_card_cell);
		}
	}
}
