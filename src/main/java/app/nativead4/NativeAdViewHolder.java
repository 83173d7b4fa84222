/*
 * Collects the views of a native ad layout by looking up the ids held in an AdContainer. bind
 * fills the typed fields from the root view, then records title, body, call-to-action, main image,
 * media view and icon in assetViews keyed by their ids. The ad choices frame, media container and
 * advertiser label are kept only as fields.
 */
package app.nativead4;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import java.util.HashMap;

/**
 * 原生广告视图容器类
 * 用于管理原生广告中不同组件的视图引用和绑定
 * 
 *
 */
public final class NativeAdViewHolder {
    
    /**
     * 辅助类，用于持有原生广告资源与对应视图的引用
     * 将视图与其对应的资源类型和资源ID关联起来
     */
    public static class AssetBinding {
        // 关联的视图对象
        public View view;

        /**
         * 构造函数
         * @param assetType 资源类型（标题、描述、图片等）
         * @param view 对应的视图对象
         * @param resourceId 资源ID
         */
        public AssetBinding(NativeAssetType assetType, View view, int resourceId) {
            this.view = view;
        }
    }

    public View rootView = null;

    public TextView titleView = null;

    public TextView bodyView = null;

    /** The ad choices frame (adChoicesId). */
    public ViewGroup extraView = null;

    public TextView callToActionView = null;

    public ImageView mainImageView = null;

    public ViewGroup mediaContainer = null;

    public NativeMediaView mediaView = null;

    public ImageView iconView = null;

    public TextView sponsoredView = null;

    /**
     * Keyed by resource id, so assets sharing an id collapse: equal title and body ids leave only
     * the body entry, because the later put replaces the earlier one.
     */
    public HashMap<Integer, AssetBinding> assetViews = new HashMap<>();

    public NativeAdViewHolder() {
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    }
    
    /**
     * 绑定视图到原生广告容器
     * @param view 视图容器
     * @param adContainer 自定义原生广告容器，包含视图ID映射
     * @return 绑定好的原生广告视图持有者
     */
    public static NativeAdViewHolder bind(View view, AdContainer adContainer) {
        NativeAdViewHolder holder = new NativeAdViewHolder();
        holder.rootView = view;
        // A ClassCastException, thrown when a found view does not match its field type, aborts the
        // rest: earlier fields keep their views, later ones stay null, and assetViews stays empty
        // because every put follows all lookups.
        try {
            // 根据配置的ID查找并绑定各个资源视图
            holder.titleView = holder.rootView.findViewById(adContainer.titleId);
            holder.bodyView = holder.rootView.findViewById(adContainer.bodyId);
            holder.extraView = holder.rootView.findViewById(adContainer.adChoicesId);
            holder.callToActionView = holder.rootView.findViewById(adContainer.callToActionId);
            holder.mainImageView = holder.rootView.findViewById(adContainer.mainImageId);
            holder.mediaContainer = holder.rootView.findViewById(adContainer.mediaId);
            String label = adContainer.advertiserText;
            // The view at mediaViewId must be a NativeMediaView; any other view type takes the
            // ClassCastException path.
            holder.mediaView = holder.rootView.findViewById(adContainer.mediaViewId);
            holder.iconView = holder.rootView.findViewById(adContainer.iconId);
            holder.sponsoredView = holder.rootView.findViewById(adContainer.advertiserId);

            // 将绑定的视图添加到管理映射表中
            if (holder.titleView != null) {
                // findViewById returns null for an id the layout lacks, and such views are left
                // out, so assetViews holds only assets the layout provides.
                holder.assetViews.put(adContainer.titleId, new NativeAdViewHolder.AssetBinding(NativeAssetType.TITLE, holder.titleView, adContainer.titleId));
            }
            if (holder.bodyView != null) {
                holder.assetViews.put(adContainer.bodyId, new NativeAdViewHolder.AssetBinding(NativeAssetType.TEXT, holder.bodyView, adContainer.bodyId));
            }
            if (holder.callToActionView != null) {
                holder.assetViews.put(adContainer.callToActionId, new NativeAdViewHolder.AssetBinding(NativeAssetType.CALL_TO_ACTION, holder.callToActionView, adContainer.callToActionId));
            }
            if (holder.mainImageView != null) {
                holder.assetViews.put(adContainer.mainImageId, new NativeAdViewHolder.AssetBinding(NativeAssetType.MAIN_IMAGE, holder.mainImageView, adContainer.mainImageId));
            }
            if (holder.mediaView != null) {
                holder.assetViews.put(adContainer.mediaViewId, new NativeAdViewHolder.AssetBinding(NativeAssetType.MEDIA_VIEW, holder.mediaView, adContainer.mediaViewId));
            }
            if (holder.iconView != null) {
                holder.assetViews.put(adContainer.iconId, new NativeAdViewHolder.AssetBinding(NativeAssetType.ICON_IMAGE, holder.iconView, adContainer.iconId));
            }

            ImageView.ScaleType scaleType = adContainer.scaleType;
        } catch (ClassCastException exception) {
            // 视图类型与配置不符时忽略
        }
        
        // The holder is returned even after a failed cast, so callers must null-check each field.
        return holder;
    }
}
