/*
 * Turns a flat list of home-page item models into cells of a grid-style TV home screen.
 * getItemViewType maps each model's class to a view type, onCreateViewHolder maps that type to a
 * layout and holder, and onBindViewHolder hands the same model to the holder, which sizes its view
 * from a row width split into 24 columns. The grid span of each cell comes from the model's
 * getCols through a SpanSizeLookup installed on attach. mMarginParent, mOffset and isLoadImg are
 * shared by every holder and should be set through setItemParams and setLoadImg before binding.
 * Clicks end in jumpToOtherActivity, which forwards the item link or shows a toast.
 */
package com.lanvezo.ott.epg.ui.home.epg.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemBannerBlockModel;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemCommonBlockModel;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemModel;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemPlayerModel;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemRowSpan2Model;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemTitleModel;
import com.lanvezo.ott.epg.ui.anim.HomeCommonBlockScaleAnim;
import com.lanvezo.ott.epg.ui.home.HomeActivity;
import com.lanvezo.ott.epg.ui.home.epg.holder.BannerViewHolder1;
import com.lanvezo.ott.epg.ui.home.epg.holder.BestvFluidFrameView;
import com.lanvezo.ott.epg.ui.home.epg.holder.PlayerViewHolder;
import com.lanvezo.ott.epg.ui.home.epg.utils.UiUtil;
import com.lanvezo.ott.epg.ui.vip.LoginActivity;
import com.lanvezo.ott.epg.utils.HomePageDataHelper;
import com.lanvezo.ott.epg.utils.LoginUtil;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.UriForward;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomePageRecyclerViewAdapter extends RecyclerView.Adapter{

    /**
     * Null until setData runs and again after clearData; getItemCount treats null as empty, while
     * getItemViewType and the span lookup index it directly and so rely on being called only for
     * positions below that count.
     */
    public List<EpgHomeItemModel> mDatas;
    public final Context mContext;

    public static final String TAG = "HomePageRecyclerViewAdapter";

    /**
     * View-type codes produced by getItemViewType and matched in onCreateViewHolder; only their
     * distinctness matters to RecyclerView.
     */
    public static final int type_first_page = -2;
    public static final int type_default = 0;
    public static final int type_banner = 1;
    public static final int type_title = 2;
    public static final int type_common_block = 3;
    public static final int type_slide = 4;
    public static final int type_block_player = 5;
    public static final int type_room = 6;
    public static final int type_rowspan2 = 7;
    public static final int type_player = 8;

    /**
     * When false, block and row-span cells show the default drawable instead of loading their
     * image URL; the constructor and setData both reset it to true.
     */
    public boolean isLoadImg = true;

    /**
     * Both values feed HomePageDataHelper.getRowWidth in every holder's size calculation and stay
     * 0 until setItemParams is called.
     */
    public int mMarginParent = 0;
    public int mOffset = 0;

    /**
     * Passed on only to BannerViewHolder1.setData.
     */
    public Handler mHomeHandler;


    public HomePageRecyclerViewAdapter(Context context, Handler handler) {
        this.mContext = context;
        this.isLoadImg = true;
        this.mHomeHandler = handler;
    }

    /**
     * A non-empty link is handed to UriForward with a fresh Intent; a null or empty link shows a
     * toast instead, so a click with no link never fails silently.
     */
    private void jumpToOtherActivity(String link) {
        if (StringUtils.isNotNull(link)) {
            Intent intent = new Intent();
            UriForward.uriForward(mContext, link, intent);
        } else {
            new BesTVToast(mContext).
                    showDefault("不能跳转");
        }
    }



    /**
     * Drops the list reference rather than clearing it, so the next setData allocates a new list.
     */
    public void clearData() {
        mDatas = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (mDatas == null || mDatas.size() == 0) {
            return 0;
        }

        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any model class not matched here becomes type_default, which gets an empty placeholder
        // View and is skipped by onBindViewHolder.
        EpgHomeItemModel itemModel = mDatas.get(position);
        if (itemModel instanceof EpgHomeItemBannerBlockModel) {
            return type_banner;
        } else if (itemModel instanceof EpgHomeItemCommonBlockModel) {
            return type_common_block;
        } else if (itemModel instanceof EpgHomeItemTitleModel) {
            return type_title;
        } else if (itemModel instanceof  EpgHomeItemPlayerModel) {
            return type_player;
        } else if (itemModel instanceof EpgHomeItemRowSpan2Model) {
            return type_rowspan2;
        }

        return type_default;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The lookup is installed only for a GridLayoutManager and returns getCols unchanged, so
        // the grid's span count must be at least the largest cols value, or GridLayoutManager
        // rejects the span; for a 24-span grid, a model with cols 8 fills a third of a row.
        if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int span = mDatas.get(position).getCols();
                    LogUtils.error(TAG, "============Span Size:" + span);
                    return span;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts are sound because the holder class was chosen in onCreateViewHolder from the
        // same model's class, so each holder always receives the model type it expects.
        if (holder instanceof BannerViewHolder1) {
            ((BannerViewHolder1)holder).setData((EpgHomeItemBannerBlockModel) mDatas.get(position),
                    mMarginParent, mOffset, mContext, mHomeHandler);
        } else if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder)holder).setData((EpgHomeItemTitleModel)mDatas.get(position));
        } else if (holder instanceof BlockViewHolder) {
            ((BlockViewHolder)holder).setData((EpgHomeItemCommonBlockModel)mDatas.get(position));
        } else if (holder instanceof PlayerViewHolder){
            ((PlayerViewHolder)holder).setData((EpgHomeItemPlayerModel)mDatas.get(position), mMarginParent, mOffset, mContext);
        }else if (holder instanceof RowSpan2ViewHolder){
            ((RowSpan2ViewHolder)holder).setData((EpgHomeItemRowSpan2Model)mDatas.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder;
        View v;
        // Inflating against the parent with attachToRoot false gives each root real LayoutParams,
        // which the holders later read with getLayoutParams and resize; inflating without a parent
        // would leave them null.
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        if (type == type_banner) {
            v = inflater.inflate(R.layout.bestv_cell_homelist_banner1, viewGroup, false);
            holder = new BannerViewHolder1(v);
        } else if (type == type_title) {
            v = inflater.inflate(R.layout.bestv_cell_homelist_blocktitile, viewGroup, false);
            holder = new TitleViewHolder(v);
        } else if (type == type_common_block) {
            v = inflater.inflate(R.layout.bestv_item_homepage_block, viewGroup, false);
            holder = new BlockViewHolder(v);
        } else if (type == type_player) {
            v = inflater.inflate(R.layout.bestv_cell_homelist_player, viewGroup, false);
            holder = new PlayerViewHolder(v);
        } else if (type == type_rowspan2) {
            v = inflater.inflate(R.layout.bestv_cell_homelist_rowspan2, viewGroup, false);
            holder = new RowSpan2ViewHolder(v);
        } else {
            // RecyclerView.ViewHolder is abstract, so the placeholder needs an empty anonymous
            // subclass.
            v = new View(viewGroup.getContext());
            holder = new RecyclerView.ViewHolder(v) {};
        }

        return holder;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // A banner moved to the recycled pool has its auto-loop timer stopped so it does not keep
        // paging off screen.
        LogUtils.error(TAG, "holder:" + holder);
        if (holder instanceof BannerViewHolder1) {
            ((BannerViewHolder1) holder).stopBannerTimer();
        }
    }

    /**
     * Entries are copied into the adapter's own list, which is reused if present; null data leaves
     * an empty list. Image loading is switched back on and the whole list is rebound.
     */
    public void setData(List<EpgHomeItemModel> data) {
        if(mDatas != null){
            mDatas.clear();
        } else{
            mDatas = new ArrayList<>();
        }
        if (data != null) {
            mDatas.addAll(data);
        }

        isLoadImg = true;
        notifyDataSetChanged();

    }

    /**
     * Banner cell that shows a pager of banner items with a circle indicator and opens the current
     * page's link on click.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder{
        public Banner bannerView;
        public BestvFluidFrameView fluidFrameView;
        public EpgHomeItemBannerBlockModel model;

        /**
         * Reads model when focus arrives, so it is attached only in setData after model has been
         * assigned; gaining focus scales the view by the block's cols and starts the frame scan,
         * losing focus scales it back and cancels the scan.
         */
        public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){

                    HomeCommonBlockScaleAnim.scaleView(v, model.getCols());

                    fluidFrameView.startScanning();
                } else {
                    HomeCommonBlockScaleAnim.scaleViewOri(v, 150);
                    fluidFrameView.cancelScanning();
                }
            }
        };


        public BannerViewHolder(View v) {
            super(v);
            fluidFrameView = (BestvFluidFrameView) v.findViewById(R.id.bestv_banner_item_fluid_frame_view);
            bannerView = (Banner) v.findViewById(R.id.bestv_convenientBanner);
            bannerView.setIndicator(new CircleIndicator(mContext));
            // Blocking focus inside the ViewPager2 keeps focus on the whole item view, so D-pad
            // focus and click land on the listeners set here rather than on a page.
            bannerView.getViewPager2().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }

        public void setData( EpgHomeItemBannerBlockModel bannerBean) {
            // A null model hides the cell but keeps its position in the list.
            if (null == bannerBean){
                itemView.setVisibility(View.GONE);
                return;
            }

            itemView.setVisibility(View.VISIBLE);
            model = bannerBean;
            itemView.setOnFocusChangeListener(mOnFocusChangeListener);

            // a row is divided into 24 columns
            float itemWidth = (HomePageDataHelper.getRowWidth(bannerBean.getRowCount(), mMarginParent, mOffset)
                    * bannerBean.getCols())/24.0F;
            // Height follows the ratio string parsed as a float: a row width of 1800 with cols 8
            // gives 600, and ratio "1.5" gives 400; a non-numeric ratio makes parseFloat throw
            // NumberFormatException.
            float itemHeight =  itemWidth/Float.parseFloat(bannerBean.getRealRatio());
            LogUtils.error(TAG,getAdapterPosition()+ "Banner| itemWidth:" + itemWidth + ", imageHeight=" + itemHeight);
            int itemSpacing = UiUtil.getDimensionPixelSize(mContext, R.dimen.tv_dp_10);

            ViewGroup.LayoutParams layoutparams = itemView.getLayoutParams();
            // The view is one spacing narrower and one spacing taller than computed, with full
            // spacing as top padding and half as bottom; with 10 px spacing, 600 x 400 becomes 590
            // x 410.
            int width = layoutparams.width = (int)(itemWidth-itemSpacing);
            int height = layoutparams.height = (int) (itemHeight+itemSpacing);
            itemView.setPadding(0, itemSpacing, 0, itemSpacing/2);
            itemView.setLayoutParams(layoutparams);

            // The fluid frame is given exactly the item view's size so its scan outline covers the
            // whole cell.
            layoutparams = fluidFrameView.getLayoutParams();
            layoutparams.width = width;
            layoutparams.height = height;
            fluidFrameView.setLayoutParams(layoutparams);

            // A new BannerItemAdapter is built on every bind, so the pager always shows the items
            // of the current model.
            BannerItemAdapter adapter = new BannerItemAdapter(mContext, bannerBean.getItems());
            bannerView.setAdapter(adapter,false);
            bannerView.isAutoLoop(true);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no items the click does nothing; otherwise the banner's current item
                    // index is used directly as an index into the items list.
                    if (bannerBean.getItems() == null || bannerBean.getItems().size() <= 0) return;
                    int index = bannerView.getCurrentItem();
                    EpgHomeItemBannerBlockModel.ItemsBean item = bannerBean.getItems().get(index);
                    System.out.println("setOnClickListener|index:"+index+",title:"+item.getTitle());
                    jumpToOtherActivity(item.getLink());
                }
            });

        }

    }

    public class TitleViewHolder extends RecyclerView.ViewHolder{
        public TextView title;
        public FrameLayout.LayoutParams layoutParams;

        public TitleViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.bestv_block_title);
        }

        public void setData(EpgHomeItemTitleModel titleBean) {
            title.setText(titleBean.getTitle());
        }
    }

    /**
     * Column of several image cells stacked vertically inside one grid cell, each child focusable
     * and clickable on its own.
     */
    public class RowSpan2ViewHolder extends RecyclerView.ViewHolder{
        public EpgHomeItemRowSpan2Model model;
        public final LinearLayout root;

        public RowSpan2ViewHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView.findViewById(R.id.bestv_category_item_root);
        }
        public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each child has its own fluid frame, so the frame is looked up inside the view
                // that changed focus, while scaling uses the whole block's cols.
                BestvFluidFrameView fluidFrame = (BestvFluidFrameView) v.findViewById(R.id.bestv_item_fluid_frame_view);
                if(hasFocus){
                    HomeCommonBlockScaleAnim.scaleView(v, model.getCols());
                    fluidFrame.startScanning();
                    LogUtils.debug(TAG, "mDatas cols = " + mDatas.get(getAdapterPosition()).getCols()
                            + ", ratio = " + ((EpgHomeItemRowSpan2Model)mDatas.get(getAdapterPosition())).getRealRatio());
                } else{
                    HomeCommonBlockScaleAnim.scaleViewOri(v, 150);
                    fluidFrame.cancelScanning();
                }
            }
        };

        /**
         * The holder is reused across positions, so old children are removed before inflating new
         * ones. getItems must not be null, because size() is called on it directly. Every child
         * gets the same size: the block width minus tv_dp_14 spacing, with the height taken from
         * the ratio.
         */
        public void setData(EpgHomeItemRowSpan2Model block) {
            model = block;
            List<EpgHomeItemRowSpan2Model.ItemsBean> items = block.getItems();
            int itemCount = items.size();
            root.removeAllViews();

            int itemSpacing = UiUtil.getDimensionPixelSize(mContext, R.dimen.tv_dp_14);
            // For example, a row width of 1800 and cols 6 give 450; minus 14 px spacing the width
            // is 436, and ratio "2" makes each child 218 high.
            float totalWidth = HomePageDataHelper.getRowWidth(block.getRowCount(), mMarginParent, mOffset)
                    * block.getCols() / 24.0F;
            float itemWidth = totalWidth - itemSpacing;
            float itemHeight = itemWidth/Float.parseFloat(block.getRealRatio());
            int i = 0;
            for (EpgHomeItemRowSpan2Model.ItemsBean item : items) {
                LogUtils.error(TAG,"rowSpan2| itemWidth:" + itemWidth + ",itemHeight:" +itemHeight+",childHeight:"+ itemHeight);
                LayoutInflater layoutInflater = LayoutInflater.from(mContext);
                View v = layoutInflater.inflate(R.layout.bestv_cell_homelist_rowspan2_item, root, false);
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams((int) itemWidth, (int) itemHeight);
                //设置margin距离
                if (i < itemCount - 1) {
                    layoutparams.bottomMargin = UiUtil.getDimensionPixelSize(mContext, R.dimen.tv_dp_20);
                }
                root.addView(v, layoutparams);
                setChildData(item, (ViewGroup)v);

                i++;
            }
        }


        /**
         * Binds one child and wires its focus and click listeners.
         */
        private void setChildData( EpgHomeItemRowSpan2Model.ItemsBean item, ViewGroup container) {

            ImageView imageView = (ImageView) container.findViewById(R.id.bestv_icon);

            imageView.setBackgroundResource(R.color.transparent);

            String imageUrl = item.getImage();
            // An empty URL or image loading switched off falls back to the default drawable after
            // ImageUtils clears the view.
            if (StringUtils.isNotNull(imageUrl) && isLoadImg) {
                ImageUtils.loadOriginalImageView(mContext, imageUrl,
                        imageView, R.drawable.little_tags_block_item_default);
            } else {
                ImageUtils.clearView(mContext, imageView);
                imageView.setImageResource(R.drawable.little_tags_block_item_default);
            }

            ImageView cornerTextView = (ImageView) container.findViewById(R.id.view_corner_vip_tag);
            String corner_title = item.getCornerTitle();
            // Only a corner title equal to "vip" in any letter case shows the tag; null or other
            // titles hide it, which also resets a reused view.
            if ("vip".equalsIgnoreCase(corner_title)) {
                cornerTextView.setVisibility(View.VISIBLE);
            } else {
                cornerTextView.setVisibility(View.GONE);
            }

            container.setOnFocusChangeListener(mOnFocusChangeListener);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.getRouteType();
                    System.out.println("setOnClickListener RowSpan3 Item Link:" + item.getLink());
                    jumpToOtherActivity(item.getLink());
                }
            });
        }
    }

    /**
     * Single image cell with title and VIP corner tag, sized from the row width and the model's
     * cols and ratio.
     */
    public class BlockViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;
        public final ImageView corner;
        public EpgHomeItemCommonBlockModel model;
        public View root;
        public BestvFluidFrameView mFrameView;

        public BlockViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.bestv_icon);
            title = (TextView) v.findViewById(R.id.bestv_title);
            mFrameView = (BestvFluidFrameView)v.findViewById(R.id.bestv_block_item_fluid_frame_view);
            corner = (ImageView) v.findViewById(R.id.view_corner_vip_tag);

            root=v;
            // Set once here, since the same views are reused for every bind.
            icon.setBackgroundResource(R.color.transparent);
        }

        /**
         * Width is the row width times cols over 24, less the full tv_dp_20 spacing when cols is
         * 12 and half of it otherwise; height is less the full spacing. For example, a row of 1800
         * with cols 6 gives 450, ratio "0.75" gives 600, and with 20 px spacing the cell is 440 x
         * 580; with cols 12 the width is 900 - 20 = 880.
         */
        public void setData( EpgHomeItemCommonBlockModel block) {
            model = block;
            // The listeners are shared per holder and read model at event time, so they always act
            // on the model bound most recently.
            root.setOnClickListener(mOnClickListener);
            root.setOnFocusChangeListener(mOnFocusChangeListener);

            int itemSpanning = UiUtil.getDimensionPixelSize(mContext, R.dimen.tv_dp_20);

            float itemWidth = HomePageDataHelper.getRowWidth(model.getRowCount(), mMarginParent, mOffset)
                    * block.getCols()/24.0F;

            float itemHeight =  itemWidth / Float.parseFloat(block.getRealRatio());
            LogUtils.error(TAG,getAdapterPosition()+"Block| itemWidth:" + itemWidth + ", imageHeight=" + itemHeight);

            int width = (int)itemWidth;
            int height = (int)itemHeight;
            ViewGroup.LayoutParams params = root.getLayoutParams();
            if(block.getCols() == 12){
                params.width = width -itemSpanning;
            }else {
                params.width = width -itemSpanning/2;
            }

            params.height = height-itemSpanning;
            root.setLayoutParams(params);

            String imageUrl = block.getImage();
            if (StringUtils.isNotNull(imageUrl) && isLoadImg) {
                ImageUtils.loadOriginalImageView(mContext, imageUrl, icon, R.drawable.little_tags_block_item_default);
            } else {
                ImageUtils.clearView(mContext, icon);
                icon.setImageResource(R.drawable.little_tags_block_item_default);
            }

            LogUtils.error(TAG, block.getTitle() + "|badge:" + block.getBadge() + "|connerTitle:" + block.getCornerTitle());
            if ("vip".equalsIgnoreCase(block.getCornerTitle())) {
                corner.setVisibility(View.VISIBLE);
            } else {
                corner.setVisibility(View.GONE);
            }


        }

        /**
         * Links containing "history" after position 0 need a login: logged-in users jump only when
         * mContext is a HomeActivity, and other users are sent to LoginActivity. A link beginning
         * with "history" gets index 0 and goes through the ordinary jump, and an empty link does
         * nothing.
         */
        public final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = model.getLink();
                LogUtils.debug(TAG, "block holder onClick link = " + link);
                LogUtils.debug(TAG, "context class type = " + mContext.getClass());
                if (StringUtils.isNotNull(link)) {
                    if (link.indexOf("history") > 0) {
                        if (LoginUtil.isUserLogin(mContext)) {
                            if (mContext instanceof HomeActivity) {
                                HomeActivity act = (HomeActivity)mContext;
                                jumpToOtherActivity(link);
                            }
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        }
                    } else {
                        jumpToOtherActivity(link);
                    }
                }
            }
        };

        /**
         * Gaining focus scales the cell by its cols and starts the frame scan; losing focus scales
         * it back and cancels the scan.
         */
        public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    HomeCommonBlockScaleAnim.scaleView(v, model.getCols());
                    mFrameView.startScanning();
                    LogUtils.debug(TAG, "mDatas cols = " + mDatas.get(getAdapterPosition()).getCols()
                            + ", ratio = " + ((EpgHomeItemCommonBlockModel)mDatas.get(getAdapterPosition())).getRealRatio());
                } else{
                    HomeCommonBlockScaleAnim.scaleViewOri(v, 150);
                    mFrameView.cancelScanning();
                }
            }
        };
    }

    /**
     * The new values are not applied to cells already bound; they take effect the next time a cell
     * is bound.
     */
    public void setItemParams(int marginParent, int offset) {
        mMarginParent = marginParent;
        mOffset = offset;
    }

    /**
     * Switching loading off triggers a full rebind so every bound cell shows its default drawable;
     * switching it on does not rebind, so those cells keep the default until they are bound again
     * or setData runs.
     */
    public void setLoadImg(boolean isLoad) {
        isLoadImg = isLoad;

        if(!isLoadImg) {
            notifyDataSetChanged();
        }
    }
}
