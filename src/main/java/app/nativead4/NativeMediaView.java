/*
 * Holds a native ad's media and, under Max or Admost mediation, resizes itself within set aspect
 * ratios. bindMediaWithScale replaces the children of the holder's media view with either the
 * supplied media view or a new ImageView loaded from a URL, sized from this view's layout params.
 * onMeasure measures the first child, then adjusts whichever spec is not exact.
 */
package app.nativead4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.imageloader.ImageLoader;
import app.config.AppStrategy;

/**
 * 原生广告媒体视图类
 * 用于呈现原生广告中的媒体内容（图片、视频等）
 * 
 *
 */
public class NativeMediaView extends FrameLayout {

    // 主要图片视图，用于显示广告的主图
    public ImageView mainImageView;

    /**
     * 构造函数
     * @param context 应用上下文
     */
    public NativeMediaView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     * @param context 应用上下文
     * @param attrs XML属性集合
     */
    public NativeMediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     * @param context 应用上下文
     * @param attrs XML属性集合
     * @param defStyleAttr 默认样式属性
     */
    public NativeMediaView(
            @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Under Admost mediation the view starts with a full-size ImageView child, which onMeasure
        // then treats as its first child.
        if(AppStrategy.getInstance().isAdmostMediation()){
            setupMainImageView();
        }
    }

    /**
     * 绑定媒体内容到视图
     * @param media 媒体视图容器，如果为null则创建默认图片视图
     * @param holderView 原生广告视图持有者
     * @param imageUrl 图片URL地址
     */
    public void bindMedia(ViewGroup media, NativeAdViewHolder holderView, String imageUrl) {
        bindMediaWithScale(media,holderView,imageUrl, ImageView.ScaleType.FIT_CENTER);
    }

    public void bindMediaWithScale(ViewGroup media, NativeAdViewHolder holderView, String imageUrl,ImageView.ScaleType scaleType) {
        if (holderView == null || holderView.mediaView == null) {
            return;
        }

        // 获取当前布局参数
        ViewGroup.LayoutParams originalLayoutParams = getLayoutParams();
        // 创建新的布局参数
        ViewGroup.LayoutParams currentLayoutParams = new ViewGroup.LayoutParams(originalLayoutParams.width, originalLayoutParams.height);
        // 处理宽度为0的情况，设置为匹配父容器
        if (originalLayoutParams.width == 0) {
            // This view must already have layout params, or the width read above throws. A zero
            // size becomes MATCH_PARENT, so params of 0 by 400 become MATCH_PARENT by 400; they
            // are taken from this view but applied to the child placed in the holder's media view.
            currentLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // 处理高度为0的情况，设置为匹配父容器
        if (originalLayoutParams.height == 0) {
            currentLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // 如果没有媒体视图，则使用默认图片视图
        if (media == null) {
            // 清除现有子视图
            holderView.mediaView.removeAllViews();
            // 创建新的图片视图
            mainImageView = new ImageView(holderView.mediaView.getContext());
            // The new ImageView replaces the mainImageView field, including one made by
            // setupMainImageView.
            mainImageView.setScaleType(scaleType);

            mainImageView.setLayoutParams(currentLayoutParams);

            // 将图片视图添加到媒体容器中
            holderView.mediaView.addView(mainImageView);
            // 加载图片
            ImageLoader.with(getContext())
                    .load(imageUrl)
                    .into(mainImageView);
        } else {

            // 清除现有子视图并添加自定义媒体内容
            holderView.mediaView.removeAllViews();
            media.setLayoutParams(currentLayoutParams);
            // removeAllViews first leaves the supplied media as the only child; media that still
            // has another parent makes addView throw.
            holderView.mediaView.addView(media);
        }
    }


    public final void setupMainImageView() {
        mainImageView = new ImageView(getContext());
        mainImageView.setId(android.R.id.icon1);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mainImageView, lp);
    }

    public ImageView getMainImageView() {
        return mainImageView;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 按宽高比限制媒体区域尺寸
        if(AppStrategy.getInstance().isMaxMediation()||AppStrategy.getInstance().isAdmostMediation()){
            // With neither mediation active, FrameLayout measures as usual.
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            int myWidth;
            int myHeight;
            // With no child, the content size is the spec size minus padding; otherwise the
            // child's measured size is the natural size.
            View child = getChildAt(0);
            if (child == null) {
                myWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
                myHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                myWidth = child.getMeasuredWidth();
                myHeight = child.getMeasuredHeight();
            }

            if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
                myWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
                // Caps height at 1.18 times the content width. A width of 1000 with a child 1500
                // tall gives a ratio of 1.5, so the height becomes 1000 × 1.18 + 0.5 = 1180.5,
                // truncated to 1180, plus vertical padding.
                if (myHeight * 1.0f / myWidth >= 1.18) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            (int) (myWidth * 1.18 + 0.5) + getPaddingTop() + getPaddingBottom(),
                            MeasureSpec.EXACTLY);
                }
            } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                myHeight =
                        MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
                // Widens to height / 0.56 when the shape is 0.56 or flatter or the child has no
                // width. A height of 560 with a child 1200 wide gives about 0.47, so the width
                // becomes about 1000 + 0.5, truncated to 1000, plus horizontal padding.
                if (myWidth == 0 || myHeight * 1.0f / myWidth <= 0.56) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (myHeight / 0.56 + 0.5)
                            + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
                }

            }
        }
        // When both specs or neither are exact, they pass through unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
